/*
 * Launches a roller projectile from the bearer tank, at most once per 2.5 seconds. The roller
 * takes the current charge as fuel and a thrust along the absolute aim angle. No damage is set
 * here. The constructor is protected, so only this package or subclasses can create one.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;

public class LogWeaponRoller extends LogWeapon
{
	protected LogWeaponRoller(LogEntityTank bearer)
	{
		super(bearer, kRoller, 0.2f, 5.0f);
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

			LogEntityProjectileRoller newRoller = (LogEntityProjectileRoller)super.createProjectile(LogEntityProjectile.kRoller);
			newRoller.setFuel(getCharge());
			newRoller.setThrust(MathUtil.Vector2.fromAngle(getAimAngleAbs()));
			
			DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_wpn_muzzle, m_Bearer.m_v2Position, 3.0f);
		}
		
	}

}
