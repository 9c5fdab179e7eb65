/*
 * Callbacks for terrain impacts, with an optional size, and for the height field being destroyed.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathUtil;

public interface ILogHeightfieldListener
{
	public void onImpact(MathUtil.Vector2 _v2HitPos);
	public void onImpact(MathUtil.Vector2 _v2HitPos, float _fSize);
	public void onDestroy();
}
