package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.dsp.DspParticleEngine;
import com.mimevia.game_one.platform.PlatformTweakables;

import java.util.Iterator;

public class LogWeaponGatling extends LogWeapon
{
	/**
	 * Tanks are collected within this radius, and each ray is 15 to 17 units long.
	 */
	static final float s_cfRange							= 15.0f;

	private int m_iTriggerOffset;
	private int m_iShootCount				= 0;
	

	public LogWeaponGatling(LogEntityTank _Bearer)
	{
		super(_Bearer, kGatling, 0.0f, 2.0f);
	}

	@Override
	public boolean canBeFired()
	{
		return super.canBeFired() && BaseTimer.sInstance.m_iCurrentMillisecs - m_iLastFired > 1000L;
	}

	@Override
	public void trigger()
	{
		if(canBeFired())
		{
			//no switching during autofire
			m_bCanBeSwitched = false;
			// A burst is 20 rounds. The delay before each next round starts at 10 and shrinks by
			// one per round, down to a floor of 2.
			m_iTriggerOffset = 10;
			m_iShootCount = 20;
			shoot();
		}
	}
	
	private void shoot()
	{
		super.trigger();
		// Every round calls super.trigger() and plays its own sound, not just the first one.
		DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_wpn_gun, m_Bearer.m_v2Position, 3.0f);
		
		//pick random angle around the cannon angle
		final float fPhi = MathUtil.getRandomFloat(LogManager.sInstance.m_Random, getAimAngleAbs() - 0.05f, getAimAngleAbs() + 0.05f);
		final MathUtil.Vector2 v2Direction = MathUtil.Vector2.fromAngle(fPhi);
		
		//use ray-casting, just cast a ray in the tanks cannon angle direction (with some random deviation and length)
		MathUtil.Ray2d ray = new MathUtil.Ray2d(m_Bearer.m_v2Position, v2Direction.getScaled(s_cfRange + 2.0f * LogManager.sInstance.m_Random.nextFloat()));
		
		MathUtil.Vector2 v2Target = ray.getOrigin();
		v2Target.add(ray.getDirection());
		
		boolean bHitsWorld = false;
		// This stays at the sentinel unless terrain is hit. Without terrain, any tank the ray
		// touches counts.
		float fWorldIntersectionDistance = 10000000000.0f;
		
		//first collect potential targets - all tanks in range
		LogTargetCollector collector = new LogTargetCollector(m_Bearer.m_v2Position, s_cfRange, LogEntity.ECategory.kTank);
		
		//either world or air collision
		MathUtil.RayIntersection worldIntersection = LogManager.sInstance.m_World.m_HeightField.intersects(ray);
		
		//world has been hit, ignore all other stuff after it hit
		
		if(!worldIntersection.m_bCollides)
		{
			//air has been hit
			worldIntersection.m_v2CollisionPoint = ray.m_v2Start.getAdded(ray.m_v2Direction);
		}
		else
		{
			bHitsWorld = true;
			//world beeing hit
			fWorldIntersectionDistance = ray.m_v2Direction.length() * worldIntersection.getRayT();
		}
		
		
		// Every tank in front of the terrain hit is damaged, not only the nearest one. v2Target
		// ends at the last one in iteration order.
		if(collector.hasCollectedSomething())
		{
			//check all collected tanks
			Iterator<LogEntity> iteTank = collector.getEntities().iterator();
			
			boolean bTankHit = false;
			while(iteTank.hasNext())
			{
				LogEntityTank pTank = (LogEntityTank)iteTank.next();
				
				if(pTank != m_Bearer /*don't hit owner*/)
				{
					//use collision shape to find intersection
					MathUtil.RayIntersection intersection = pTank.m_CollisionShape.collides(ray);
					if(intersection.m_bCollides)
					{
						float fDistance = ray.m_v2Direction.length() * intersection.getRayT();
						// A tank counts only if it lies before the terrain hit point along the
						// ray.
						if((worldIntersection.m_bCollides && fDistance < fWorldIntersectionDistance) || !worldIntersection.m_bCollides)
						{
							bHitsWorld = false;
							v2Target = intersection.m_v2CollisionPoint;
							
							// Each round deals 20 damage and passes the reversed shot direction.
							pTank.hit(m_Bearer, 20, v2Direction.getScaled(-1.0f));
							bTankHit = true;
						}
					}
				}
			}
			
			//not tank hit so interact with terrain now
			if(!bTankHit)
			{
				// Nothing was hit, so the ground takes an impact if terrain was struck; otherwise
				// smoke appears at the ray end.
				createWorldOrAirHit(bHitsWorld, worldIntersection.m_v2CollisionPoint);
				v2Target = worldIntersection.m_v2CollisionPoint;
			}
		}
		else
		{
			v2Target = worldIntersection.m_v2CollisionPoint;
			createWorldOrAirHit(bHitsWorld, worldIntersection.m_v2CollisionPoint);
		}
		
		m_Bearer.signalTankFireWeapon(m_Bearer, v2Target, v2Target.getSubstracted(m_Bearer.m_v2Position));
		
		m_iShootCount--;
		// Example: after round 1 the delay is 9, and after round 8 it is 2, where it stays. That
		// makes 19 triggerAdd calls per burst.
		if(m_iShootCount > 0)
		{
			//speed up trigger of autofire
			if(m_iTriggerOffset > 2)
				m_iTriggerOffset--;
			super.triggerAdd(m_iTriggerOffset);
		}
		else
		{
			//all fired, able to switch again
			m_bCanBeSwitched = true;
		}
	}

	@Override
	public void triggerUpdate()
	{
		super.triggerUpdate();
		
		// Each scheduled update fires exactly one more round of the burst.
		shoot();
	}
	
	private void createWorldOrAirHit(boolean _bHitWorld, MathUtil.Vector2 _v2ColPoint)
	{
		if(_bHitWorld)
			LogManager.sInstance.m_World.m_HeightField.impact(_v2ColPoint);
		else
		{
			// A smoke puff spreads over a full circle around the up vector.
			DspApplication.sInstance.m_Gamewidget.m_Scene.m_ParticleEngine.createExplosion(DspParticleEngine.EParticleType.kPartType_Smoke, _v2ColPoint, new MathUtil.Vector2(0.0f, 1.0f), MathUtil.k2PI, PlatformTweakables.siLogWeaponGatlingParticleCount, 1.5f, 2.0f);
		}
	}
}
