/*
 * Fires a 150-damage missile from the bearer tank once the base checks pass and more than one
 * second has passed since the last shot. The missile's fuel is the current charge, and its thrust
 * is a fixed-size vector along the absolute aim angle. Unlike the bouncer, it sets no bounce
 * count.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;

public class LogWeaponMissileLauncher extends LogWeapon
{
	public LogWeaponMissileLauncher(LogEntityTank _Bearer)
	{
		super(_Bearer, kMissileLauncher, 0.1f, 0.8f);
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
			super.trigger();
			
			LogEntityProjectileMissile newMissile = (LogEntityProjectileMissile)super.createProjectile(LogEntityProjectile.kMissile);
			newMissile.setFuel(getCharge());
			newMissile.setThrust(MathUtil.Vector2.fromAngle(getAimAngleAbs(), LogEntityProjectileMissile.s_fThrust));
			newMissile.setDamage(150);
			
			DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_wpn_muzzle, m_Bearer.m_v2Position, 3.0f);
		}
	}
	
}
