/*
 * Plays whole levels through the launched app under Robolectric and checks what happens when they
 * end: the post-game menu, the next level, score submission, saved progress, and settings and high
 * scores across a restart, plus the back key during play. Widgets are found by the text their
 * labels draw and tapped at their centre once they have slid in. A level is ended by adding a game
 * trigger that kills tanks the way a hit would. Reads of game state go through sync or a
 * synchronized block on DspApplication.sInstance. Host calls that run frames (runUntil, runFor,
 * tap) stay outside that lock.
 */
package com.mimevia.game_one.ui;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;

import com.mimevia.android.game.R;
import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.audio.AudioManager;
import com.mimevia.game_one.base.BaseUtil;
import com.mimevia.game_one.base.MathUtil.RectAA;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.dsp.DspScene;
import com.mimevia.game_one.log.*;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrFont;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.function.Supplier;

/** Issue 6: the end of a level, driven through the real start. */
@RunWith(RobolectricTestRunner.class)
public class LevelEndTest
{
	/**
	 * The launched app. highscoresAndSettingsSurviveARestart replaces it mid-test, so tearDown
	 * closes whichever instance is current.
	 */
	private PaperWarsStart m_Host;

	@After
	public void tearDown() { if (m_Host != null) m_Host.close(); }

	/**
	 * Evaluates _Get while holding the app's monitor. Lambdas given to runUntil therefore read
	 * game state under the same lock as the blocks here.
	 */
	private static <T> T sync(Supplier<T> _Get) { synchronized (DspApplication.sInstance) { return _Get.get(); } }

	private static String text(UiWidgetLabel _Label)
	{
		try {
			// RdrFont keeps its text in the private field m_sText, so it is read by reflection. A
			// reflection failure becomes a test failure rather than a null.
			Field f = RdrFont.class.getDeclaredField("m_sText");
			f.setAccessible(true);
			// A label without a font gives null, which never equals a searched text, so find steps
			// over it.
			return _Label.m_Font == null ? null : (String) f.get(_Label.m_Font);
		} catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	/** The widget holding a label with this text (a button's label gives the button). */
	private static UiWidget find(UiWidget _Root, String _sText)
	{
		// The search is depth-first in child order and returns the first match. A matching label
		// is tested before the search goes into its own children.
		for (UiWidget w : _Root.m_vChildren)
		{
			// A matching label yields its parent, not itself. For example, the "Start" label
			// inside a button returns the button, whose clip rect spans the whole button.
			UiWidget hit = w instanceof UiWidgetLabel && _sText.equals(text((UiWidgetLabel) w)) ? _Root : find(w, _sText);
			if (hit != null)
				return hit;
		}
		return null;
	}

	/** Waits for the labelled widget to appear and slide in, then taps its middle. */
	private void tap(String _sText)
	{
		// Waits up to 5 s for the widget to exist. The assertion message is the text, so a failure
		// names the missing widget.
		assertTrue(_sText, m_Host.runUntil(() -> sync(() -> find(DspApplication.sInstance.m_UiDesktop, _sText) != null), 5000));
		// Waits 700 ms so that the slide-in has finished and m_ClipRect holds the resting
		// position.
		m_Host.runFor(700);
		RectAA r = sync(() -> find(DspApplication.sInstance.m_UiDesktop, _sText).m_ClipRect);
		// Taps the rect's middle. For example, a rect from (304, 272) to (464, 312) is tapped at
		// (384, 292).
		m_Host.tap((r.m_v2LowerLeft.x + r.m_v2UpperRight.x) / 2, (r.m_v2LowerLeft.y + r.m_v2UpperRight.y) / 2);
	}

	private void play(String _sDifficulty)
	{
		tap("Start");
		tap(_sDifficulty);
		assertTrue(m_Host.runUntil(() -> sync(() -> DspApplication.sInstance.m_bIsInGame), 5000));
	}

	/**
	 * The cast fails if siPlayerTankId names an entity that is not a tank.
	 */
	private static LogEntityTank me() { return (LogEntityTank) LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId); }

