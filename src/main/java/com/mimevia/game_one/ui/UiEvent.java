package com.mimevia.game_one.ui;

import com.mimevia.game_one.dsp.DspApplication;

/**
 * Description: Templates for classes passed to UiInputManager than handles
 *              interaction between nodes of UiTree
 */
public class UiEvent
{
    /**
     * Event type codes. handleEvents switches on these values and equals compares only this code,
     * so every value must stay distinct.
     */
    public static final int kiStartNewGameEvent = 0;
    public static final int kiQuitGameEvent = 1;
	public static final int kiKeyEvent      = 2;
	public static final int kiPickEvent     = 3;
    public static final int kiMoveCamera    = 4;
    public static final int kiDragEvent     = 5;
    public static final int kiProgressGameEvent = 6;
    public static final int kiExitGame      = 7;

    /** ID of unspecific UiEvent */
    public static final int kiEventID_Any       = 0xFFFF;

	private final int m_iEventType;
    private final int m_EventID;

    /**
     * Constructor
     * @param _iEventType {@link #m_iEventType}
     */
	public UiEvent(int _iEventType)
	{
		m_iEventType = _iEventType;
        m_EventID = kiEventID_Any;
		// Creating an event queues it on the desktop input manager as a side effect, so
		// DspApplication.sInstance and its desktop must exist before any event is built. A pick
		// queues itself once its up flag is set, which addEvent reads.
		if(!(this instanceof UiEventPick))
			DspApplication.sInstance.m_UiDesktop.m_InputManager.addEvent(this);
	}

    /**
     * Constructor
     * @param _iEventType {@link #m_iEventType}
     * @param _eventID {@link #m_EventID}
     */
	public UiEvent(int _iEventType, int _eventID)
	{
		m_iEventType = _iEventType;
		m_EventID = _eventID;
		if(!(this instanceof UiEventPick))
			DspApplication.sInstance.m_UiDesktop.m_InputManager.addEvent(this);
	}

	public final int getEventType() { return m_iEventType; }
	public final int getEventID() { return m_EventID; }

    /**
     * Special implementation of the equals method: Only the Type will be compared!
     *
     * @param _o The Object to compare with
     *
     * @return is this object equals the object to compare with
     * */
    @Override
    public boolean equals(Object _o)
    {
        // Only the type is compared, so events of the same type from different pointers are equal,
        // and ArrayList.remove or contains matches any of them.
        boolean bEqualsType = false;
        if(_o instanceof UiEvent)
        {
            bEqualsType = (this.m_iEventType == ((UiEvent)_o).m_iEventType);
        }

        return bEqualsType;
    }

    @Override
    public String toString()
    {
        return "UiEvent Type"+m_iEventType+" at "+m_EventID;
    }
}
