/*
 * Builds the main menu: a background, a column of Start, Continue, Controls and Quit buttons
 * sliding in from the right, and HiFi and Sound checkboxes on the left, while the menu and the
 * highscores panel fade in. Start calls showDifficulties, which dims everything and adds a
 * Training, Challenge and Back column inside m_ShowDifficultiesContainer. While that field is
 * non-null, every main-menu handler ignores clicks. hideDifficulties restores alpha, fades the
 * container out, removes it and clears the field. Continue, Quit and the difficulty buttons raise
 * UiEvents, and the two difficulty buttons first set DspApplication.siDifficulty.
 */
package com.mimevia.game_one.ui;

import static com.mimevia.game_one.dsp.DspApplication.sfWidthScale;
import static com.mimevia.game_one.platform.PlatformGLInterface.siHeight;
import static com.mimevia.game_one.platform.PlatformGLInterface.siWidth;

import com.mimevia.game_one.audio.AudioManager;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.LogProgressInformation;
import com.mimevia.game_one.log.LogWorld;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrMeshDirect;

public class UiWidgetMenuMain extends UiWidget {
    /**
     * Duration for the fade-ins and the highscores slide; the buttons use 500 and the difficulty
     * buttons 300.
     */
    static final float       sfFadeinTime = 1000.0f;
    /**
     * Rewritten by each constructor from sfWidthScale, and showDifficulties reads it later.
     * Buttons are 2 * siBtnWidth wide and half siBtnWidth tall, e.g. 160 by 40 at scale 1 or 240
     * by 60 at scale 1.5.
     */
    static       int         siBtnWidth = 80;
    static       float       sfBtnSpace = 12.0f;

    /**
     * Non-null only while the difficulty column is shown; it works as a modal flag checked by the
     * Start, Continue, Controls, Quit, HiFi and Sound handlers.
     */
    UiWidget                 m_ShowDifficultiesContainer;

