/*
 * Adds projectile callbacks for hitting a target and for its thrust ending.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathUtil;

public interface ILogEntityProjectileListener extends ILogEntityListener
{
	void onTargetHit(LogEntityProjectile _pProjectile, MathUtil.Vector2 _v2HitPos);
	void onThrustEnded(LogEntityProjectile _pProjectile);
}
