/*
 * Shows a full-screen controls image with a Back button in the corner, opened by the main menu's
 * Controls button after it hides the menu and highscores. The constructor attaches the widgets to
 * the main menu's parent and turns ads off. Pressing Back calls onBack, which removes this screen,
 * makes the main menu and highscores visible again and turns ads back on.
 */
package com.mimevia.game_one.ui;

import static com.mimevia.game_one.platform.PlatformGLInterface.siHeight;
import static com.mimevia.game_one.platform.PlatformGLInterface.siWidth;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.rdr.RdrMeshDirect;

public class UiWidgetInstructions extends UiWidget {

    private UiWidgetMenuMain        m_MenuMain;

    public UiWidgetInstructions ( UiWidgetMenuMain _mainScreen )
    {
        super(_mainScreen.m_Parent);
        m_MenuMain = _mainScreen;

        // Background
        new UiWidgetImage(this, GameConstants.kTexControls, new Vector2(0,0), new Vector2(siWidth, siHeight));

        // A 96 by 40 button inset 8 from the right edge, so its left edge is at siWidth - 104.
        UiWidgetButton b = new UiWidgetButton(this,
                new Vector2(siWidth - 96 - 8, 8),
                new Vector2(siWidth - 8, 48),
                GameConstants.kTexBtnBackgrounds, "Back");

        b.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) { }
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                // The button acts on press; the release event returns false and does nothing.
                if (_bRelease)
                    return false;
                onBack();
                return true;
            }
        });

        ((RdrMeshDirect)b.m_Mesh).updateTex(0, 0.5f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(1, 0.5f, 1.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(2, 1.0f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(3, 1.0f, 1.0f);

        // Ads stay off while this screen is shown; onBack turns them on again.
        PlatformInput.SetShowAd( false );

    }

    /**
     * Reverses what the Controls button did: this screen is cleaned up, then the stored main menu
     * and the desktop highscores are shown again.
     */
    protected void onBack() {
        cleanup();
        m_MenuMain.m_bVisible = true;
        PlatformInput.SetShowAd( true );
        DspApplication.sInstance.m_UiDesktop.m_Highscores.m_bVisible = true;
    }
}
