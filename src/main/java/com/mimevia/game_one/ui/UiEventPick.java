package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;

/**
 * Description: Special UiEvent holding information of a Pointer click
 *
 * Predecessor: UiEvent
 *
 */
public class UiEventPick extends UiEvent
{
	/** The Position where the click occurred */
    private MathUtil.Vector2 m_v2Position;
	/** The KeyID(0 == left, 1 == right) which triggered this event */
    private int m_iKey;
	/** If it is a up or down click */
    private boolean m_bUp;

	/**
	 * Constructor
	 * @param _v2Position {@link #m_v2Position}
	 * @param _iKey {@link #m_iKey}
	 * @param _bUp {@link #m_bUp}
     * @param _PointerID {@link #getEventID()}
	 */
    public UiEventPick(MathUtil.Vector2 _v2Position, int _iKey, boolean _bUp, int _PointerID)
	{
        // The pointer ID selects the InputHandler whose last selected widget this pick replaces. A
        // press (not up) also removes queued drags of that pointer.
        super(UiEvent.kiPickEvent, _PointerID);
        // Stored by reference, not copied.
        m_v2Position = _v2Position;
        m_iKey = _iKey;
        m_bUp = _bUp;
        DspApplication.sInstance.m_UiDesktop.m_InputManager.addEvent(this);
	}

    /**
     * Constructor
     * @param _v2Position {@link #m_v2Position}
     * @param _iKey {@link #m_iKey}
     * @param _bUp {@link #m_bUp}
     */
    public UiEventPick(MathUtil.Vector2 _v2Position, int _iKey, boolean _bUp)
    {
        // Untagged picks all share the kiEventID_Any handler, so they overwrite one common last
        // selected widget.
        super(UiEvent.kiPickEvent);
        m_v2Position = _v2Position;
        m_iKey = _iKey;
        m_bUp = _bUp;
        DspApplication.sInstance.m_UiDesktop.m_InputManager.addEvent(this);
    }

	/** Returns the {@link #m_v2Position} where this UiEvent occurred */
    public MathUtil.Vector2 getPosition(){return m_v2Position;}
	/** Returns the {@link #m_iKey} which triggered this Event */
    public int getKey(){return m_iKey;}
	/** Returns if it was a down or a up click that triggered this event */
    public boolean getUp(){return m_bUp;}
}
