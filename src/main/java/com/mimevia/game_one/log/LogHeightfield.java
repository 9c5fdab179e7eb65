/*
 * Stores a fixed-width 2D terrain as one height per integer column, built from summed
 * simplex-noise octaves with the given seed. Fractional x values are interpolated linearly between
 * columns, and getNormal, isBelowGround and the ray march in intersects all build on that.
 * impactExplosion carves a circular crater by lowering columns. Listeners added through
 * listenerAdd hear of impacts, and cleanup tells them the terrain is being destroyed.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathSimplexNoise;
import com.mimevia.game_one.base.MathUtil.Ray2d;
import com.mimevia.game_one.base.MathUtil.RayIntersection;
import com.mimevia.game_one.base.MathUtil.Vector2;

import java.util.Vector;

public class LogHeightfield
{
	static final float fStepLength = 0.2f;

	private static int m_iOctaves = 10;
	private static float m_fPersistence = 0.35f;
	private static float m_fZoom = 10f;
	private static float m_fHeightScale = 2f;

	MathSimplexNoise m_myNoise;

	public LogHeightfield(int _iMinX, int _iMaxX, float _fMinHeight, int _iSeed)
	{
		m_myNoise = new MathSimplexNoise(_iSeed);

		m_vListener = new Vector<ILogHeightfieldListener>();

		m_iMinX = _iMinX;
		m_iMaxX = _iMaxX;
		// Maps world x to an array index: with minX -50, x -50 lands at index 0 and x 0 at index
		// 50.
		m_iOffsetX = m_iMinX * -1;
		m_fMinHeight = _fMinHeight;

		int iWidth = _iMaxX - _iMinX;
		m_vHeights = new float[iWidth];
		m_bHasHeight = new boolean[iWidth];

		// Every column is computed up front. Noise is sampled by array index, not world x, so
		// shifting minX shifts the terrain with it.
		for (int i = 0 ; i < iWidth ; ++i)
		{
			m_vHeights[i] = calculateHeight(i);
			m_bHasHeight[i] = true;
		}
	}

	public void cleanup()
	{
		signalDestroy();
	}

	public boolean isBelowGround(Vector2 _v2Pos)
	{
		return _v2Pos.y < getHeight(_v2Pos.x);		
	}

	public Vector2 getNormal(Vector2 _v2Pos)
	{
		return getNormal(_v2Pos.x);
	}

	public Vector2 getNormal(float _fX)
	{
		// The normal is (left - right, 1) normalised, using heights half a unit either side. Its y
		// part is always positive and it leans downhill: if the right side is 1 higher, the result
		// is (-1, 1)/√2.
		float fHeight = getHeight(_fX + 0.5f);
		float fNeighbourHeight = getHeight(_fX - 0.5f);
		Vector2 v2Result = new Vector2(fNeighbourHeight - fHeight, 1);
		v2Result.scale(1.f/v2Result.length());
		return v2Result;
	}

	public float getHeight(int _x)
	{
		// Outside [minX, maxX) the ground reads as height 0 instead of failing.
		if (_x < m_iMinX || _x >= m_iMaxX)
			return 0.0f;
		_x = _x + m_iOffsetX;
		float fHeight;
		if (m_bHasHeight[_x])
		{
			fHeight = m_vHeights[_x];
		}
		else
		{
            fHeight = calculateHeight(_x);
			m_vHeights[_x] = fHeight;
			m_bHasHeight[_x] = true;
		}
		return fHeight;
	}

	public float getHeight(float _x)
	{
		// The cast truncates toward zero, so negative inputs step one further left: -1.5 gives
		// column -2 at weight 0.5, and 3.25 mixes columns 3 and 4 at weight 0.25.
		float fX = (int)_x;
		if (_x < 0)
		{
			fX = fX - 1;
		}

		int iX = (int)fX;
		float fHeightA	= getHeight(iX);
		float fHeightB	= getHeight(iX + 1);
		float fWeight	= Math.abs(_x - fX);

		return (fHeightB - fHeightA) * fWeight + fHeightA;
	}

	public void impact(Vector2 _v2Pos)
	{
		signalImpact(_v2Pos);
	}
	
	public void impactExplosion(Vector2 _v2Pos, float _fRadius)
	{
		signalImpact(_v2Pos, _fRadius);
		// Visits each integer column inside the radius: centre x 5 with radius 2 covers columns 3
		// through 6.
		float fXMin = (float) Math.ceil(_v2Pos.x - _fRadius);
		float fXMax = _v2Pos.x + _fRadius;
		for (float fX = fXMin; fX < fXMax ; fX += 1.f)
		{
			// This is the lower half of the circle, giving y - radius at the centre and y at the
			// rim.
			float fTargetHeight = _v2Pos.y + -(float) Math.sqrt(_fRadius * _fRadius - Math.pow((fX - _v2Pos.x), 2));
			if (fTargetHeight < m_fMinHeight)
			{
				fTargetHeight = m_fMinHeight;
			}
			float fHeight = this.getHeight((int)fX);
			// The crater only ever lowers terrain. Columns already below its floor are left alone,
			// and out-of-range columns are skipped.
			if (fHeight > fTargetHeight)
			{
				int i = (int) fX + this.m_iOffsetX;
				if (i >= 0 && i < m_vHeights.length)
				{
					m_vHeights[i] = fTargetHeight;
				}
			}
		}
	}

	public void listenerAdd(ILogHeightfieldListener _pListener)
	{
		m_vListener.add(_pListener);
	}

	public void listenerRemove(ILogHeightfieldListener _pListener)
	{
		m_vListener.remove(_pListener);
	}

	public RayIntersection intersects(Ray2d _ray)
	{
		Vector2 v2Check = _ray.getOrigin();
		Vector2 v2Direction = _ray.getDirection();
		// The direction's length is the search distance. The direction is rescaled to one step,
		// and the first sample lies one step past the origin.
		float fDistanceToCheck = v2Direction.length();
		v2Direction.scale(fStepLength / fDistanceToCheck);
		v2Check.add(v2Direction);

		float fDistance = 0.01f;
		boolean bHitTerrain = false;
		// The march stops at the first sample below ground, and m_fRayT is the accumulated step
		// distance divided by the search distance.
		while (fDistance < fDistanceToCheck)
		{
			bHitTerrain = isBelowGround(v2Check);
			if (bHitTerrain)
			{
				break;
			}
			v2Check.add(v2Direction);
			fDistance += fStepLength;
		}

		RayIntersection retVal = new RayIntersection();
		retVal.m_bCollides = bHitTerrain;
		if (retVal.m_bCollides)
		{
			retVal.m_fRayT = fDistance / fDistanceToCheck;
			retVal.m_fRayTw = 1.f;
			retVal.updateCollisionPoint(_ray);
		}

		return retVal;
	}

	private float calculateHeight(int _idx)
	{
		float fTotal = 0;
		// Octave i is weighted by 0.35^i at frequency 2^i / 10, and the sum is then doubled.
		for(int i = 0 ; i < m_iOctaves ; ++i) 
		{
			float fAmplitude = (float)Math.pow(m_fPersistence, i);
			float fFrequency  = (float)Math.pow(2D, i);
			float fMult = fFrequency / m_fZoom;

			fTotal += m_myNoise.noise((_idx) * fMult) * fAmplitude;
		}
		return m_fHeightScale * fTotal;
	}

	private void signalImpact(Vector2 _v2Pos, float _fRadius)
	{
		for (ILogHeightfieldListener listener : m_vListener)
		{
			listener.onImpact(_v2Pos, _fRadius);
		}
	}

	private void signalImpact(Vector2 _v2Pos)
	{
		for (ILogHeightfieldListener listener : m_vListener)
		{
			listener.onImpact(_v2Pos);
		}
	}

	private void signalDestroy()
	{
		for (int i  = 0 ; i < m_vListener.size() ; ++i)
		{
			m_vListener.get(i).onDestroy();
		}    
	}

	public boolean inside(float x)
	{
		// Both bounds are exclusive here, unlike getHeight(int), which accepts minX itself.
		return m_iMinX < x && m_iMaxX > x;
	}

	private float[]						m_vHeights;
	private boolean[]					m_bHasHeight;
	private float						m_fMinHeight;
	private Vector<ILogHeightfieldListener> m_vListener;
	public int	 m_iMinX, m_iMaxX, m_iOffsetX;
    
}
