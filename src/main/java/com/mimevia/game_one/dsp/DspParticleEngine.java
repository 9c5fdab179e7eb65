/*
 * Runs two pooled 2D particle systems, debris and smoke, each a fixed-size ParticleContainer that
 * keeps its live particles packed at the front of an array. createExplosion fans out particles
 * around a direction and passes each to a container's createParticle. Each frame, update advances
 * every container by the timer's delta, moving particles and dropping expired ones. render then
 * rebuilds each container's quad mesh from the live particles and draws it between one
 * beginRender/endRender pair. Containers own their mesh and material until cleanup.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class DspParticleEngine
{
	/**
	 * One pooled particle; iLifeTime counts down in milliseconds from iTotalLife, and their ratio
	 * drives both size and fade.
	 */
	class Particle
	{
		int iTotalLife;
		int iLifeTime = -1;
		MathUtil.Vector2 v2Position = new MathUtil.Vector2();
		MathUtil.Vector2 v2Velocity = new MathUtil.Vector2();
		
		private Particle()
		{
		}
	};
	
	/**
	 * Fixed pool of particles. Slots below m_iFirstAvailableParticle are live and the rest are
	 * free, so creating a particle takes the next free slot and expiry swaps the slot back into
	 * the free range.
	 */
	class ParticleContainer
	{
		int m_iFirstAvailableParticle = 0;
		final int m_iMaxParts;
		final Particle[] m_Particles;
		final RdrMaterial m_Material;
		final RdrMesh m_Mesh;
		final float[] m_texOffsets;
		final boolean m_DoGroundCollision;
		final boolean m_DoGravity;
		final float m_fMaxSize;
		
		ParticleContainer(int _iTexID,
						  int _iCapacity,
						  int _iTilesPerTex,
						  boolean _bDoGroundCol,
						  boolean _bDoGravity,
						  float _fMaxSize)
		{
			// The mesh holds four vertices and six indices per slot, reserved once up front.
			m_iMaxParts = _iCapacity;
			m_Particles = new Particle[m_iMaxParts];
			
			// create this container's material
			m_Material = new RdrMaterial(_iTexID);
			m_Mesh = new RdrMeshDirect(RdrMesh.kVertexColTex, RdrMesh.kTriangles);
			
			// initialize tex-coords
			final int iNumTiles = _iTilesPerTex * _iTilesPerTex;
			m_texOffsets = new float[iNumTiles*2];
			m_DoGroundCollision = _bDoGroundCol;
			m_DoGravity = _bDoGravity;
			m_fMaxSize = _fMaxSize;
			
			// Splits the texture into a grid of tiles and stores each tile's (u,v) origin; with 2
			// tiles per side this gives (0,0), (0,0.5), (0.5,0), (0.5,0.5).
			for (int i=0; i<_iTilesPerTex; i++)
			{
				float fU = 0.0f;
				if (i>0)
				{
					fU = (float)i / (float)_iTilesPerTex;
				}
				
				for (int j=0; j<_iTilesPerTex; j++)
				{
					float fV = 0.0f;
					if (j>0)
					{
						fV = (float)j / (float)_iTilesPerTex;
					}
					int iIdx = (i*_iTilesPerTex + j) * 2;
					m_texOffsets[iIdx] = fU;
					m_texOffsets[iIdx+1] = fV;
				}
			}
			
			// pre-initialize particles and texture coordinates
			RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
			directMesh.allocateBuffers(m_iMaxParts*4);
			
			int iTexQuad = 0;
			final float fTexFract = 1.0f / (float)_iTilesPerTex;
			// Texture coordinates are written once per slot, cycling through the tiles, so slot i
			// always shows tile i % iNumTiles; updateMesh only rewrites positions and alpha.
			for (int i=0; i<m_iMaxParts; i++)
			{
				// set tex-coords
				float fTexOffsetU = m_texOffsets[iTexQuad*2];
				float fTexOffsetV = m_texOffsets[iTexQuad*2+1];
				int iIdx = i*4;
				directMesh.updateTex(iIdx+0, fTexOffsetU, fTexOffsetV);
				directMesh.updateTex(iIdx+1, fTexOffsetU, fTexOffsetV + fTexFract);
				directMesh.updateTex(iIdx+2, fTexOffsetU + fTexFract, fTexOffsetV);
				directMesh.updateTex(iIdx+3, fTexOffsetU + fTexFract, fTexOffsetV + fTexFract);
				// next tex-cell in our texture-atlas
				iTexQuad = (iTexQuad+1)%iNumTiles;
				
				// construct particle
				m_Particles[i] = new Particle();
			}
			directMesh.getIndices(m_iMaxParts*6);
		}
		
		public void cleanup()
		{
			m_Mesh.cleanup();
			m_Material.cleanup();
		}
		
		/**
		 * Returns null when all slots are live, so callers must allow for a dropped particle.
		 */
		public Particle createParticle(int _iLifetime,
									   float _fPosX, float _fPosY,
									   float _fVelX, float _fVelY)
		{
			Particle part = null;
			if (m_iFirstAvailableParticle < m_iMaxParts)
			{
				// Acquire the first available particle in the list
				part = m_Particles[m_iFirstAvailableParticle];
				m_iFirstAvailableParticle++;
			}
			
			if (part != null)
			{
				// Reinitialize the particle
				part.iTotalLife = _iLifetime;
				part.iLifeTime = _iLifetime;
				part.v2Position.set(_fPosX, _fPosY);
				part.v2Velocity.set(_fVelX, _fVelY);
			}
			
			return part;
		}
		
		void update(float fDelta)
		{
			// time delta in milliseconds
			final int iDelta = (int)(fDelta * 1000.0f);
			
			// wind and gravity scaled to this frame
			MathUtil.Vector2 v2ScaledWind = GameConstants.kWind.getScaled(fDelta);
			MathUtil.Vector2 v2ScaledGravity = GameConstants.kGravity.getScaled(fDelta);
			
			// Walk through all living particles
			int iPos = 0;
			while (iPos < m_iFirstAvailableParticle)
			{
				Particle particle = m_Particles[iPos];
				particle.iLifeTime -= iDelta;
				// A live particle advances iPos; an expired one does not, so the particle swapped
				// into its slot is examined on the next pass.
				if (particle.iLifeTime > 0)
				{
					// Simulate particle (physics)
					{
						particle.v2Position.add(particle.v2Velocity, fDelta);
						
						// Do extremely rudimentary ground collision
						if (m_DoGroundCollision)
						{
							float fHeight = LogManager.sInstance.m_World.m_HeightField.getHeight(particle.v2Position.x);
							if (particle.v2Position.y < fHeight)
							{
								// Lifts the particle onto the surface, e.g. y = -2 below height 1
								// becomes y = 1, then bounces its velocity about the ground normal
								// and keeps 60 % of the speed.
								particle.v2Position.y += fHeight - particle.v2Position.y;
								particle.v2Velocity.reflect(LogManager.sInstance.m_World.m_HeightField.getNormal(particle.v2Position));
								particle.v2Velocity.scale(0.6f);
							}
						}
						
						// Gravity
						if (m_DoGravity)
						{
							particle.v2Velocity.add(v2ScaledGravity);
						}
						
						// Wind
						particle.v2Velocity.add(v2ScaledWind);
					}
					
					// Increment loop-variable
					iPos++;
				}
				else
				{
					// Particle has expired: move it to the end of the
					// living range, swapping it with the last living particle.
					int iSwitch = (m_iFirstAvailableParticle-1);
					if (iSwitch > iPos)
					{
						Particle swap = m_Particles[iSwitch];
						if (swap.iLifeTime < 0)
						{
							swap = null;
						}
						m_Particles[iSwitch] = particle;
						m_Particles[iPos] = swap;
					}
					
					// Shrink the range of living particles
					m_iFirstAvailableParticle--;
				}
			}
		}
		
		/**
		 * Rebuilds the mesh for visible particles only, packing their quads from vertex 0 so
		 * culled particles leave no gaps.
		 */
		void updateMesh()
		{
			int iNumParticles = 0;
			final float fHalfScreenWidth = PlatformGLInterface.siWidth * 0.5f;
			final float fHalfScreenHeight = PlatformGLInterface.siHeight * 0.5f;
			ShortBuffer pIndices = m_Mesh.getIndices(m_iFirstAvailableParticle*6);
			int iCurIdx = 0;
			RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
			for (int iPos = 0; iPos < m_iFirstAvailableParticle; iPos++)
			{
				final Particle particle = m_Particles[iPos];
				
				// skip particles outside the camera's view
				if (!DspParticleEngine.this.m_Scene.m_pCamera.m_CullRect.inside(particle.v2Position))
				{
					continue;
				}
				// World coordinates are scaled by the resolution modifier and offset so the world
				// origin lands at the screen centre.
				float fOffsetX = fHalfScreenWidth + particle.v2Position.x * DspApplication.sfResModifier;
				float fOffsetY = fHalfScreenHeight + particle.v2Position.y * DspApplication.sfResModifier;
				final float fPart = (float)particle.iLifeTime / (float)particle.iTotalLife;
				// Quads grow as particles age: fPart runs from 1 down to 0, so half-size goes from
				// m_fMaxSize to 5 × m_fMaxSize; at fPart 0.5 it is 3 × m_fMaxSize.
				final float fScale = m_fMaxSize * (1.0f + 4.0f * (1.0f - fPart));
				
				int iIdx = iNumParticles*4;
				iNumParticles++;
				
				directMesh.updateVtx(iIdx, fOffsetX - fScale, fOffsetY - fScale, 0.0f);
				// Each vertex has four colour floats; index 3 of the vertex is alpha, so particles
				// fade out as they age.
				directMesh.m_ColBuffer.put((iIdx*4)+3, fPart);
				directMesh.updateVtx(iIdx+1, fOffsetX - fScale, fOffsetY + fScale, 0.0f);
				directMesh.m_ColBuffer.put(((iIdx+1)*4)+3, fPart);
				directMesh.updateVtx(iIdx+2, fOffsetX + fScale, fOffsetY - fScale, 0.0f);
				directMesh.m_ColBuffer.put(((iIdx+2)*4)+3, fPart);
				directMesh.updateVtx(iIdx+3, fOffsetX + fScale, fOffsetY + fScale, 0.0f);
				directMesh.m_ColBuffer.put(((iIdx+3)*4)+3, fPart);
				
				// Two triangles per quad, (0,1,2) and (2,1,3), over corners ordered bottom-left,
				// top-left, bottom-right, top-right.
				pIndices.put(iCurIdx++, (short)(iIdx));
				pIndices.put(iCurIdx++, (short)(iIdx + 1));
				pIndices.put(iCurIdx++, (short)(iIdx + 2));
				pIndices.put(iCurIdx++, (short)(iIdx + 2));
				pIndices.put(iCurIdx++, (short)(iIdx + 1));
				pIndices.put(iCurIdx++, (short)(iIdx + 3));
			}
			directMesh.m_iVtxCount = iNumParticles*4;
			// Called again with the count of indices actually written, which can be smaller than
			// the size requested at the start.
			m_Mesh.getIndices(iNumParticles*6);
		}
		
		public void render()
		{
			if (m_iFirstAvailableParticle > 0)
			{
				updateMesh();
				m_Mesh.render(m_Material);
			}
		}
	};
	
	DspScene m_Scene;
	/**
	 * Indexed through getIdxForPartType: debris in slot 0, smoke in slot 1.
	 */
	ParticleContainer[] m_Container =
		new ParticleContainer[2];
	long m_LastUpdate;
	
	public static enum EParticleType
	{
		kPartType_Debris,
		kPartType_Smoke
	};
	
	public DspParticleEngine(DspScene _Scene)
	{
		m_Scene = _Scene;
		m_LastUpdate = BaseTimer.sInstance.m_iCurrentMillisecs;
		
		// container for ground debris
		m_Container[getIdxForPartType(EParticleType.kPartType_Debris)] =
				new ParticleContainer(GameConstants.kTexDirt,
									  PlatformTweakables.ParticleEngine_MaxDirtParts,
									  1, true, true, 0.1f * DspApplication.sfResModifier);
		// container for smoke
		m_Container[getIdxForPartType(EParticleType.kPartType_Smoke)] =
				new ParticleContainer(GameConstants.kTexSmoke,
									  PlatformTweakables.ParticleEngine_MaxSmokeParts,
									  2, false, false, 0.125f * DspApplication.sfResModifier);
	}
	
	public void cleanup()
	{
		for (ParticleContainer container : m_Container)
		{
			container.cleanup();
		}
	}
	
	/**
	 * Spreads _iPartCount particles evenly over _fAngle radians centred on the normal's direction.
	 * For an angle of 1.0 and 4 particles, the step is 0.25 and the directions are target −0.5,
	 * −0.25, 0 and +0.25. Each speed is _fInitialVelocityMin plus a random part of
	 * _fInitialVelocityVar, and each lifetime is 1400–1899 ms.
	 */
	public void createExplosion(EParticleType _type,
								MathUtil.Vector2 _v2Center,
								MathUtil.Vector2 _v2Normal,
								float _fAngle,
								int _iPartCount,
								float _fInitialVelocityMin,
								float _fInitialVelocityVar)
	{
		if (_iPartCount > PlatformTweakables.siDspFxExplosionLimit)
		{
			_iPartCount = PlatformTweakables.siDspFxExplosionLimit;
		}
		
		final float fTargetAngle = _v2Normal.getAngle();
		final float fIncrement = _fAngle / (float)_iPartCount;
		for (float fAngle = fTargetAngle - 0.5f * _fAngle;
				 fAngle < (0.5f*_fAngle+fTargetAngle) && _iPartCount > 0;
				 _iPartCount--,
				 fAngle += fIncrement)
		{
			MathUtil.Vector2 v2Velocity = MathUtil.Vector2.fromAngle(fAngle);
			v2Velocity.scale(LogManager.sInstance.m_Random.nextFloat() * _fInitialVelocityVar + _fInitialVelocityMin);
			
			createParticle(_type,
						   LogManager.sInstance.m_Random.nextInt(500) + 1400,
						   _v2Center.x,
						   _v2Center.y,
						   v2Velocity.x,
						   v2Velocity.y);
		}
	}
	
	public Particle createParticle(EParticleType _eType,
								   int _iLifetime,
								   float _fPosX, float _fPosY,
								   float _fVelX, float _fVelY)
	{
		return m_Container[getIdxForPartType(_eType)].createParticle(_iLifetime,
																			 _fPosX,
																			 _fPosY,
																			 _fVelX,
																			 _fVelY);
	}
	
	public void update()
	{
		final float fDelta = BaseTimer.sInstance.m_fCurrentTimeDelta;
		for (ParticleContainer container : m_Container)
		{
			container.update(fDelta);
		}
		m_LastUpdate = BaseTimer.sInstance.m_iCurrentMillisecs;
	}
	
	/**
	 * One begin/end pair brackets every container; containers with no live particles skip mesh
	 * rebuild and drawing.
	 */
	public void render()
	{
		PlatformGLInterface.beginRender();
		
		for (ParticleContainer container : m_Container)
		{
			container.render();
		}
		
		PlatformGLInterface.endRender();
	}
	
	private static final int getIdxForPartType(EParticleType _eType)
	{
		return (_eType == EParticleType.kPartType_Debris ? 0 : _eType == EParticleType.kPartType_Smoke ? 1 : -1);
	}
}
