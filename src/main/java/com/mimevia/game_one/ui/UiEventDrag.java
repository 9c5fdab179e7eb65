package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil;

/**
 * Description: Special UiEvent triggered when a user drags a pointer accross the screen
 *
 * Predecessor: UiEvent
 *
 */
public class UiEventDrag extends UiEvent
{
    public MathUtil.Vector2 m_v2Position;
    public MathUtil.Vector2 m_v2Delta;
    public int m_iKey;

    /**
     * Constructor
     * @param _v2Pos {@link #m_v2Position}
     * @param _v2Delta {@link #m_v2Delta}
     * @param _iKey {@link #m_iKey}
     * @param _PointerID The ID of the Pointer which should be "observed" by this UiEvent
     */
    public UiEventDrag(MathUtil.Vector2 _v2Pos, MathUtil.Vector2 _v2Delta, int _iKey, int _PointerID)
    {
        // The pointer ID becomes the event ID. UiInputManager uses it to find this pointer's
        // handler and to drop this drag when the same pointer presses again.
        super(UiEvent.kiDragEvent, _PointerID);
        m_v2Position = _v2Pos;
        m_v2Delta = _v2Delta;
        m_iKey = _iKey;
    }

    /**
     * Constructor
     *
     * @param _v2Pos {@link #m_v2Position}
     * @param _v2Delta {@link #m_v2Delta}
     * @param _iKey {@link #m_iKey}
     */
    public UiEventDrag(MathUtil.Vector2 _v2Pos, MathUtil.Vector2 _v2Delta, int _iKey)
    {
        // Without a pointer ID the event gets kiEventID_Any and shares one handler with every
        // other untagged event.
        super(UiEvent.kiDragEvent);
        m_v2Position = _v2Pos;
        m_v2Delta = _v2Delta;
        m_iKey = _iKey;
    }
}