	/**
	 * Destroys every AI tank (a win) or the player's tank (a loss, with _iPoints earned) in the next
	 * game step, as a hit there would (a kill between update and render leaves the scene a dead
	 * tank to draw); returns the post-game menu.
	 */
	private UiWidget end(boolean _bWin, int _iPoints)
	{
		// The trigger is added under the lock so that the game loop never sees it half-registered.
		synchronized (DspApplication.sInstance)
		{
			LogManager.sInstance.triggerAdd(new LogTriggerBase() {
				@Override public void triggerUpdate()
				{
					super.triggerUpdate();
					// The loop runs over a copy, so it visits the tanks as they were even if a
					// kill changes m_vTanks.
					LogEntityTank[] vTanks = LogManager.sInstance.m_vTanks.clone();
					// ai is the first slot that is not the player. It is the killer credited on a
					// loss.
					LogEntityTank me = me(), ai = vTanks[0] == me ? vTanks[1] : vTanks[0];
					// The points are set before the kill so that the post-game menu shows them,
					// for example "Points: 77".
					if (!_bWin)
						LogManager.sInstance.m_ProgressInfo.m_iPlayerPoints = _iPoints;
					// The test (t == me) != _bWin picks every other tank on a win and only the
					// player on a loss. A damage of 1 << 20 kills outright, as these tests rely
					// on.
					for (LogEntityTank t : vTanks)
						if (t != null && (t == me) != _bWin)
							t.hit(_bWin ? me : ai, 1 << 20, new Vector2(0, 1));
				}
			});
		}
		// One-element array, so the lambda can hand the menu it found back out.
		UiWidget[] menu = new UiWidget[1];
		assertTrue(m_Host.runUntil(() -> sync(() -> {
			// Only direct children of m_Gamewidget are searched, for up to 10 s.
			for (UiWidget w : DspApplication.sInstance.m_Gamewidget.m_vChildren)
				if (w instanceof UiWidgetMenuPostgame)
					menu[0] = w;
			return menu[0] != null;
		}), 10000));
		return menu[0];
	}

	private static String state(LogEntityTank _Tank)
	{
		// Health, shield, current weapon type and each weapon's ammo, in one string. Two tanks
		// compare equal exactly when all of these match.
		StringBuilder s = new StringBuilder(_Tank.m_iHealth + " shield " + _Tank.m_Shield.m_iShieldAmount + " current " + _Tank.m_currentWeapon.m_DamageType);
		for (LogWeapon w : _Tank.getWeapons())
			s.append(" ").append(w.m_DamageType).append(":").append(w.m_iAmmo);
		return s.toString();
	}

	/**
	 * True only when the main menu exists and the game widget is gone.
	 */
	private boolean inMainMenu() { return sync(() -> DspApplication.sInstance.m_Mainmenu != null && DspApplication.sInstance.m_Gamewidget == null); }

	@Test
	public void wonLevelShowsRewardAndNextLevelKeepsTheTank()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		play("Training");
		int iProgress = sync(() -> LogManager.sInstance.m_ProgressInfo.m_iProgress);
		// Switching to the shotgun makes the carried-over weapon state differ from a fresh tank's.
		tap("Switch!");
		assertEquals(LogWeapon.kShotgun, (int) sync(() -> me().m_currentWeapon.m_DamageType));

