/*
 * Taps main-menu buttons at fixed screen positions and checks the results. The Controls page hides
 * the menu, high scores and ad, and its back control restores them. The Sound checkbox's click
 * plays through Robolectric's SoundPool shadow only when sound is on. Quit finishes the activity.
 * menu() launches the app and gives the y of a button slot; when a saved game exists, Continue
 * takes a slot and the slots below it move down.
 */
package com.mimevia.game_one.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import com.mimevia.android.game.R;
import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.audio.AudioManager;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.LogProgressInformation;
import com.mimevia.game_one.platform.PlatformAudio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		m_Host.close();
	}

	/** Reaches the main menu with its buttons slid in; returns the centre y of menu slot _i. */
	private float menu(int _i)
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		// Waits 600 ms for the buttons to finish sliding in before any tap.
		m_Host.runFor(600);
		// Continue takes slot 1 when a saved game exists, and the later buttons move down.
		return 292 - 52 * (_i + (LogProgressInformation.saveGameExists() ? 1 : 0));
	}

	private int adVisibility()
	{
		return m_Host.m_Activity.findViewById(R.id.ad).getVisibility();
	}

	@Test
	public void controlsShowsInstructionsAndBackRestoresMenu()
	{
		float fY = menu(1);
		UiWidgetMenuMain menu = DspApplication.sInstance.m_Mainmenu;
		UiWidgetDesktop desktop = DspApplication.sInstance.m_UiDesktop;
		m_Host.tap(384, fY);
		UiWidget page = null;
		// The last instructions page among the desktop's children is kept, or null if there is
		// none.
		for (UiWidget child : desktop.m_vChildren)
			page = child instanceof UiWidgetInstructions ? child : page;
		assertTrue(page != null);
		assertFalse(menu.m_bVisible);
		assertFalse(desktop.m_Highscores.m_bVisible);
		assertEquals(View.GONE, adVisibility());

		// (424, 28) is where the instructions page's back control sits.
		m_Host.tap(424, 28);
		assertFalse(desktop.m_vChildren.contains(page));
		assertTrue(menu.m_bVisible);
		assertTrue(desktop.m_Highscores.m_bVisible);
		assertEquals(View.VISIBLE, adVisibility());
	}

	@Test
	public void menuPressClicksThroughSoundPoolOnlyWithSoundOn() throws Exception
	{
		// Sound is switched on before launch so the first tap turns it off.
		AudioManager.sbMute = false;
		menu(0);
		Field pool = PlatformAudio.class.getDeclaredField("m_SoundPool");
		pool.setAccessible(true);
		// PlatformAudio holds the SoundPool privately, so it is reached by reflection to get its
		// shadow.
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(DspApplication.sInstance.m_AudioManager.m_SoundPool));
		// The Sound checkbox turns sound off before its own click, which then stays silent.
		m_Host.tap(70, 250);
		assertTrue(AudioManager.sbMute);
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
		m_Host.tap(70, 250);
		assertFalse(AudioManager.sbMute);
		// wasResourcePlayed covers every earlier play. Since it was false after the first tap, it
		// becoming true here means this tap made the click.
		assertTrue(sounds.wasResourcePlayed(R.raw.click));
	}

	@Test
	public void quitFinishesActivity()
	{
		float fY = menu(2);
		m_Host.tap(384, fY);
		assertTrue(m_Host.runUntil(() -> m_Host.m_Activity.isFinishing(), 5000));
	}
}
