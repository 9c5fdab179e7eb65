/*
 * Launches the app and checks the main menu's layout and its difficulty panel. Once settled, each
 * button must sit in its slot, and the Sound checkbox must sit wholly below HiFi. Tapping Start
 * sets m_ShowDifficultiesContainer. A press and release at (264, 152) clears that reference while
 * the panel is still a child fading out, and only later is the panel removed. The buttons must
 * then be back in their slots.
 */
package com.mimevia.game_one.ui;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiWidgetMenuMainTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		m_Host.close();
	}

	/** Menu buttons stack from (304, 272) downward, 52 apart. */
	private static boolean buttonsInSlots(UiWidgetMenuMain _Menu)
	{
		// Takes the app's lock because runUntil calls this between frames.
		synchronized (DspApplication.sInstance)
		{
			int i = 0;
			for (UiWidget w : _Menu.m_vChildren)
				if (w instanceof UiWidgetButton && !w.m_v2Offset.equals(new Vector2(304, 272 - 52 * i++)))
					return false;
			// At least three buttons are required, so a menu still being built does not pass.
			return i >= 3;
		}
	}

	@Test
	public void startOpensDifficultiesAndBackFadesThemOut()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		DspApplication app = DspApplication.sInstance;
		UiWidgetMenuMain menu = app.m_Mainmenu;
		assertTrue(m_Host.runUntil(() -> buttonsInSlots(menu), 3000));
		synchronized (app)
		{
			UiWidget hifi = null, sound = null; // the checkboxes, HiFi above Sound
			for (UiWidget w : menu.m_vChildren)
				if (w instanceof UiWidgetCheckbox)
					if (hifi == null) hifi = w; else sound = w;
			assertTrue(sound.m_v2Offset.y + sound.m_v2Size.y < hifi.m_v2Offset.y);
		}

		// Taps slot 0, which is Start.
		m_Host.tap(384, 292);
		assertTrue(m_Host.runUntil(() -> menu.m_ShowDifficultiesContainer != null, 2000));
		UiWidget panel = menu.m_ShowDifficultiesContainer;
		// Lets the panel slide in before touching it.
		m_Host.runFor(400);

		m_Host.touch(MotionEvent.ACTION_DOWN, 264, 152);
		m_Host.runFor(100);
		m_Host.touch(MotionEvent.ACTION_UP, 264, 152);
		boolean[] bFading = { false };
		assertTrue(m_Host.runUntil(() -> {
			synchronized (app)
			{
				// Records whether the panel was still a child at the moment the reference went
				// null, which is the fade-out phase.
				bFading[0] = menu.m_vChildren.contains(panel);
				return menu.m_ShowDifficultiesContainer == null;
			}
		}, 2000));
		assertTrue(bFading[0]);
		assertTrue(m_Host.runUntil(() -> {
			synchronized (app)
			{
				return !menu.m_vChildren.contains(panel);
			}
		}, 2000));
		assertTrue(buttonsInSlots(menu));
	}
}