		UiWidget menu = end(true, 0);
		// Snapshot taken after the win and before Next Level.
		String sSaved = sync(() -> {
			assertNotNull(find(menu, "Level won!"));
			assertNotNull(find(menu, "Health +100"));
			assertNotNull(find(menu, "Shield +75"));
			return state(me());
		});
		// A new level brings a new LogManager. Keeping the old one lets the wait below tell the
		// two apart.
		LogManager old = LogManager.sInstance;
		tap("Next Level");
		assertTrue(m_Host.runUntil(() -> sync(() -> LogManager.sInstance != old && DspApplication.sInstance.m_bIsInGame), 5000));
		assertEquals(iProgress + 1, (int) sync(() -> LogManager.sInstance.m_ProgressInfo.m_iProgress));
		// The player's tank keeps health, shield, current weapon and ammo into the next level.
		assertEquals(sSaved, sync(() -> state(me())));
	}

	@Test
	public void winWithoutAnAimWidgetStillOpensThePostGameMenu()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		// Builds a game widget by hand instead of playing, so the player tank id can be made to
		// resolve to nothing.
		synchronized (DspApplication.sInstance)
		{
			UiWidgetGame game = new UiWidgetGame(DspApplication.sInstance.m_UiDesktop);
			LogManager.create(7, 0, 0);
			game.m_Scene = new DspScene();
			PlatformInput.siPlayerTankId = -1; // resolves to no tank, so no aim widget is made
			game.initializeUI();
			game.onPlayerWonInternal(LogManager.sInstance.m_LocalPlayer);
			// The post-game menu must be the last child added, even though no aim widget exists.
			assertTrue(game.m_vChildren.get(game.m_vChildren.size() - 1) instanceof UiWidgetMenuPostgame);
		}
	}

	@Test
	public void lostLevelSubmitsScoreToItsBoardAndMenuReturns()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		play("Challenge");
		UiWidget menu = end(false, 77);
		assertNotNull(sync(() -> find(menu, "Level lost!")));
		assertNotNull(sync(() -> find(menu, "Points: 77")));

		tap("Submit");
		// The HighScoreManager stub logs each submission, and ShadowLog keeps the log. The board
		// name is the difficulty that was played.
		assertTrue(m_Host.runUntil(() -> ShadowLog.getLogsForTag("HighScoreManager").stream()
				.anyMatch(l -> l.msg.equals("submitScore 77 board Challenge")), 5000));
		tap("Menu");
		assertTrue(m_Host.runUntil(this::inMainMenu, 5000));
	}

	@Test
	public void wonLevelThenMenuOffersContinueWhichResumesIt()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		play("Training");
		end(true, 0);
		// Progress after the win, before leaving, which Continue must restore.
		int iSaved = sync(() -> LogManager.sInstance.m_ProgressInfo.m_iProgress);
		tap("Menu");
		assertTrue(m_Host.runUntil(this::inMainMenu, 5000));
		assertTrue(sync(LogProgressInformation::saveGameExists));

		tap("Continue");
		assertTrue(m_Host.runUntil(() -> sync(() -> DspApplication.sInstance.m_bIsInGame), 5000));
		assertEquals(iSaved, (int) sync(() -> LogManager.sInstance.m_ProgressInfo.m_iProgress));
		// Training was played, and its difficulty index is expected to be 1.
		assertEquals(1, (int) sync(() -> LogManager.sInstance.m_ProgressInfo.m_iDifficulty));
	}

	@Test
	public void highscoresAndSettingsSurviveARestart()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		// The current flags are kept so that the expected values are their negations, whatever
		// state earlier tests left.
		boolean bHiFi = PlatformTweakables.sbHiFi, bMute = AudioManager.sbMute;
		tap("HiFi");
		tap("Sound");
		assertEquals(!bHiFi, PlatformTweakables.sbHiFi);
		assertEquals(!bMute, AudioManager.sbMute);
		play("Training");
		end(false, 150);
		tap("Menu");
		assertTrue(m_Host.runUntil(this::inMainMenu, 5000));
		play("Training");
		end(false, 420);
		tap("Menu");
		assertTrue(m_Host.runUntil(this::inMainMenu, 5000));
		// The panel shows exactly the table's rows, best first, after each return to the menu.
		java.util.List<String> vRows = sync(this::rows);
		assertEquals(2, vRows.size());
		// The 420 loss ranks above the 150 loss.
		assertTrue(vRows.get(0), vRows.get(0).startsWith("1. - Level ") && vRows.get(0).endsWith(" (420)"));
		assertEquals(vRows, sync(() -> {
			java.util.List<String> vLabels = new java.util.ArrayList<>();
			for (UiWidget w : DspApplication.sInstance.m_UiDesktop.m_Highscores.m_vChildren)
				vLabels.add(text((UiWidgetLabel) w));
			return vLabels;
		}));
		// The panel must report a non-zero m_iEntryCount.
		assertTrue(sync(() -> DspApplication.sInstance.m_UiDesktop.m_Highscores.m_iEntryCount) > 0);

		m_Host.close();
		// The statics survive in the JVM, so they are reset to the old values before relaunch. The
		// checks at the end can then pass only if the toggled values are loaded from storage.
		PlatformTweakables.setHifi(bHiFi);
		AudioManager.sbMute = bMute;
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		// The high-score table must reload with the same rows.
		assertEquals(vRows, sync(this::rows));
		assertEquals(!bHiFi, PlatformTweakables.sbHiFi);
		assertEquals(!bMute, AudioManager.sbMute);
	}

	/** The table's rows as the panel words them, read from its saved form: version, count, (level, points) pairs. */
	private java.util.List<String> rows()
	{
		// Reads the table through its saved form. For example, count 1 followed by the pair (3,
		// 420) gives the row "1. - Level 3 (420)".
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		java.util.List<String> vRows = new java.util.ArrayList<>();
		try {
			DspApplication.sInstance.m_UiDesktop.m_Highscores.save(out);
			java.io.InputStream in = new java.io.ByteArrayInputStream(out.toByteArray());
			// The leading version int is skipped.
			BaseUtil.readInt(in);
			for (int i = 1, n = BaseUtil.readInt(in); i <= n; ++i)
				vRows.add(i + ". - Level " + BaseUtil.readInt(in) + " (" + BaseUtil.readInt(in) + ")");
		} catch (java.io.IOException e) { throw new AssertionError(e); }
		return vRows;
	}

	@Test
	public void backDuringGameReturnsToMainMenuWithAd()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		play("Training");
		View ad = m_Host.m_Activity.findViewById(R.id.ad);
		// The ad view is hidden while a game runs. The back key must show it again along with the
		// main menu.
		assertTrue(m_Host.runUntil(() -> ad.getVisibility() == View.GONE, 5000));

		m_Host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(m_Host.runUntil(() -> inMainMenu() && ad.getVisibility() == View.VISIBLE, 5000));
	}
}
