/*
 * Receives raw touch events, plus a separate update call for ongoing input.
 */
package com.mimevia.game_one.platform;

import android.view.MotionEvent;

public interface IMotionEventHandler {
    void onMotionEvent(MotionEvent _MotionEvent);
    void update();
}
