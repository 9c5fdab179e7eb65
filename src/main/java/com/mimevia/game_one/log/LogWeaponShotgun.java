package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.dsp.DspParticleEngine;
import com.mimevia.game_one.platform.PlatformTweakables;

import java.util.Iterator;

public class LogWeaponShotgun extends LogWeapon
{
	static final float s_cfRange						= 6.0f;
	/**
	 * This damage applies per pellet. Example: 9 pellets all hitting one tank deal 135.
	 */
	static final int s_ciDamage							= 15;

	public LogWeaponShotgun(LogEntityTank _Bearer)
	{
		super(_Bearer, kShotgun, 0.2f, 1.0f);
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
			DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_wpn_shotgun, m_Bearer.m_v2Position, 5.0f);
			// shoot 5-9 times
			int iShots = LogManager.sInstance.m_Random.nextInt(5) + 5;
			
			for(int i = 0; i < iShots; i++)
				shoot();
		}
	}
	
	private void shoot()
	{
		super.trigger();
		
		//pick random angle around the cannon angle
		final float fPhi = MathUtil.getRandomFloat(LogManager.sInstance.m_Random, getAimAngleAbs() - 0.1f, getAimAngleAbs() + 0.1f);
		final MathUtil.Vector2 v2Direction = MathUtil.Vector2.fromAngle(fPhi);
		
		//use ray-casting, just cast a ray in the tanks cannon angle direction (with some random deviation and length)
		MathUtil.Ray2d ray = new MathUtil.Ray2d(m_Bearer.m_v2Position, v2Direction.getScaled(s_cfRange + 2.0f * LogManager.sInstance.m_Random.nextFloat()));
		
		MathUtil.Vector2 v2Target = ray.getOrigin();
		v2Target.add(ray.getDirection());
		
		boolean bHitsWorld = false;
		// This stays at the sentinel unless terrain is hit. Without terrain, any tank collision
		// counts.
		float fWorldIntersectionDistance = 10000000000.0f;
		
		//first collect potential targets - all tanks within the ray length
		LogTargetCollector collector = new LogTargetCollector(m_Bearer.m_v2Position, ray.m_v2Direction.length(), LogEntity.ECategory.kTank);
		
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
		
		
		// One pellet can damage several tanks in front of the terrain. v2Target ends at the last
		// one hit.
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
						// A tank counts only when it is nearer than the terrain hit, or when no
						// terrain was hit.
						if((worldIntersection.m_bCollides && fWorldIntersectionDistance > fDistance) || !worldIntersection.m_bCollides)
						{
							bHitsWorld = false;
							v2Target = intersection.m_v2CollisionPoint;
							
							pTank.hit(m_Bearer, s_ciDamage, v2Direction.getScaled(-1.0f));
							bTankHit = true;
						}
					}
				}
			}
			
			//not tank hit so interact with terrain now
			if(!bTankHit)
			{
				// Nothing was hit, so the terrain is impacted if struck; otherwise smoke appears
				// at the ray end.
				createWorldOrAirHit(bHitsWorld, worldIntersection.m_v2CollisionPoint);
				v2Target = worldIntersection.m_v2CollisionPoint;
			}
		}
		else
		{
			v2Target = worldIntersection.m_v2CollisionPoint;
			createWorldOrAirHit(bHitsWorld, worldIntersection.m_v2CollisionPoint);
		}
		
		// Each pellet sends its own fire signal with its own end point.
		m_Bearer.signalTankFireWeapon(m_Bearer, v2Target, v2Target.getSubstracted(m_Bearer.m_v2Position));
	}
	
	private void createWorldOrAirHit(boolean _bHitWorld, MathUtil.Vector2 _v2ColPoint)
	{
		if(_bHitWorld)
			LogManager.sInstance.m_World.m_HeightField.impact(_v2ColPoint);
		else
		{
			DspApplication.sInstance.m_Gamewidget.m_Scene.m_ParticleEngine.createExplosion(DspParticleEngine.EParticleType.kPartType_Smoke, _v2ColPoint, new MathUtil.Vector2(0.0f, 1.0f), MathUtil.k2PI, PlatformTweakables.siLogWeaponShotGunParticleCount, 1.0f, 2.0f);
		}
	}
}
