/*
 * A projectile that flies like the missile, with fuel-driven thrust, gravity, wind and friction.
 * Once its vertical velocity drops below 0.2, near the top of its arc or while moving down, it
 * splits into three missiles and removes itself. Before that, reaching the terrain height only
 * signals a hit and ends it, with no blast or damage. Its own velocity vector is reused to set the
 * direction of all three children.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.Vector2;

public class LogEntityProjectileSplitter extends LogEntityProjectile {
	protected LogEntityProjectileSplitter(Vector2 v2Position, LogPlayer player) {
		super(kSplitter, v2Position, player);
		m_v2Velocity = new Vector2();
		m_v2Thrust = new Vector2();
	}

	public String toString()
	{
		String sRetval = super.toString();
		sRetval = sRetval.concat("\n Splitter");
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
			m_fFuel -= Math.min(m_fFuel, GameConstants.kGameTickTime);

			m_v2Velocity.add(m_v2Thrust);
			if(m_fFuel <= 0)
			{
				super.signalThrustEnded();
			}
		}else
		{
			m_v2Velocity.add( GameConstants.kGravityScaled);
		}
		m_v2Velocity.add( GameConstants.kWind.getScaled(GameConstants.kGameTickTime));
		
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
		// Also true from the first tick if it is launched flat or downward.
		if(m_v2Velocity.y<0.2f)
		{
			// split!
			float fVel = m_v2Velocity.length();
			m_v2Velocity.scale(1.0f/fVel);
			fVel = MathUtil.clamp(fVel*1.2f, 2.0f, 12.0f);
			m_v2Velocity.scale(fVel);

			super.signalTargetHit(this.m_v2Position);
			// All three missiles start at this position; the second direction is rotated by -0.35
			// and the third by +0.285 (-0.35 + 0.635) relative to the first.
			LogEntityProjectile projectile = (LogEntityProjectile) LogManager.sInstance.createEntity(LogEntity.ECategory.kProjectile, kMissile, m_v2Position, m_pPlayer);
			projectile.setVelocity(m_v2Velocity);
			m_v2Velocity.rotate(-0.35f);
			projectile = (LogEntityProjectile) LogManager.sInstance.createEntity(LogEntity.ECategory.kProjectile, kMissile, m_v2Position, m_pPlayer);
			projectile.setVelocity(m_v2Velocity);
			m_v2Velocity.rotate(0.635f);
			projectile = (LogEntityProjectile)LogManager.sInstance.createEntity(LogEntity.ECategory.kProjectile, kMissile, m_v2Position, m_pPlayer);
			projectile.setVelocity(m_v2Velocity);
			this.cleanup();
			return false;
		}

		Vector2 v2NewPos = m_v2Position.getAdded( this.m_v2Velocity.getScaled(GameConstants.kGameTickTime));
		
		float fHeight = LogManager.sInstance.m_World.m_HeightField.getHeight(v2NewPos.x);
		// Hitting the ground before splitting causes no terrain impact or tank damage.
		if(v2NewPos.y<=fHeight)
		{
			v2NewPos.y = fHeight;

			super.signalTargetHit(v2NewPos);
			this.cleanup();
			return false;
		}
		
		this.setPosition( v2NewPos);
		
		return true;
	}

	private float m_fFuel;
	private Vector2 m_v2Thrust;
	
	static final float s_fThrust = 2.0f;
	static final float s_fHitRange = 2.0f;
	static final int s_iMissileDamage = 200;

}
