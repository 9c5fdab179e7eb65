/*
 * Single-touch version that tracks one pressed flag and the last position, with y flipped to count
 * from the bottom. A change of state on ACTION_DOWN or ACTION_UP sends a pick. While the finger is
 * held, any other event sends a drag carrying the movement since the previous event. update sends
 * a zero-delta drag while held.
 */
package com.mimevia.game_one.platform;

import android.view.MotionEvent;

import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.ui.UiEventDrag;
import com.mimevia.game_one.ui.UiEventPick;

public class MotionEventHandlerSingle implements IMotionEventHandler {
    public void onMotionEvent(MotionEvent _MotionEvent) {
        m_v2Temp.set(_MotionEvent.getX(), PlatformGLInterface.siHeight - _MotionEvent.getY());

        boolean bDown = m_bIsButtonDown;

        switch (_MotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bDown = true;
                break;
            case MotionEvent.ACTION_UP:
                bDown = false;
                break;
        }

        if (bDown != m_bIsButtonDown) {
            UiEventPick pick = new UiEventPick(m_v2Temp, 0, bDown);
        } else if (bDown) {
            // The delta is current minus previous: moving from (100, 200) to (104, 197) gives (4,
            // -3).
            UiEventDrag uiDrag = new UiEventDrag(m_v2Temp, m_v2Temp.getSubstracted(m_v2Position), 0);
        }
        m_bIsButtonDown = bDown;
        m_v2Position.set(m_v2Temp);
    }

    public void update() {
        if (m_bIsButtonDown) {
            UiEventDrag uiDrag = new UiEventDrag(
                    m_v2Position,
                    MathUtil.Vector2.Zero,
                    0
            );
        }
    }

    private boolean         m_bIsButtonDown = false;
    private MathUtil.Vector2 m_v2Position    = new MathUtil.Vector2();
    private MathUtil.Vector2 m_v2Temp        = new MathUtil.Vector2();
}
