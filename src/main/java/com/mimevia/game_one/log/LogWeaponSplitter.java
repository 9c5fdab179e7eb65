/*
 * Launches a splitter projectile with zero fuel and a starting velocity of charge times the
 * multiplier along the aim angle. It works like the mortar but has its own multiplier and a 2500
 * ms cooldown. The protected constructor limits creation to this package and subclasses.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;

public class LogWeaponSplitter extends LogWeapon
{
	/**
	 * A charge of 1.0 gives a launch speed of 12.
	 */
	static float s_fChargeMultiplier = 12.0f;

	protected LogWeaponSplitter(LogEntityTank bearer)
	{
		super(bearer, kSplitter, 0.3f, 1.0f);
	}

	@Override
	public boolean canBeFired()
	{
		return super.canBeFired() && BaseTimer.sInstance.m_iCurrentMillisecs - m_iLastFired > 2500L;
	}

	@Override
	public void trigger()
	{
		if(canBeFired())
		{
			super.trigger();
			
			LogEntityProjectileSplitter newSplitter = (LogEntityProjectileSplitter)super.createProjectile(LogEntityProjectile.kSplitter);
			newSplitter.setFuel(0.0f);
			newSplitter.setVelocity(MathUtil.Vector2.fromAngle(getAimAngleAbs(), getCharge() * s_fChargeMultiplier));
			
			DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_wpn_muzzle, m_Bearer.m_v2Position, 3.0f);
		}
		
	}
	
}
