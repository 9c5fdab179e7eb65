/*
 * Base for logic entities such as tanks and projectiles. Each instance takes a unique id from a
 * static counter, copies its start position and registers with its owning player. Equality
 * compares ids only. setPosition and setOrientation keep the collision shape in step and notify
 * listeners with the old value. update calls cleanup once x leaves the height field. cleanup makes
 * listeners detach and unregisters the entity from its player.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.IMathCollisionShape;
import com.mimevia.game_one.base.MathUtil;

import java.util.Vector;

public abstract class LogEntity implements Cloneable
{
	public ECategory					m_eCategory;
	public final LogPlayer		m_pPlayer;

	/**
	 * Shared id counter that is never reset, so ids keep growing across all entities.
	 */
	private static int								s_iCurrentID	= 0;
	public final int									m_iID;
	public MathUtil.Vector2						m_v2Position;
	public float											m_fOrientation;

	private Vector<ILogEntityListener>	m_vListener;
	/**
	 * Static scratch vector that holds the old position during setPosition. Every entity shares
	 * it, so a listener that keeps the old position must copy it.
	 */
	private static MathUtil.Vector2				m_v2Temp			= new MathUtil.Vector2();
	public IMathCollisionShape				m_CollisionShape;

	public enum ECategory
	{
		kTank,
		kProjectile,
	}

	protected LogEntity(ECategory _eCategory, MathUtil.Vector2 _v2Pos,
											LogPlayer _Player)
	{
		m_eCategory = _eCategory;
		m_iID = s_iCurrentID++;
		m_v2Position = _v2Pos.clone();
		m_fOrientation = 0.0f;
		m_vListener = new Vector<ILogEntityListener>();
		m_CollisionShape = null;
		m_pPlayer = _Player;
		m_pPlayer.addEntity(this);
	}

	public void cleanup()
	{
		// listeners are expected to unregister themselves in onEntityDestroy
		while (m_vListener.size()>0)
		{
			m_vListener.firstElement().onEntityDestroy(this);
		}
		m_pPlayer.removeEntity(this);
	}
	
	/**
	 * Object.clone makes a shallow copy: position, listener list and collision shape are shared
	 * with the original. Returns null if cloning fails.
	 */
	@Override
	protected LogEntity clone()
	{
		LogEntity	rval = null;
		try
		{
			rval = (LogEntity)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return rval;
	}
	
	@Override
	public boolean equals(Object _other)
	{
		boolean bRval = false;
		if (_other instanceof LogEntity)
		{
			LogEntity pOther = (LogEntity)_other;
			bRval = pOther.m_iID == m_iID;
		}
		return bRval;
	}

	@Override
	public String toString()
	{
		return "ID:" + m_iID + " Pos:" + m_v2Position.toString() + " Rot:" + m_fOrientation;
	}
	
	/**
	 * Snaps y to the terrain height at the current x. This bypasses setPosition, so no listener is
	 * notified and the collision shape does not move.
	 */
	public void alignToWorld()
	{
		m_v2Position.y =
LogManager.sInstance.m_World.m_HeightField.getHeight(m_v2Position.x);
	}

	public void	listenerAdd(ILogEntityListener _pListener)
	{
		m_vListener.add(_pListener);
	}
	
	public void	listenerRemove(ILogEntityListener _pListener)
	{
		m_vListener.remove(_pListener);
	}

	/**
	 * Returns false after cleanup when x is outside the height field, so callers can drop the
	 * entity.
	 */
	public boolean update()
	{
		boolean bRval = true;
		if (!LogManager.sInstance.m_World.m_HeightField.inside(m_v2Position.x))
		{
			cleanup();
			bRval = false;
		}
		return bRval;
	}
	
	public void	setOrientation(float _fNewOrientation)
	{
		float fOld = m_fOrientation;
		m_fOrientation = _fNewOrientation;
		signalRotate(fOld);
	}
	
	public void	setPosition(MathUtil.Vector2 _v2Pos)
	{
		if (m_CollisionShape != null)
		{
			// The delta must be taken before m_v2Position changes. Moving from (2,3) to (5,3)
			// shifts the shape by (3,0).
			m_CollisionShape.move(_v2Pos.getSubstracted(m_v2Position));
		}
		m_v2Temp.set(m_v2Position);
		m_v2Position.set(_v2Pos);
		signalMove(m_v2Temp);
	}
	
	protected void	signalMove(MathUtil.Vector2 _v2OldPos)
	{
		for(ILogEntityListener pListener : m_vListener)
		{
			pListener.onEntityMove(this, _v2OldPos);
		}
	}
	
	protected void	signalRotate(float _fOld)
	{
		for(ILogEntityListener pListener : m_vListener)
		{
			pListener.onEntityRotate(this, _fOld);
		}
	}
}
