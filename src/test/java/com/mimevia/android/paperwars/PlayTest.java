/*
 * Plays Training matches through real input: drags and taps on the surface, held move buttons,
 * events from other pointers, and key presses, with game objects read in between. locked runs each
 * read or change of game state while holding the application object's monitor and returns the
 * supplier's result; callers with nothing to return give null. start must run first in each test,
 * since it sets m_Host and m_Tank.
 */
package com.mimevia.android.paperwars;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.mimevia.game_one.base.MathUtil.Ray2d;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.ILogHeightfieldListener;
import com.mimevia.game_one.log.LogEntity;
import com.mimevia.game_one.log.LogEntityTank;
import com.mimevia.game_one.log.LogEntityProjectileMissile;
import com.mimevia.game_one.log.LogHeightfield;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogManagerListener;
import com.mimevia.game_one.log.LogWeapon;
import com.mimevia.game_one.log.LogWeaponMissileLauncher;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformInput;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
	private PaperWarsStart m_Host;
	private LogEntityTank m_Tank;

	@After
	public void tearDown()
	{
		m_Host.close();
	}

	private static <T> T locked(Supplier<T> _Get)
	{
		synchronized (DspApplication.sInstance)
		{
			return _Get.get();
		}
	}

	/** Starts Training by tapping Start and Training, then lets the tank and camera settle. */
	private LogWeapon start()
	{
		// Set to 0 before launch, yet after the Training tap the progress info must report
		// difficulty 1.
		DspApplication.siDifficulty = 0;
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		m_Host.runFor(600);
		m_Host.tap(384, 292);
		m_Host.runFor(400);
		m_Host.tap(264, 244);
		assertTrue(m_Host.runUntil(() -> locked(() -> DspApplication.sInstance.m_bIsInGame), 5000));
		assertEquals(1, LogManager.sInstance.m_ProgressInfo.m_iDifficulty);
		m_Host.runFor(1500);
		m_Tank = locked(() -> (LogEntityTank) LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId));
		// Returns the weapon the tank holds at start; tests keep this object even if the tank
		// switches weapons later.
		return m_Tank.m_currentWeapon;
	}

	@Test
	public void dragOnAimWidgetTurnsAimAndCharges()
	{
		LogWeapon weapon = start();
		// Converts the tank's world position to surface pixels. The camera maps to the centre
		// (240, 160) of the 480 by 320 surface, and world units scale by sfResModifier. v holds
		// touch x and y, the starting aim, and two units in pixels.
		float[] v = locked(() -> {
			Vector2 cam = DspApplication.sInstance.m_Gamewidget.m_Scene.m_pCamera.m_v2InterpolatedPos;
			float fScale = DspApplication.sfResModifier;
			return new float[] { 240 + (m_Tank.m_v2Position.x - cam.x) * fScale + 2 * fScale,
					160 + (m_Tank.m_v2Position.y - cam.y) * fScale, weapon.m_fAimAngle, 2 * fScale };
		});
		// From 2 units right of the tank to 2 right and 2 up: an eighth turn, and a quarter of the
		// growth in distance (the game's approximate length) is the share of the maximum charge added.
		m_Host.touch(ACTION_DOWN, v[0], v[1]);
		m_Host.runFor(100);
		m_Host.touch(ACTION_MOVE, v[0], v[1] + v[3]);
		m_Host.runFor(300);
		m_Host.touch(ACTION_UP, v[0], v[1] + v[3]);
		m_Host.runFor(100);
		assertEquals(v[2] + Math.PI / 4, weapon.m_fAimAngle, 0.05);
		// With exact lengths, the added share is (2.83 - 2) / 4 ≈ 0.21 of the maximum charge.
		// Using the game's own length function keeps the expectation in line with it.
		assertEquals((new Vector2(2, 2).length() - new Vector2(2, 0).length()) / 4 * weapon.m_fMaximumCharge, weapon.m_fCharge, 0.05);
	}

	@Test
	public void fireButtonShootsGunRayIntoTerrainAndLaunchesMissile()
	{
		LogWeapon gun = start();
		// Lambdas cannot assign locals, so the flags live in an array: [0] for a ground hit below
		// the tank, [1] for a created missile.
		boolean[] bSeen = new boolean[2];
		locked(() -> {
			// 4.71 is close to 3π/2, which points the gun straight down at the ground under the
			// tank.
			gun.setAimAngleAbs(4.71f);
			LogManager.sInstance.m_World.m_HeightField.listenerAdd(new ILogHeightfieldListener() {
				public void onImpact(Vector2 _v2HitPos) { bSeen[0] |= _v2HitPos.y < m_Tank.m_v2Position.y; }
				public void onImpact(Vector2 _v2HitPos, float _fSize) {}
				public void onDestroy() {}
			});
			return null;
		});
		// (40, 216) is the fire button; the same tap later fires the missile launcher.
		m_Host.tap(40, 216);
		assertTrue(m_Host.runUntil(() -> locked(() -> bSeen[0]), 2000));
		assertTrue(gun.m_iLastFired > 0);

		LogWeapon missile = locked(() -> {
			LogManager.sInstance.listenerAdd(new LogManagerListener() {
				public void onLogEntityCreated(LogEntity _Entity) { bSeen[1] |= _Entity instanceof LogEntityProjectileMissile; }
			});
			// Replaces the tank's weapon with a new missile launcher and returns it for the later
			// check.
			return m_Tank.m_currentWeapon = new LogWeaponMissileLauncher(m_Tank);
		});
		m_Host.tap(40, 216);
		assertTrue(m_Host.runUntil(() -> locked(() -> bSeen[1]), 2000));
		assertTrue(missile.m_iLastFired > 0);
	}

	/**
	 * Presses near the bottom edge at _fX for 500 ms of frames, then releases and waits 300 ms. An
	 * x of 420 drives right and 60 drives left.
	 */
	private void hold(float _fX)
	{
		m_Host.touch(ACTION_DOWN, _fX, 20);
		m_Host.runFor(500);
		m_Host.touch(ACTION_UP, _fX, 20);
		m_Host.runFor(300);
	}

	@Test
	public void switchButtonNextWeaponAndHeldMoveButtonsDriveTank()
	{
		start();
		LogWeapon next = m_Tank.getWeapons().get(1);
		// (40, 280) must switch to the weapon at index 1 of the tank's list.
		m_Host.tap(40, 280);
		assertTrue(m_Host.runUntil(() -> locked(() -> m_Tank.m_currentWeapon == next), 1000));

		float fX = locked(() -> m_Tank.m_v2Position.x);
		hold(420);
		float fRight = locked(() -> m_Tank.m_v2MoveTo.x);
		assertTrue(fRight > fX + 0.2f);
		// Within 300 ms of the release, the tank must have reached its target.
		assertEquals(fRight, m_Tank.m_v2Position.x, 0.01f);
		hold(60);
		assertTrue(locked(() -> m_Tank.m_v2MoveTo.x) < fRight - 0.2f);
		assertEquals(m_Tank.m_v2MoveTo.x, m_Tank.m_v2Position.x, 0.01f);

		// A first touch whose pointer id is 1 drives too, and a cancel stops it as a release does.
		float fLeft = locked(() -> m_Tank.m_v2MoveTo.x);
		touchId1(ACTION_DOWN);
		m_Host.runFor(500);
		touchId1(ACTION_CANCEL);
		m_Host.runFor(300);
		float fStop = locked(() -> m_Tank.m_v2MoveTo.x);
		assertTrue(fStop > fLeft + 0.2f);
		m_Host.runFor(500);
		// After the cancel, another 500 ms must leave the target exactly where it stopped.
		assertEquals(fStop, locked(() -> m_Tank.m_v2MoveTo.x), 0f);
	}

	private void touchId1(int _iAction)
	{
		PointerProperties props = new PointerProperties();
		props.id = 1;
		PointerCoords coords = new PointerCoords();
		coords.x = 420;
		coords.y = PlatformGLInterface.siHeight - 20;
		long iNow = SystemClock.uptimeMillis();
		// One pointer with id 1 at the right move button, 20 above the bottom edge. The trailing
		// arguments are meta state, button state, x and y precision, device id, edge flags, source
		// and flags.
		MotionEvent event = MotionEvent.obtain(iNow, iNow, _iAction, 1, new PointerProperties[] { props },
				new PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, 0, 0);
		m_Host.m_Surface.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void dpadStepsAimAndChargeAndFiresOnRelease()
	{
		LogWeapon w = start();
		float fAim = w.m_fAimAngle;
		m_Host.key(KeyEvent.KEYCODE_DPAD_UP);
		// Each up press turns the aim by 0.1 and each down press turns it back. The aim is checked
		// after frames, but the charge below changes with no frame at all.
		assertTrue(m_Host.runUntil(() -> Math.abs(w.m_fAimAngle - fAim - 0.1f) < 1e-4f, 1000));
		m_Host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(m_Host.runUntil(() -> Math.abs(w.m_fAimAngle - fAim) < 1e-4f, 1000));

		m_Host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0f, w.m_fCharge, 0f);
		// Each right press adds 5% of the maximum charge, capped at 100%: the 21st press leaves 20
		// × 0.05 = 1, and one left press then brings it to 0.95. A left press at zero keeps 0.
		for (int i = 1; i <= 21; ++i)
		{
			m_Host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
			assertEquals(Math.min(i, 20) * 0.05f * w.m_fMaximumCharge, w.m_fCharge, 1e-4f);
		}
		m_Host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0.95f * w.m_fMaximumCharge, w.m_fCharge, 1e-4f);

		// Down and up are sent separately, so the 300 ms between them can show that nothing fires
		// while the key is held.
		m_Host.m_Activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		m_Host.runFor(300);
		assertEquals(0, w.m_iLastFired);
		m_Host.m_Activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(m_Host.runUntil(() -> w.m_iLastFired > 0, 1000));
	}

	/** The AI tank that has fired, or null. */
	private LogEntityTank firedAiTank()
	{
		// m_vTanks can hold null slots; these are skipped, along with the player's tank.
		for (LogEntityTank tank : LogManager.sInstance.m_vTanks)
			if (tank != null && tank != m_Tank)
				for (LogWeapon w : tank.getWeapons())
					if (w.m_iLastFired > 0)
						return tank;
		return null;
	}

	@Test
	public void aiTanksApproachAimAndFireAtPlayer()
	{
		start();
		// The AI only takes on tanks within its search range (15), so the player drives up to the
		// nearest AI tank: first 10 away, beyond its fire range, then 4 to 6 away where it can see.
		LogEntityTank ai = locked(() -> {
			// Takes the AI tank with the smallest x and sends the player 10 units to its left.
			LogEntityTank near = null;
			for (LogEntityTank t : LogManager.sInstance.m_vTanks)
				if (t != null && t != m_Tank && (near == null || t.m_v2Position.x < near.m_v2Position.x))
					near = t;
			m_Tank.setMoveTo(new Vector2(near.m_v2Position.x - 10, 0));
			return near;
		});
		float fX = ai.m_v2Position.x;
		// Waits until that tank heads toward the player, that is, until its target x drops below
		// where it stood.
		assertTrue(m_Host.runUntil(() -> locked(() -> ai.m_v2MoveTo.x < fX), 5000));
		locked(() -> {
			LogHeightfield field = LogManager.sInstance.m_World.m_HeightField;
			float fTo = ai.m_v2Position.x - 5;
			// Tries distances from 4 to 6 in steps of 0.5 for a spot whose point 0.4 above the
			// ground lies on a clear ray from the AI tank. If none is clear, 5 is used.
			for (float d = 4; d <= 6; d += 0.5f)
			{
				Vector2 v2To = new Vector2(ai.m_v2Position.x - d, field.getHeight(ai.m_v2Position.x - d) + 0.4f);
				if (!field.intersects(new Ray2d(ai.m_v2Position, v2To.getSubstracted(ai.m_v2Position))).collidesInRange())
				{
					fTo = v2To.x;
					break;
				}
			}
			m_Tank.setMoveTo(new Vector2(fTo, 0));
			return null;
		});
		assertTrue(m_Host.runUntil(() -> locked(() -> firedAiTank() != null), 25000));
		LogEntityTank shooter = locked(this::firedAiTank);
		// Any AI tank may be the shooter, and its aim must point toward negative x, giving a
		// negative cosine.
		assertTrue(Math.cos(shooter.m_currentWeapon.m_fAimAngle) < 0);
	}
}
