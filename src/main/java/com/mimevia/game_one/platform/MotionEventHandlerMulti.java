/*
 * Turns multi-touch MotionEvents into UI pick and drag events, tracking each finger by its Android
 * pointer ID. Each event is handled in a fixed order: a lifted pointer first, then movement of
 * every held pointer, then a newly pressed pointer. Positions are stored with y flipped to count
 * up from the bottom (siHeight - y). getInfo creates per-pointer records on first sight and keeps
 * them in m_vPointerInfos. update emits a zero-delta drag for every pointer still held.
 */
package com.mimevia.game_one.platform;

import android.view.MotionEvent;

import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.ui.UiEventDrag;
import com.mimevia.game_one.ui.UiEventPick;

import java.util.ArrayList;

public class MotionEventHandlerMulti implements IMotionEventHandler {

    /**
     * v2Position is the last reported point, and v2Temp is a reused scratch vector for move
     * deltas.
     */
    private class PointerInfo {
        boolean                 bIsButtonDown = false;
        MathUtil.Vector2        v2Position = new MathUtil.Vector2();
        MathUtil.Vector2        v2Temp = new MathUtil.Vector2();
        int                     iPointerID = 0;
    }

    /**
     * Linear search by pointer id that never returns null: an unseen id gets a new record, and
     * records are never removed.
     */
    PointerInfo getInfo(int _PointerID) {
        PointerInfo retVal = null;

        for (PointerInfo pInfo : m_vPointerInfos) {
            if (pInfo.iPointerID == _PointerID) {
                retVal = pInfo;
                break;
            }
        }

        if (retVal == null) {
            retVal = new PointerInfo();
            retVal.iPointerID = _PointerID;
            m_vPointerInfos.add(retVal);
        }

        return retVal;
    }

    public void onMotionEvent(MotionEvent _MotionEvent) {
        //	Drag and drop case and release button
        int action = _MotionEvent.getAction();
        ++siCounter;

        // ACTION_UP means the last finger left, so that finger is the only pointer and sits at
        // index 0.
        int iActionPointerIndex = -1;
        if (action == MotionEvent.ACTION_UP) {
            iActionPointerIndex = 0;
            PlatformInput.DebugPrint("ACTION_UP");
        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            // The pointer index is packed in the action's upper byte: 0x0106 masks to 0x0100 and
            // shifts to index 1.
            iActionPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // The gesture was taken away: every pointer is up, and no release pick is sent.
            for (PointerInfo pInfo : m_vPointerInfos) {
                pInfo.bIsButtonDown = false;
            }
        }

        if (iActionPointerIndex != -1) {
            PointerInfo pInfo = getInfo(_MotionEvent.getPointerId(iActionPointerIndex));

            pInfo.v2Position.set(
                _MotionEvent.getX(iActionPointerIndex),
                PlatformGLInterface.siHeight - _MotionEvent.getY(iActionPointerIndex)
            );

            pInfo.bIsButtonDown = false;

            PlatformInput.DebugPrint(siCounter + " Released " + iActionPointerIndex + " (" + _MotionEvent.getPointerId(iActionPointerIndex) + ") at " + pInfo.v2Position.toString());

            // A release pick at the lifted pointer's final position, with the down flag false.
            UiEventPick release = new UiEventPick(pInfo.v2Position, 0, false, pInfo.iPointerID);
        }

        //	Drag and drop case and move button
        if ((_MotionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            for (int iCounter = 0; iCounter < _MotionEvent.getPointerCount(); ++iCounter) {
                PointerInfo pInfo = getInfo(_MotionEvent.getPointerId(iCounter));

                if (pInfo.bIsButtonDown) {
                    pInfo.v2Temp.set(
                            _MotionEvent.getX(iCounter),
                            PlatformGLInterface.siHeight - _MotionEvent.getY(iCounter)
                    );
                    pInfo.v2Temp.sub(pInfo.v2Position);

                    // Moves of 1 pixel or less are not sent, and the stored position only advances
                    // when a drag is sent, so small steps add up: three 0.5-pixel steps send one
                    // drag of 1.5.
                    if (pInfo.v2Temp.length() > 1.0f) {

                        PlatformInput.DebugPrint(siCounter + " dragged " + _MotionEvent.getPointerId(iCounter) + " at " + pInfo.v2Position.toString() + " by " + pInfo.v2Temp.toString());

                        UiEventDrag uiDrag = new UiEventDrag(pInfo.v2Position, pInfo.v2Temp, 0, pInfo.iPointerID);
                        pInfo.v2Position.set(
                            _MotionEvent.getX(iCounter),
                            PlatformGLInterface.siHeight - _MotionEvent.getY(iCounter)
                        );
                    }
                }
            }
        }

        //	Drag and drop case and press button
        iActionPointerIndex = -1;
        // ACTION_DOWN is the first pointer, always at index 0.
        if (action == MotionEvent.ACTION_DOWN) {
            iActionPointerIndex = 0;
        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            iActionPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }


        if (iActionPointerIndex != -1) {
            PointerInfo pInfo = getInfo(_MotionEvent.getPointerId(iActionPointerIndex));

            pInfo.v2Position.set(
                    _MotionEvent.getX(iActionPointerIndex),
                    PlatformGLInterface.siHeight - _MotionEvent.getY(iActionPointerIndex)
            );

            // Recording the press point makes the first move delta start from where the finger
            // went down.
            pInfo.bIsButtonDown = true;

            PlatformInput.DebugPrint(siCounter + " Picked " + iActionPointerIndex + " (" + _MotionEvent.getPointerId(iActionPointerIndex)  +") at " + pInfo.v2Position.toString());

            UiEventPick pick = new UiEventPick(pInfo.v2Position, 0, true, pInfo.iPointerID);
        }
    }

    /**
     * Sends a zero-delta drag at the last position for each held pointer.
     */
    public void update() {
        for (PointerInfo pInfo : m_vPointerInfos) {
            if (pInfo.bIsButtonDown ) {
                UiEventDrag uiDrag = new UiEventDrag(
                        pInfo.v2Position,
                        MathUtil.Vector2.Zero,
                        0,
                        pInfo.iPointerID
                );
            }
        }
    }

    ArrayList<PointerInfo>  m_vPointerInfos = new ArrayList<PointerInfo>();
    /**
     * Static, so shared by all instances; used only in debug output.
     */
    static long siCounter = 0;
}
