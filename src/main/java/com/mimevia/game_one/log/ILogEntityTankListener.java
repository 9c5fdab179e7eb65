/*
 * Tank callbacks on top of the entity ones: firing with target and velocity, shield hits with
 * damage left, direct hits, death and granted rewards.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathUtil;

public interface ILogEntityTankListener  extends ILogEntityListener
{
	public void onTankFireWeapon(MathUtil.Vector2 _v2TargetPos, MathUtil.Vector2 _v2Velocity);
	public void onTankShieldHit(LogShield _pShield, MathUtil.Vector2 _v2HitPos, int _iDamageLeft);
	public void onTankHit(MathUtil.Vector2 _v2HitPos, int _iDamage);
	public void onTankDie();
	public void onTankRewardGranted(LogReward _Reward);
}
