package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil;

/**
 * Description: Special UiEvent which moves the Camera by some amount
 *
 * Predecessor: UiEvent
 *
 */
public class UiEventMoveCamera extends UiEvent
{
    private MathUtil.Vector2 m_v2Direction;

    /**
     * Constructor
     * @param _v2Delta {@link #m_v2Direction}
     */
    public UiEventMoveCamera(MathUtil.Vector2 _v2Delta)
    {
        super(UiEvent.kiMoveCamera);
        // The vector is stored as given, so later changes by the caller show through getDirection.
        m_v2Direction = _v2Delta;
    }

    /**
     * Returns the move direction as a Vector2
     * @return {@link #m_v2Direction}
     */
    public MathUtil.Vector2 getDirection() { return m_v2Direction; }
}
