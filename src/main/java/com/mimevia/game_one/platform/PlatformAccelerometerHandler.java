/*
 * Turns device tilt into horizontal movement of the player's tank by queueing move commands on the
 * game manager.
 */
package com.mimevia.game_one.platform;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.log.LogCommandTankMove;
import com.mimevia.game_one.log.LogEntity;
import com.mimevia.game_one.log.LogManager;

public class PlatformAccelerometerHandler {

    /**
     * Called whenever the accelerometer reading changes.
     * Tilting along the y axis moves the player's tank horizontally.
     */
    public void onChanged(float x, float y, float z) {
        // Nothing happens before the game manager exists.
        if (LogManager.sInstance != null) {
            if (Math.abs(y) > 2.0f) {
                float fDir = y / 10.0f;
                // Squared response that keeps the sign, with |y| up to 2 ignored: y = 5 gives 6 *
                // 0.25 = 1.5, and y = -10 gives -6.
                fDir = fDir < 0 ? -6.0f * (fDir * fDir) : 6.0f * (fDir * fDir);

                LogEntity pEntity = LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);

                if (pEntity != null && pEntity.m_eCategory == LogEntity.ECategory.kTank) {
                    // The distance is the response times the current frame's time delta, along x
                    // only.
                    MathUtil.Vector2 v2Direction = new MathUtil.Vector2(1.0f * BaseTimer.sInstance.m_fCurrentTimeDelta * fDir, 0.0f);

                    LogManager.sInstance.addCommand(new LogCommandTankMove(PlatformInput.siPlayerTankId, v2Direction));
                }
            }
        }
    }

    /**
     * Shakes are ignored.
     */
    public void onShake(float intensity) { }
}
