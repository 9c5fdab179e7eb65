/*
 * A projectile that burns fuel while adding its thrust to its velocity, then falls under gravity,
 * drifts with wind and has a friction term applied each tick. It moves along a ray from its old
 * position to its new one. The ray is tested against the height field and against each tank, and a
 * tank hit counts only if it lies nearer than the ground hit. A tank with a reflecting shield is
 * tested by the new position instead of the ray. Ground hits bounce the missile until its bounce
 * count runs out, then it blasts the terrain and damages tanks in range, scaled by distance;
 * update returns false once the missile has cleaned itself up.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.Ray2d;
import com.mimevia.game_one.base.MathUtil.RayIntersection;
import com.mimevia.game_one.base.MathUtil.Vector2;

import java.util.Vector;

public class LogEntityProjectileMissile extends LogEntityProjectile {
	public LogEntityProjectileMissile(Vector2 _v2Position, LogPlayer _player)
	{
		super(kMissile, _v2Position, _player);
		m_v2Velocity = new Vector2();
		m_v2Thrust = new Vector2();
		// One bounce means the first ground hit detonates; setBounceCount can allow bounces first.
		m_iBounceCount = 1;
		m_iDamage = 150;
	}

	public String toString()
	{
		String sRetval = super.toString();
		sRetval = sRetval.concat("\n Missile: fuel:" + m_fFuel);
		return sRetval;
	}
	
	public void setFuel(float _fFuel){m_fFuel = _fFuel;}
	public void setThrust(Vector2 _v2Thrust){m_v2Thrust.set(_v2Thrust);}

	@Override
	public boolean update()
	{
		if(!super.update())
			return false;
		
		// update speed
		if(m_fFuel >0)
		{
			// Taking the minimum keeps fuel from dropping below zero, so the test below fires on
			// exactly the tick the fuel runs out.
			m_fFuel -= Math.min(m_fFuel, GameConstants.kGameTickTime);

			// Thrust is added in full each tick and not scaled by tick time, unlike the wind
			// below.
			m_v2Velocity.add(m_v2Thrust);
			if(m_fFuel <= 0)
			{
				super.signalThrustEnded();
			}
		}else
		{
			// Gravity only acts once the fuel is gone.
			m_v2Velocity.add( GameConstants.kGravityScaled);
		}
		m_v2Velocity.add( GameConstants.kWind.getScaled(GameConstants.kGameTickTime));
		
		// The friction vector has length kAirFriction along the current velocity; the clamps below
		// stop each component from exceeding the matching velocity component when both share a
		// sign.
		Vector2 v2Friction = m_v2Velocity.getScaled(GameConstants.kAirFriction/m_v2Velocity.length());
		if(m_v2Velocity.x<0)
		{
			v2Friction.x = Math.max(v2Friction.x, m_v2Velocity.x);
		}else
		{
			v2Friction.x = Math.min(v2Friction.x, m_v2Velocity.x);
		}
		if(m_v2Velocity.y<0)
		{
			v2Friction.y = Math.max(v2Friction.y, m_v2Velocity.y);
		}else
		{
			v2Friction.y = Math.min(v2Friction.y, m_v2Velocity.y);
		}
		m_v2Velocity.add(v2Friction);

		m_v2Velocity.x = MathUtil.getRoundedToPercent(m_v2Velocity.x);
		m_v2Velocity.y = MathUtil.getRoundedToPercent(m_v2Velocity.y);
		
		// New position is position plus velocity times tick time; with velocity (4, -2) and a tick
		// of 0.05 the step is (0.2, -0.1).
		v2NewPos.set(m_v2Velocity);
		v2NewPos.scale(GameConstants.kGameTickTime);
		v2NewPos.add(m_v2Position);

		// first, check ray against tanks and world
		Ray2d ray = new Ray2d(this.m_v2Position, v2NewPos.getSubstracted(this.m_v2Position));
		// The ray starts at the current position and spans this tick's whole step.
		RayIntersection worldIntersection  = LogManager.sInstance.m_World.m_HeightField.intersects(ray);

		Vector<LogEntity> vCategoryEntities = LogManager.sInstance.getEntities(LogEntity.ECategory.kTank);
		// Sentinel meaning no ground hit; it is compared exactly at the ground-hit test further
		// down.
		float fWorldHitDistance = 100000000.0f; //HUGE
		if(worldIntersection.collidesInRange() )
		{
			fWorldHitDistance = worldIntersection.getCollisionPoint().getDistance(this.m_v2Position);
		}

		for(LogEntity entity : vCategoryEntities)
		{
			LogEntityTank pTank = (LogEntityTank) entity;
			
			// A reflecting shield is tested by whether the new position lies inside it, and the
			// owner's own shield is skipped; a false return means the shield did not stop the
			// missile and the tank took the damage itself.
			if(pTank.m_Shield != null && pTank.m_Shield.m_bReflectProjectiles && pTank.m_Shield.isInRange(v2NewPos))
			{
				if(!pTank.m_pPlayer.equals(m_pPlayer))
				{
					if(!pTank.incomingProjectile(this, m_iDamage, v2NewPos))
					{
						super.signalTargetHit(pTank.m_v2Position);
						this.cleanup();
						return false;
					}
				}
			}else
			{
				RayIntersection intersection  = pTank.m_CollisionShape.collides(ray);
				// A tank counts only if it is nearer than the ground hit, so terrain in between
				// blocks the shot.
				if(intersection.collidesInRange() && intersection.getCollisionPoint().getDistance(this.m_v2Position) < fWorldHitDistance)
				{
					super.signalTargetHit(pTank.m_v2Position);
					pTank.hit(this, m_iDamage, ray.m_v2Direction);
					this.cleanup();
					return false;
				}
			}
		}
		
		if(fWorldHitDistance !=100000000.0f)
		{
			// Moves the end of this step to the ground contact point.
			v2NewPos = worldIntersection.m_v2CollisionPoint;
			
			if(--m_iBounceCount <= 0)
			{
				// missile is done
				v2NewPos.y = LogManager.sInstance.m_World.m_HeightField.getHeight(v2NewPos.x);
				LogManager.sInstance.m_World.m_HeightField.impactExplosion(v2NewPos,1.5f);
	
				LogTargetCollector collector = new LogTargetCollector(v2NewPos, s_fHitRange, LogEntity.ECategory.kTank);
	
				if(collector.hasCollectedSomething() )
				{
					for(LogEntity entity : collector.getEntities() )
					{
						LogEntityTank pTank = (LogEntityTank) entity;
						// Full damage at the impact point, falling to none at the edge of the range.
						float fHitRatio = 1.0f - pTank.m_v2Position.getDistance(v2NewPos)/s_fHitRange;
						// With the range of 2, a tank 0.5 away gets ratio 0.75 and (int)(150 *
						// 0.75) = 112 damage; the direction is the reversed unit velocity.
						pTank.hit(this, (int) (m_iDamage* fHitRatio), m_v2Velocity.getScaled(-1.0f/m_v2Velocity.length()));
					}
				}
				this.cleanup();
				return false;
			}else
			{
				// bounce
				LogManager.sInstance.m_World.m_HeightField.impact(v2NewPos);
				// Reflects off the terrain normal and keeps 85% of the speed for the next flight.
				m_v2Velocity.reflect(LogManager.sInstance.m_World.m_HeightField.getNormal(v2NewPos));
				m_v2Velocity.scale(0.85f);
				super.signalTargetHit(v2NewPos);
			}
		}
		
		// Position is either the free-flight end point or the bounce contact point.
		this.setPosition( v2NewPos);
		
		return true;
	}
	
	public void setBounceCount(int _iValue) {m_iBounceCount = _iValue;}
	public void setDamage(int _iValue) {m_iDamage = _iValue;}
	
	/**
	 * Ground hits left; each hit decrements it and the one that reaches zero detonates.
	 */
	private int m_iBounceCount;
	private float m_fFuel;
	private Vector2 m_v2Thrust;
	public int m_iDamage;
	
	static final float s_fThrust = 2.0f;
	/**
	 * Radius both for collecting tanks and for the linear damage falloff.
	 */
	static final float s_fHitRange = 2.0f;
	/**
	 * Static scratch shared by every missile; update overwrites it before each use.
	 */
	static private Vector2 v2NewPos = new Vector2();
}
