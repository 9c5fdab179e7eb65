package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.dsp.DspParticleEngine;
import com.mimevia.game_one.platform.PlatformTweakables;

import java.util.Iterator;

public class LogWeaponLaser extends LogWeapon
{
	static final float s_cfRangeMax							= 15.0f;
	/**
	 * This is peak damage, reached only at zero distance from the bearer.
	 */
	static final int siDamage = 250;

	public LogWeaponLaser(LogEntityTank _Bearer)
	{
		super(_Bearer, kLaser, 0.2f, 2.0f);
	}

	@Override
	public boolean canBeFired()
	{
		// A shot needs more than 1000 ms since the last fire, on top of the base checks.
		return super.canBeFired() && BaseTimer.sInstance.m_iCurrentMillisecs - m_iLastFired > 1000L;
	}

	@Override
	public void trigger()
	{
		if(canBeFired())
		{
			DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_wpn_laser, m_Bearer.m_v2Position, 3.0f);
			shoot();
		}
	}
	
	private void shoot()
	{
		super.trigger();
		
		// There is no random spread: the beam follows the exact aim angle and always has the full
		// 15-unit length.
		final float fPhi = getAimAngleAbs();
		
		//get target position
		final MathUtil.Vector2 v2Direction = MathUtil.Vector2.fromAngle(fPhi);
		
		//use ray-casting, just cast a ray in the tanks cannon angle direction
		MathUtil.Ray2d ray = new MathUtil.Ray2d(m_Bearer.m_v2Position, v2Direction.getScaled(s_cfRangeMax));
		
		MathUtil.Vector2 v2Target = ray.getOrigin();
		v2Target.add(ray.getDirection());
		
		boolean bHitsWorld = false;
		// This stays at the sentinel unless terrain is hit. Without terrain, any tank collision
		// counts.
		float fWorldIntersectionDistance = 10000000000.0f;
		
		//first collect potential targets - all tanks in range
		LogTargetCollector collector = new LogTargetCollector(m_Bearer.m_v2Position, s_cfRangeMax, LogEntity.ECategory.kTank);
		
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

		// Every tank in front of the terrain hit is damaged. v2Target ends at the last hit in
		// iteration order.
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
							// Example: a hit 6 units away deals (1 - 6/15) * 250 = 150. The int
							// cast truncates, so a hit at 15 units deals 0.
							v2Target = intersection.m_v2CollisionPoint;

							//damage falls off linearly with distance
							final int iDamage = (int) ((1.0f - v2Target.getDistance(m_Bearer.m_v2Position) / s_cfRangeMax) * siDamage);
							
							//deal damage to tank
							pTank.hit(m_Bearer, iDamage, v2Direction.getScaled(-1.0f));
							bTankHit = true;
						}
					}
				}
			}
			
			//not tank hit so interact with terrain now
			if(!bTankHit)
			{
				// Nothing was hit, so the terrain is impacted if it was struck; otherwise smoke
				// appears at the beam end.
				createWorldOrAirHit(bHitsWorld, worldIntersection.m_v2CollisionPoint);
				v2Target = worldIntersection.m_v2CollisionPoint;
			}
		}
		else
		{
			v2Target = worldIntersection.m_v2CollisionPoint;
			createWorldOrAirHit(bHitsWorld, worldIntersection.m_v2CollisionPoint);
		}
		
		// The effect gets the end point and its offset from the bearer.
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
