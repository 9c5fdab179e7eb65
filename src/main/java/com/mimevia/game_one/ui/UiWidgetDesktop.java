/*
 * Root widget that owns the high-score display and the input manager and publishes itself through
 * PlatformInput.spDesktop while alive. checkUpdate lets the input manager decide whether a frame
 * runs; update then advances the timer before updating the widget tree and high scores, and render
 * draws the high scores over the tree.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.platform.PlatformInput;

//=====================================================================
public class UiWidgetDesktop
extends UiWidget
//=====================================================================
{
    public UiWidgetHighscores m_Highscores;
    public UiInputManager m_InputManager;

    //-----------------------------------------------------------------
    public UiWidgetDesktop()
    //-----------------------------------------------------------------
    {
        // Published before the input manager is built.
        PlatformInput.spDesktop = this;

        m_Highscores = new UiWidgetHighscores();

        m_InputManager = new UiInputManager( this );

    }

    //-----------------------------------------------------------------
    public void cleanup()
    //-----------------------------------------------------------------
    {
            // The static reference is cleared before the owned objects are torn down.
            PlatformInput.spDesktop = null;

            m_InputManager.cleanup();
            m_Highscores.cleanup();

            super.cleanup();
    }

    //-----------------------------------------------------------------
    public void update()
    //-----------------------------------------------------------------
    {
        // Advanced first so children, such as interpolating widgets, read the current timer
        // weight.
        BaseTimer.sInstance.update();

        super.update();

        m_Highscores.update();
    }

    //-----------------------------------------------------------------
    public boolean checkUpdate()
    //-----------------------------------------------------------------
    {
        // When the input manager reports false the whole update is skipped; the result tells the
        // caller whether a frame ran.
        if ( m_InputManager.update() )
        {
            update();
            return true;
        }
        return false;
    }

    //-----------------------------------------------------------------
    public void render()
    //-----------------------------------------------------------------
    {
        super.render();

        // Drawn after the widget tree, so high scores appear on top.
        m_Highscores.render();
    }
}
