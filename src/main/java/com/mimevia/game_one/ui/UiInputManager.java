package com.mimevia.game_one.ui;

import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.dsp.DspScene;
import com.mimevia.game_one.platform.PlatformInput;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Description: Responsible for filtering and sorting "raw" UiEvents and
 *              distributing them to "interested" UiWidgets
 */
public class UiInputManager
{

    /**
     * One handler per event ID (pointer). It remembers the widget hit by that pointer's last pick
     * so that later drags go to it.
     */
    public class InputHandler
    {
        public UiWidget mLastSelected = null;
        private final int mID;

        private InputHandler(int _ID)
        {mID = _ID;}
    }

    /** The Desktop (aka root) UiWidget */
    private final UiWidget m_UiDesktop;

    /**
     * Constructor
     *
     * @param _Root The Desktop (aka root) UiWidget
     */
    public UiInputManager(UiWidget _Root)
    {
        mHandler = new ArrayList<InputHandler>();
        m_UiDesktop = _Root;
    }

    ArrayList<InputHandler> mHandler;
    /**
     * Add a new UiEvent to the internal event list
     * @param _event The new UiEvent
     */
    public void addEvent(UiEvent _event)
    {
        // On a press, queued drags of the same pointer are dropped before the press is appended,
        // so a stale drag cannot move the newly picked widget. Releases and other pointers' events
        // stay, in their order.
        if(_event.getEventType() == UiEvent.kiPickEvent)
        {
            UiEventPick eventPick = (UiEventPick)_event;
            if(eventPick.getUp() == false)
            {
                ArrayList<UiEvent> vUiEvents = new ArrayList<UiEvent>(m_vUiEvents);
                m_vUiEvents.clear();

                for(UiEvent event : vUiEvents)
                {
                    // Do not clean up input events of other pointers!
                    if(event.getEventID() != eventPick.getEventID())
                    {
                        m_vUiEvents.add(event);
                    }
                    else
                    {
                        // We will (until now) handle only one drag of one pointer at once, so throw this one out.
                        if(event.getEventType() != UiEvent.kiDragEvent)
                            m_vUiEvents.add(event);
                    }
                }
            }
        }

        // Every event is queued here; it is handled only by the next update that sees input.
        this.m_vUiEvents.add(_event);
    }

    /**
     * Clean up allocated resources
     */
    public void cleanup()
    {
        mHandler.clear();
    }

    /**
     * Linear search by ID; returns null while no handler for that ID exists.
     */
    public InputHandler getHandler(int _EventID)
    {
        Iterator<InputHandler> I = mHandler.iterator();
        InputHandler retval;
        while(I.hasNext())
        {
            retval = I.next();
            if(retval.mID == _EventID)
                return retval;
        }

        return null;
    }

    /**
     * Creates the handler on first use, so one handler per distinct ID builds up until cleanup.
     */
    public InputHandler registerHandler(int _EventID)
    {
        InputHandler retval = getHandler(_EventID);
        if(retval == null)
        {
            retval = new InputHandler(_EventID);
            mHandler.add(retval);
        }

        return retval;
    }

    /**
     * Takes a list of UiEvents and forwards each of them one by one to the interested UiWidget.
     * @param vUiEvents The list of UiEvents
     * @return if the event list was emptied
     */
    private boolean handleEvents(ArrayList<UiEvent> vUiEvents)
    {
        boolean bEventFinished = true;
        for(UiEvent event : vUiEvents)
        {
            InputHandler stream = registerHandler(event.getEventID());
            switch(event.getEventType())
            {
                case UiEvent.kiStartNewGameEvent:
                    DspApplication.sInstance.startNewGame();
                    break;

                case UiEvent.kiQuitGameEvent:
                    // Quit stops the loop. Events after it in this batch are lost, because update
                    // already cleared the queue, and update returns false.
                    bEventFinished = false;
                    break;

                case UiEvent.kiDragEvent:
                {
                    UiEventDrag dragEvent = (UiEventDrag) event;
                    if(stream.mLastSelected != null)
                    {
                        // A drag reaches the widget only while the pointer is still inside its
                        // clip rect.
                        if(stream.mLastSelected.isInside(dragEvent.m_v2Position))
                            stream.mLastSelected.drag(dragEvent.m_v2Delta);
                    }
                    break;
                }
                case UiEvent.kiPickEvent:
                {
                    UiEventPick pickEvent = ((UiEventPick) event);
                    // Press and release both overwrite the selection, with null when nothing was
                    // hit.
                    stream.mLastSelected = m_UiDesktop.click(pickEvent.getPosition(), pickEvent.getUp());
                    if(pickEvent.getUp() == false)
                        new UiPickFeedback(m_UiDesktop, pickEvent.getPosition());
                    break;
                }
                case UiEvent.kiMoveCamera:
                {
                    // Moves the game camera's target by the event's direction; there is no camera
                    // outside a game.
                    if(DspApplication.sInstance.m_Gamewidget != null)
                    {
                        DspScene scene = DspApplication.sInstance.m_Gamewidget.m_Scene;
                        scene.setCameraPosition(scene.m_pCamera.m_v2TargetPosition.getAdded(((UiEventMoveCamera) event).getDirection()));
                    }
                    break;
                }
                case UiEvent.kiProgressGameEvent:
                    DspApplication.sInstance.startProgressGame();
                    break;

                case UiEvent.kiExitGame:
                    // Clear High Score Data
                    PlatformInput.siHighScore = -1;
                    PlatformInput.siDifficulty = -1;
                    PlatformInput.sbSubmitHighscore = false;
                    DspApplication.sInstance.startMainMenu();
                    break;
            }

            if(bEventFinished == false)
                break;
        }

        return bEventFinished;
    }

    /** List of UiEvents which should be filtered */
    private ArrayList<UiEvent> m_vUiEvents = new ArrayList<UiEvent>();

    /**
     * Tries to update / distribute the recorded UiEvents except new arrived UiEvents through interested
     * @return if all pending events could be handled
     */
    public boolean update()
    {
        // Without input, or when checkInput is false, events stay queued and update returns false.
        if(DspApplication.sInstance.m_Input != null)
		{
			if(DspApplication.sInstance.m_Input.checkInput() == true)
			{
                // Snapshot and clear before handling, so events created while handling go to the
                // next update and do not modify the list being iterated.
                ArrayList<UiEvent> vUiEvents = new ArrayList<UiEvent>(m_vUiEvents);
                m_vUiEvents.clear();

				if(handleEvents(vUiEvents) == true)
					return true;
			}
		}

		return false;
    }
}
