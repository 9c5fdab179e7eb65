/*
 * Callbacks an entity sends on move, rotate and destroy; move and rotate receive the previous
 * value.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathUtil;

public interface ILogEntityListener
{
	public void onEntityMove(LogEntity _entity, MathUtil.Vector2 _v2OldPos);
	public void onEntityRotate(LogEntity _entity, float _fOldOrientation);
	public void onEntityDestroy(LogEntity _entity);
}
