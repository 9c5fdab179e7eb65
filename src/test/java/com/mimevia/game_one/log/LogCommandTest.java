/*
 * Checks that tank commands validate before they run. playerTank, which the other log tests share,
 * sets the context, creates a fresh LogManager with the given difficulty and progress, and returns
 * the player's tank. Move targets and charge changes are range-checked. A weapon switch queued
 * behind a gatling trigger is refused until the burst ends.
 */
package com.mimevia.game_one.log;

import static org.junit.Assert.*;

import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.audio.AudioManager;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformInput;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogCommandTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		AudioManager.sbMute = false;
		if (m_Host != null)
			m_Host.close();
	}

	static LogEntityTank playerTank(int _iDifficulty, int _iProgress)
	{
		PlatformInput.m_Context = RuntimeEnvironment.getApplication();
		LogManager.create(7, _iDifficulty, _iProgress);
		return (LogEntityTank) LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);
	}

	@Test
	public void moveAndChargeChecksKeepTheirBounds()
	{
		LogEntityTank tank = playerTank(0, 0); // Easy: field x 0..32
		int id = tank.m_iID;
		float x = tank.m_v2MoveTo.x;
		assertFalse(new LogCommandTankMove(id, new Vector2(0.3f - x, 0)).checkCommand()); // rounds to 0
		assertTrue(new LogCommandTankMove(id, new Vector2(0.7f - x, 0)).checkCommand()); // rounds to 1
		// Taken with the two lines above, accepted targets round to 1..31 on the 0..32 field: 31.3
		// rounds to 31, while 31.7 rounds to 32 and is refused.
		assertTrue(new LogCommandTankMove(id, new Vector2(31.3f - x, 0)).checkCommand());
		assertFalse(new LogCommandTankMove(id, new Vector2(31.7f - x, 0)).checkCommand());
		// An unknown entity id fails the check.
		assertFalse(new LogCommandTankMove(-1, new Vector2(1, 0)).checkCommand());
		// direct and valid: runs at once, target kept 2 inside the edge
		LogManager.sInstance.addCommand(new LogCommandTankMove(id, new Vector2(0.7f - x, 0)));
		assertEquals(2f, tank.m_v2MoveTo.x, 1e-5f);

		LogWeapon gatling = tank.m_currentWeapon; // maximum 2
		gatling.setCharge(1.5f);
		// From 1.5, raising by 0.5 reaches the maximum of 2 exactly and is allowed, while raising
		// by 0.6 would pass it.
		assertTrue(new LogCommandAdjustCharge(id, 0.5f).checkCommand());
		assertFalse(new LogCommandAdjustCharge(id, 0.6f).checkCommand());
		assertTrue(new LogCommandAdjustCharge(id, -0.5f).checkCommand()); // charging down is allowed
		LogManager.sInstance.addCommand(new LogCommandAdjustCharge(id, 0.5f));
		assertEquals(2f, gatling.m_fCharge, 0f);
		// A tank created directly through createEntity carries no weapon.
		LogEntity bare = LogManager.sInstance.createEntity(LogEntity.ECategory.kTank, 0, new Vector2(16, 0), tank.m_pPlayer);
		assertFalse(new LogCommandAdjustCharge(bare.m_iID, 0f).checkCommand()); // no weapon
	}

	@Test
	public void noWeaponSwitchDuringAGatlingBurst()
	{
		m_Host = PaperWarsStart.launch(); // the gatling plays sounds through DspApplication
		assertTrue(m_Host.reachMainMenu());
		AudioManager.sbMute = true; // positional sound needs the game widget's camera
		synchronized (DspApplication.sInstance)
		{
			LogEntityTank tank = playerTank(0, 0);
			LogWeapon gatling = tank.m_currentWeapon;
			gatling.setAimAngleAbs(4.712f); // straight down: every round hits the ground
			// Trigger and switch are queued together, and after one manager update the gatling is
			// still current.
			LogManager.sInstance.addCommand(new LogCommandTriggerWeapon(tank.m_iID));
			LogCommandSwitchWeapon switchCmd = new LogCommandSwitchWeapon(tank.m_iID, true);
			LogManager.sInstance.addCommand(switchCmd);
			assertTrue(LogManager.sInstance.update());
			assertSame(gatling, tank.m_currentWeapon);
			// The switch stays refused through each of the next 19 rounds, and the check passes
			// only after them.
			for (int i = 1; i < 20; i++)
			{
				assertFalse("round " + i, switchCmd.checkCommand());
				gatling.triggerUpdate();
			}
			assertTrue(switchCmd.checkCommand());
		}
	}
}
