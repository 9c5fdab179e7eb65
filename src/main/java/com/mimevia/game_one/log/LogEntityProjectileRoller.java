/*
 * A projectile that crawls along the terrain with a fixed step length for as long as its fuel
 * lasts. When the fuel is gone it explodes at the point it would have stepped to next. The
 * explosion craters the terrain and damages tanks in range, scaled by distance. setThrust only
 * chooses the horizontal direction, and update returns false after cleanup once it has exploded.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil.Vector2;

public class LogEntityProjectileRoller extends LogEntityProjectile {
	protected LogEntityProjectileRoller(Vector2 v2Position, LogPlayer player) {
		super(kRoller, v2Position, player);
		m_v2Velocity = new Vector2();
	}

	public String toString()
	{
		String sRetval = super.toString();
		sRetval = sRetval.concat("\n Splitter");
		return sRetval;
	}
	
	public void setFuel(float _fFuel){m_fFuel = _fFuel;}
	public void setThrust(Vector2 _v2Thrust)
	{
		// Only the sign of the thrust x is used, and horizontal speed is fixed at sfSpeed; the y
		// part is kept and only affects the hit direction passed to tanks.
		m_v2Velocity.set(_v2Thrust);
		if(m_v2Velocity.x<0)
		{
			m_v2Velocity.x = -sfSpeed;
		}else
		{
			m_v2Velocity.x = sfSpeed;
		}
	}
	
	@Override
	public boolean update()
	{
		if(!super.update())
			return false;
		
		v2Offset.set(m_v2Velocity);
		v2Offset.scale(GameConstants.kGameTickTime);
		// Replaces y with the climb needed to reach the terrain height at the next x, so the step
		// follows the ground.
		v2Offset.y = LogManager.sInstance.m_World.m_HeightField.getHeight(m_v2Position.x + v2Offset.x) - m_v2Position.y;
		// Normalizes the step to length sfScaledSpeed whatever the tick time; an offset of (0.6,
		// 0.8) becomes (0.36, 0.48).
		v2Offset.scale(sfScaledSpeed/ v2Offset.length());

		v2Offset.add(m_v2Position);
		
		if(m_fFuel>0)
		{
			m_fFuel -= Math.min(m_fFuel, GameConstants.kGameTickTime);

			this.setPosition( v2Offset);
		}else
		{
			// we exploded!
			LogManager.sInstance.m_World.m_HeightField.impactExplosion(v2Offset, (sfHitRange*0.75f));

			LogTargetCollector collector = new LogTargetCollector(v2Offset, sfHitRange, LogEntity.ECategory.kTank);

			if(collector.hasCollectedSomething() )
			{
				for(LogEntity entity : collector.getEntities() )
				{
					LogEntityTank pTank = (LogEntityTank) entity;
					// A tank 2 units away gets ratio 1 - 2/5 = 0.6, so 60 damage.
					float fHitRatio = 1.0f - pTank.m_v2Position.getDistance(v2Offset)/sfHitRange;
					pTank.hit(this, (int) (siDamage* fHitRatio), m_v2Velocity.getScaled(-1.0f/m_v2Velocity.length()));
				}
			}

			this.cleanup();
			return false;
		}
		
		return true;
	}

	private float m_fFuel;
	

	static final float sfHitRange = 5.0f;
	static final int siDamage = 100;
	static final float sfSpeed = 6.0f;
	static final float sfScaledSpeed = 0.6f;
	/**
	 * Static scratch shared by every roller and overwritten on each update.
	 */
	static private Vector2 v2Offset = new Vector2();



}