    public UiWidgetMenuMain(UiWidget _Parent) {
        super(_Parent);

        siBtnWidth = (int)(80 * sfWidthScale);
        sfBtnSpace = 12.0f * sfWidthScale;

        // The highscores fade from 0 to their own full level, not to 1.
        new UiWidgetModifierFade( DspApplication.sInstance.m_UiDesktop.m_Highscores, 0.0f, UiWidgetHighscores.sfFullFadeIn, sfFadeinTime );
        // Slides the highscores in from x = -400 to the offset they already have, keeping their y.
        new UiWidgetModifierTranslate( DspApplication.sInstance.m_UiDesktop.m_Highscores,
                new Vector2( -400.0f, DspApplication.sInstance.m_UiDesktop.m_Highscores.m_v2Offset.y ),
                DspApplication.sInstance.m_UiDesktop.m_Highscores.m_v2Offset,
                sfFadeinTime);
        new UiWidgetModifierFade( this, 0.0f, 1.0f, sfFadeinTime );

        // Background
        new UiWidgetImage(this, GameConstants.kTexMainMenu, new Vector2(0,0), new Vector2(siWidth, siHeight));

        // Top slot of the right column; e.g. with an 800 by 480 screen and siBtnWidth 80 it is
        // (624, 432), and the box runs to (784, 472).
        Vector2 v2Min = new Vector2(siWidth - 2 * siBtnWidth - 16, siHeight - siBtnWidth * 0.5f - 8);
        // Every main button starts at the right edge at half height and slides to its slot.
        Vector2 v2Start = new Vector2(siWidth, siHeight *0.5f );
        Vector2 v2Size = new Vector2(siBtnWidth*2, siBtnWidth*0.5f);

        UiWidgetButton b = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnBackgrounds, "Start");
        b.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
            }

            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;

                // Ignored while the difficulty column is open, which also stops a second container
                // from being built.
                if ( m_ShowDifficultiesContainer!=null)
                    return false;

                showDifficulties();
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        });
        new UiWidgetModifierTranslate(b, v2Start, v2Min, 500.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(0, 0.0f, 0.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(1, 0.0f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(2, 0.5f, 0.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(3, 0.5f, 0.5f);

        // Continue exists only with a save game, so Controls and Quit move down one slot when it
        // is present.
        if ( LogProgressInformation.saveGameExists() )
        {
            // Each slot lowers y by the button height plus the gap, e.g. 432 to 380 with 40 + 12.
            v2Min.y -= v2Size.y + sfBtnSpace;

            b = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnBackgrounds, "Continue");
            b.addObserver( new IUiObserver() {
                @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
                }

                @Override
                public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                    if (_bRelease)
                        return false;

                    if ( m_ShowDifficultiesContainer!=null)
                        return false;

                    new UiEvent( UiEvent.kiProgressGameEvent );
                    DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                    return true;
                }
            });
            new UiWidgetModifierTranslate(b, v2Start, v2Min, 500.0f);
            ((RdrMeshDirect)b.m_Mesh).updateTex(0, 0.5f, 0.0f);
            ((RdrMeshDirect)b.m_Mesh).updateTex(1, 0.5f, 0.5f);
            ((RdrMeshDirect)b.m_Mesh).updateTex(2, 1.0f, 0.0f);
            ((RdrMeshDirect)b.m_Mesh).updateTex(3, 1.0f, 0.5f);

        }

        v2Min.y -= v2Size.y + sfBtnSpace;

        b = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnBackgrounds, "Controls");

        b.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) { }
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;

                if ( m_ShowDifficultiesContainer!=null)
                    return false;

                // The instructions screen needs the application's main menu to show again on Back,
                // so nothing happens if it is null.
                if ( DspApplication.sInstance.m_Mainmenu== null )
                    return false;

                UiWidgetMenuMain.this.m_bVisible = false;
                DspApplication.sInstance.m_UiDesktop.m_Highscores.m_bVisible = false;
                new UiWidgetInstructions( DspApplication.sInstance.m_Mainmenu);
                UiWidgetMenuMain.this.m_bVisible = false;
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        });
        new UiWidgetModifierTranslate(b, v2Start, v2Min, 500.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(0, 0.5f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(1, 0.5f, 1.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(2, 1.0f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(3, 1.0f, 1.0f);

        v2Min.y -= v2Size.y + sfBtnSpace;

        b = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnBackgrounds, "Quit");
        b.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) { }
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;

                if ( m_ShowDifficultiesContainer!=null)
                    return false;

                new UiEvent( UiEvent.kiQuitGameEvent );
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        });
        new UiWidgetModifierTranslate(b, v2Start, v2Min, 500.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(0, 0.0f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(1, 0.0f, 1.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(2, 0.5f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(3, 0.5f, 1.0f);

        // Hifi Checkbox
        v2Min.set(16, siHeight - siBtnWidth * 0.5f - 8);
        // A checkbox is 0.7 of a button's width, e.g. 112 by 40. After v2Min is added,
        // v2CheckBoxSize holds the far corner, not the size. HiFi sits at (16, siHeight - 48) at
        // scale 1.
        Vector2 v2CheckBoxSize = v2Size.clone();
        v2CheckBoxSize.x *= 0.7f;
        v2CheckBoxSize.add(v2Min);

        UiWidgetCheckbox wHiFi = new UiWidgetCheckbox(this, v2Min, v2CheckBoxSize, GameConstants.kTexCheckbox, "HiFi", PlatformTweakables.sfFontScale);
        // The start state mirrors the current HiFi setting; clicking flips it through setHifi.
        wHiFi.switchedOn( PlatformTweakables.sbHiFi ? UiWidgetCheckbox.kiChecked : UiWidgetCheckbox.kiUnchecked);
        wHiFi.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) { }

            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;

                if ( m_ShowDifficultiesContainer!=null)
                    return false;

                PlatformTweakables.setHifi(!PlatformTweakables.sbHiFi);
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        } );

        // Both checkboxes slide in from (0, 400).
        new UiWidgetModifierTranslate(wHiFi, new Vector2(0,400), v2Min, 500.0f);

        // Sound Checkbox
        // One checkbox height plus a gap of 8 below the HiFi box.
        v2Min.y -= siBtnWidth * 0.5f + 8;
        v2CheckBoxSize = v2Size.clone();
        v2CheckBoxSize.x *= 0.7f;
        v2CheckBoxSize.add(v2Min);

        UiWidgetCheckbox wSound = new UiWidgetCheckbox(this, v2Min, v2CheckBoxSize, GameConstants.kTexCheckbox, "Sound", PlatformTweakables.sfFontScale);
        // Checked means sound on, so the state is the inverse of sbMute.
        wSound.switchedOn( AudioManager.sbMute ? UiWidgetCheckbox.kiUnchecked : UiWidgetCheckbox.kiChecked );
        wSound.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) { }

            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;

                if ( m_ShowDifficultiesContainer!=null)
                    return false;

                AudioManager.sbMute = !AudioManager.sbMute;
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        } );

        new UiWidgetModifierTranslate(wSound, new Vector2(0,400), v2Min, 500.0f);
    }

    /**
     * The loop runs before the container is created, so only the existing widgets drop to half
     * alpha and the new buttons stay fully opaque.
     */
    void showDifficulties() {

        for ( UiWidget u : m_vChildren ) {
            u.setAlpha( 0.5f );
        }

        // The highscores dim further than the menu, to 0.2.
        DspApplication.sInstance.m_UiDesktop.m_Highscores.setAlpha( 0.2f );

        // The container is a child of this menu, so it is in m_vChildren afterwards and
        // hideDifficulties resets its alpha too.
        m_ShowDifficultiesContainer =new UiWidget(this);

        //! Training
        Vector2 v2Min = new Vector2(siWidth * 0.5f - siBtnWidth *0.5f - 16.0f, siHeight - siBtnWidth * 2 * 0.5f -16.0f);
        // The column is shifted left of center by half a button width plus 16; with 800 by 480 and
        // siBtnWidth 80 the top slot is (344, 384). Buttons slide down from the top edge.
        Vector2 v2Start = new Vector2(siWidth * 0.5f - siBtnWidth * 0.5f - 16.0f, siHeight );
        // Half the main menu gap, for example 6 when sfBtnSpace is 12.
        float fOffset = sfBtnSpace * 0.5f;
        Vector2 v2Size = new Vector2(siBtnWidth * 2.0f, siBtnWidth * 0.5f);

        // The difficulty handlers skip the container check because these buttons exist only while
        // the container does.
        UiWidgetButton b = new UiWidgetButton(m_ShowDifficultiesContainer, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnBackgrounds,  "Training");
        b.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
            }

            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;

                // The difficulty is stored before the kiStartNewGameEvent UiEvent is created.
                // Challenge raises the same event with siDifficultyHard.
                DspApplication.siDifficulty = LogWorld.siDifficultyMedium;
                new UiEvent( UiEvent.kiStartNewGameEvent );
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        });
        new UiWidgetModifierTranslate(b, v2Start, v2Min, 300.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(0, 0.0f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(1, 0.0f, 1.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(2, 0.5f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(3, 0.5f, 1.0f);

        // Gaps here are half the main menu's, so slots go 384, 338, 292 with 40 + 6.
        v2Min.y -= v2Size.y + fOffset;

        //! Challenge
        b = new UiWidgetButton(m_ShowDifficultiesContainer, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnBackgrounds,  "Challenge");
        b.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
            }

            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;

                // Same path as Training, with the hard difficulty.
                DspApplication.siDifficulty = LogWorld.siDifficultyHard;

                new UiEvent( UiEvent.kiStartNewGameEvent );
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        });
        new UiWidgetModifierTranslate(b, v2Start, v2Min, 300.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(0, 0.5f, 0.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(1, 0.5f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(2, 1.0f, 0.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(3, 1.0f, 0.5f);

        v2Min.y -= v2Size.y + fOffset;

        //! Back
        b = new UiWidgetButton(m_ShowDifficultiesContainer, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnBackgrounds,  "Back");
        b.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) {
            }

            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;

                // Closes the column; the main-menu buttons react again right away.
                hideDifficulties();
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        });
        new UiWidgetModifierTranslate(b, v2Start, v2Min, 300.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(0, 0.5f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(1, 0.5f, 1.0f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(2, 1.0f, 0.5f);
        ((RdrMeshDirect)b.m_Mesh).updateTex(3, 1.0f, 1.0f);
    }

    /**
     * Resets every child, container included, to full alpha, then fades the container from 1 to 0
     * over 200 and chains a kill modifier to remove it.
     */
    void hideDifficulties() {
        for ( UiWidget u : m_vChildren ) {
            u.setAlpha( 1.0f );
        }

        DspApplication.sInstance.m_UiDesktop.m_Highscores.setAlpha( 1.0f );

        new UiWidgetModifierFade( m_ShowDifficultiesContainer, 1.0f, 0.0f, 200.0f).setNextModifier(new UiWidgetModifierKill(m_ShowDifficultiesContainer));
        // Cleared at once, not after the fade, so the main-menu handlers accept clicks while the
        // container is still fading.
        m_ShowDifficultiesContainer=null;
    }
}
