/*
 * Fires a bouncing missile from the bearer tank. A shot needs the base weapon's checks to pass and
 * more than one second since the last shot. The missile takes the current charge as fuel and a
 * fixed-size thrust along the absolute aim angle, then gets three bounces and 100 damage.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;

public class LogWeaponBouncer extends LogWeapon
{
	public LogWeaponBouncer(LogEntityTank _Bearer)
	{
		super(_Bearer, kMissileBouncer, 0.2f, 1.0f);
	}

	@Override
	public boolean canBeFired()
	{
		// The comparison is strict, so a shot exactly 1000 ms after the last one is refused.
		return super.canBeFired() && BaseTimer.sInstance.m_iCurrentMillisecs - m_iLastFired > 1000L;
	}

	@Override
	public void trigger()
	{
		if(canBeFired())
		{
			super.trigger();
			
			// The cast relies on createProjectile returning a missile for kMissile.
			LogEntityProjectileMissile newMissile = (LogEntityProjectileMissile)super.createProjectile(LogEntityProjectile.kMissile);
			newMissile.setFuel(getCharge());
			newMissile.setThrust(MathUtil.Vector2.fromAngle(getAimAngleAbs(), LogEntityProjectileMissile.s_fThrust));
			newMissile.setBounceCount(3);
			newMissile.setDamage(100);
			
			DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_wpn_muzzle, m_Bearer.m_v2Position, 3.0f);
		}
		
	}
	
}
