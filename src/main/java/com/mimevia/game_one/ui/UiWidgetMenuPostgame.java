/*
 * Builds the end-of-level menu as children of the game widget: a background panel, text lines
 * stacked downward from a shared cursor by addLine, and buttons stacked upward from a centred spot
 * near the panel's lower edge. The winner decides which lines and buttons appear, and only a human
 * winner counts as a win. Every button acts on press, not release. Buttons that leave the menu
 * remove it before raising their UiEvent.
 */
package com.mimevia.game_one.ui;

import static com.mimevia.game_one.dsp.DspApplication.sfWidthScale;
import static com.mimevia.game_one.platform.PlatformGLInterface.siHeight;
import static com.mimevia.game_one.platform.PlatformGLInterface.siWidth;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogPlayer;
import com.mimevia.game_one.log.LogWeapon;
import com.mimevia.game_one.log.LogWorld;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrMeshDirect;

/**
 * Shown on the game widget when a level ends. After a win it shows the reward and leads on to the
 * next level; after a loss it shows the points and can submit a pending highscore. Both lead back
 * to the main menu.
 */
public class UiWidgetMenuPostgame extends UiWidget {

    /**
     * Position of the next label; each addLine moves it down by 1.2 font scales.
     */
    private final Vector2 m_v2NextLine;
    private final float   m_fFontScale = PlatformTweakables.sfFontScale * 0.75f;

    public UiWidgetMenuPostgame ( UiWidgetGame _Game, LogPlayer _Winner )
    {
        super(_Game);

        // Background
        new UiWidgetImage(this, GameConstants.kTexGenBackgrounds, new Vector2(siWidth * 0.1f, siHeight * 0.1f), new Vector2(siWidth * 0.9f, siHeight * 0.9f));
        // The first line starts 1.5 font scales below the panel's top edge, at 15% of the screen
        // width.
        m_v2NextLine = new Vector2(siWidth * 0.15f, siHeight * 0.9f - 1.5f * m_fFontScale);

        Vector2 v2Size = new Vector2(140 * sfWidthScale, 36 * sfWidthScale);
        // Centred, clear of the game's move buttons in the lower corners.
        Vector2 v2Min = new Vector2((siWidth - v2Size.x) * 0.5f, siHeight * 0.1f + 8 * sfWidthScale);

        // A null winner and a non-human winner both take the lost branch.
        if ( _Winner != null && _Winner.m_iType == LogPlayer.siPlayerTypeHuman )
        {
            addLine("Level won!");
            LogWorld world = LogManager.sInstance.m_World;
            if ( world.m_RewardWeapon != null )
                addLine("New weapon: " + LogWeapon.svWeaponNames[world.m_RewardWeapon.m_DamageType]);
            addLine("Health +" + world.m_RewardHealth);
            addLine("Shield +" + world.m_RewardShield);

            addButton(v2Min, v2Size, "Next Level", 0.0f, UiEvent.kiProgressGameEvent);
            // Here y grows upward, so the next button lands one button height plus a gap above
            // this one.
            v2Min.y += v2Size.y + 8 * sfWidthScale;
        }
        else
        {
            addLine("Level lost!");
            addLine("Points: " + LogManager.sInstance.m_ProgressInfo.m_iPlayerPoints);

            // A value of -1 means no score is pending, and no Submit button is made.
            if ( PlatformInput.siHighScore != -1 )
            {
                final UiWidgetButton submit = new UiWidgetButton(this, v2Min, v2Min.getAdded(v2Size), GameConstants.kTexBtnBackgrounds, "Submit");
                setButtonTex(submit, 0.0f);
                // Submit leaves the menu in place and only hides itself, so this button cannot
                // flag the score twice.
                submit.addObserver( new IUiObserver() {
                    @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) { }
                    @Override
                    public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                        // Only the press is handled; a release returns false.
                        if (_bRelease)
                            return false;
                        // The update thread sends the pending score to the leaderboard.
                        PlatformInput.sbSubmitHighscore = true;
                        submit.m_bVisible = false;
                        DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                        return true;
                    }
                });
                v2Min.y += v2Size.y + 8 * sfWidthScale;
            }
        }

        addButton(v2Min, v2Size, "Menu", 0.5f, UiEvent.kiExitGame);
    }

    private void addLine ( String _sText )
    {
        new UiWidgetLabel(this, m_v2NextLine, _sText, m_fFontScale);
        m_v2NextLine.y -= 1.2f * m_fFontScale;
    }

    /**
     * Maps the button to a half-wide region of the button texture, u from _fU to _fU + 0.5 and v
     * from 0.5 to 1, so 0 picks the left half and 0.5 the right.
     */
    private static void setButtonTex ( UiWidgetButton _b, float _fU )
    {
        ((RdrMeshDirect)_b.m_Mesh).updateTex(0, _fU, 0.5f);
        ((RdrMeshDirect)_b.m_Mesh).updateTex(1, _fU, 1.0f);
        ((RdrMeshDirect)_b.m_Mesh).updateTex(2, _fU + 0.5f, 0.5f);
        ((RdrMeshDirect)_b.m_Mesh).updateTex(3, _fU + 0.5f, 1.0f);
    }

    /**
     * A button that leaves this menu: it removes the menu, since the game widget stays, and
     * raises its event type.
     */
    private void addButton ( Vector2 _v2Min, Vector2 _v2Size, String _sText, float _fU, final int _iEventType )
    {
        UiWidgetButton b = new UiWidgetButton(this, _v2Min, _v2Min.getAdded(_v2Size), GameConstants.kTexBtnBackgrounds, _sText);
        setButtonTex(b, _fU);
        b.addObserver( new IUiObserver() {
            @Override public void onDrag(UiWidget _widget, Vector2 _v2Delta) { }
            @Override
            public boolean onClick(UiWidget _widget, Vector2 _v2P, boolean _bRelease) {
                if (_bRelease)
                    return false;
                cleanup();
                new UiEvent( _iEventType );
                DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_click);
                return true;
            }
        });
    }
}
