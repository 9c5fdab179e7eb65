/*
 * Fires a 200-damage shell as an unpowered missile with a 500 ms cooldown. Because its fuel is
 * zero, only the launch velocity (charge times the multiplier, along the aim angle) shapes its
 * flight.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;

public class LogWeaponMortar extends LogWeapon
{
	/**
	 * Turns charge into launch speed, so a charge of 0.5 gives a speed of 6. The field is static
	 * and not final, so changing it affects every mortar.
	 */
	static float s_fChargeMultiplier = 12.0f;

	public LogWeaponMortar(LogEntityTank _Bearer)
	{
		super(_Bearer, kMortar, 0.2f, 1.0f);
	}

	@Override
	public boolean canBeFired()
	{
		return super.canBeFired() && BaseTimer.sInstance.m_iCurrentMillisecs - m_iLastFired > 500L;
	}

	@Override
	public void trigger()
	{
		if(canBeFired())
		{
			super.trigger();
			
			LogEntityProjectileMissile newMissile = (LogEntityProjectileMissile)super.createProjectile(LogEntityProjectile.kMissile);
			newMissile.setFuel(0.0f);
			newMissile.setVelocity(MathUtil.Vector2.fromAngle(getAimAngleAbs(), getCharge() * s_fChargeMultiplier));
			newMissile.setDamage(200);
			
			DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_wpn_muzzle, m_Bearer.m_v2Position, 3.0f);
		}
		
	}
	
}
