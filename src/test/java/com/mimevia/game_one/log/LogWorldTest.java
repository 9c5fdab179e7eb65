/*
 * Checks world rules: heightfield craters, the AI's shared evaluation counter across a short
 * overflow, and level time and width per difficulty and progress. It also covers the clock that
 * runs only from difficulty 2, kill rewards with the packed tank list ending in a win, weapon
 * switching, and a tank's save and load. Most tests start from LogCommandTest.playerTank, which
 * replaces LogManager.sInstance, so each test works on its own manager.
 */
package com.mimevia.game_one.log;

import static org.junit.Assert.*;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.BaseUtil;
import com.mimevia.game_one.base.MathUtil.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogWorldTest
{
	@Test
	public void explosionLowersOnlyInsideItsRadiusDownToTheFloor()
	{
		LogHeightfield field = new LogHeightfield(0, 40, -7, 1234);
		float[] before = new float[40];
		for (int x = 0; x < 40; x++)
			before[x] = field.getHeight(x);
		// The blast centre is 1 above ground with radius 1.5, so the ground at x 10 drops by 1.5 -
		// 1 = 0.5.
		field.impactExplosion(new Vector2(10, before[10] + 1), 1.5f);
		assertEquals(before[10] - 0.5f, field.getHeight(10), 1e-5f);
		// This blast is centred 1 above the floor with radius 3. At x 18 and 23, 2.5 from the
		// centre, the crater reaches about 1.66 below the centre, past -7, so the floor holds.
		field.impactExplosion(new Vector2(20.5f, -6), 3);
		for (int x = 18; x <= 23; x++) // both sides of the centre, down to the floor
			assertEquals("x " + x, -7f, field.getHeight(x), 0f);
		for (int x = 0; x < 40; x++)
			if (Math.abs(x - 20.5f) >= 3 && Math.abs(x - 10) >= 1.5f)
				assertEquals("x " + x, before[x], field.getHeight(x), 0f);
			else
				assertTrue("x " + x, field.getHeight(x) <= before[x] && field.getHeight(x) >= -7);
	}

	@Test
	public void aiKeepsEvaluatingAfterItsSharedCounterWraps() throws ReflectiveOperationException
	{
		LogCommandTest.playerTank(0, 0);
		Field counter = LogPlayerAI.class.getDeclaredField("siTriggerOffset"); // counts evaluations
		counter.setAccessible(true);
		// Starts the static short counter at its maximum, so the next increment wraps to
		// Short.MIN_VALUE.
		counter.setShort(null, Short.MAX_VALUE);
		LogPlayerAI ai = new LogPlayerAI("AI", 0);
		LogEntityTank tank = (LogEntityTank) LogManager.sInstance.createEntity(LogEntity.ECategory.kTank, 0, new Vector2(16, 0), ai);
		new LogWeaponGatling(tank);
		ai.addTank(tank);
		for (int i = 0; i < 10; i++)
			ai.triggerUpdate();
		// For a counter that only counts up, a value above MIN_VALUE + 2 takes at least four
		// increments from MAX_VALUE, so evaluation went on after the wrap.
		assertTrue(counter.getShort(null) > Short.MIN_VALUE + 2); // evaluated again after the wrap
	}

	@Test
	public void timeAndWidthFollowDifficultyAndProgress()
	{
		// Columns: difficulty, progress, expected m_iTimeTotal, and expected field width.
		int[][] cases = { { 0, 0, 17000, 32 }, { 1, 25, 11500, 223 }, { 2, 3, 14400, 80 }, { 3, 60, 5000, 604 } };
		for (int[] c : cases)
		{
			LogCommandTest.playerTank(c[0], c[1]);
			LogWorld world = LogManager.sInstance.m_World;
			assertEquals("time " + c[0], c[2], world.m_iTimeTotal);
			assertEquals("width " + c[0], c[3], world.m_HeightField.m_iMaxX - world.m_HeightField.m_iMinX);
		}
	}

	@Test
	public void clockRunsOutAboveMediumOnly()
	{
		LogCommandTest.playerTank(1, 0);
		BaseTimer.sInstance.m_iCurrentMillisecs += 5000;
		assertFalse(LogManager.sInstance.m_World.updateAndCheckForWin());
		// At difficulty 1, five seconds pass without changing the time left.
		assertEquals(LogManager.sInstance.m_World.m_iTimeTotal, LogManager.sInstance.m_World.m_iTimeLeft);

		LogCommandTest.playerTank(2, 0);
		LogWorld world = LogManager.sInstance.m_World;
		BaseTimer.sInstance.m_iCurrentMillisecs += 1234;
		assertFalse(world.updateAndCheckForWin());
		// 1234 ms take 123 off the time left, which fits a count in 10 ms units with the remainder
		// dropped.
		assertEquals(world.m_iTimeTotal - 123, world.m_iTimeLeft);
		world.m_iTimeLeft = 5;
		BaseTimer.sInstance.m_iCurrentMillisecs += 60;
		// With 5 left and 60 ms elapsed, the count would go below zero; it stops at 0 and ends the
		// game as out of time.
		assertTrue(world.updateAndCheckForWin());
		assertTrue(world.m_vGameEndConditions[LogWorld.kGameEndCond_OutOfTime]);
		assertEquals(0, world.m_iTimeLeft);
	}

	@Test
	public void killsRewardTheKillerKeepTheTankListPackedAndEndInAWin()
	{
		LogEntityTank player = LogCommandTest.playerTank(2, 3); // Hard: the clock runs, several enemies
		LogManager manager = LogManager.sInstance;
		List<LogEntityTank> alive = new ArrayList<>(Arrays.asList(manager.m_vTanks));
		assertTrue(alive.size() >= 3);
		LogEntityTank victim = alive.get(alive.get(1) == player ? 2 : 1);
		LogReward reward = victim.m_RewardOnKill;
		int health = player.m_iHealth, time = manager.m_World.m_iTimeLeft, points = manager.m_ProgressInfo.m_iPlayerPoints;
		// Damage of 10000 kills outright. The victim's reward goes to the killer's health, the
		// world's time left and the player's points, and the victim is removed from the manager.
		victim.hit(player, 10000, new Vector2(1, 0));
		assertEquals(health + reward.m_iHealth, player.m_iHealth);
		assertEquals(time + reward.m_iTime, manager.m_World.m_iTimeLeft);
		assertEquals(points + reward.m_iPoints, manager.m_ProgressInfo.m_iPlayerPoints);
		assertNull(manager.getEntity(victim.m_iID));
		alive.remove(victim);
		// The tank array stays packed: survivors keep their order at the front, and every later
		// slot is null.
		for (int i = 0; i < manager.m_vTanks.length; i++)
			assertSame(i < alive.size() ? alive.get(i) : null, manager.m_vTanks[i]);

		for (LogEntityTank tank : alive)
			if (tank != player)
				tank.hit(player, 10000, new Vector2(1, 0));
		assertSame(player, manager.m_vTanks[0]);
		assertNull(manager.m_vTanks[1]);
		health = player.m_iHealth;
		int shield = player.m_Shield.m_iShieldAmount;
		assertTrue(manager.m_World.updateAndCheckForWin());
		assertSame(manager.m_LocalPlayer, manager.m_World.m_WinningPlayer);
		assertEquals(LogWeapon.kMissileBouncer, manager.m_World.m_RewardWeapon.m_DamageType); // 3 - 2 > 0
		assertTrue(player.hasWeapon(LogWeapon.kMissileBouncer));
		assertEquals(health + 50, player.m_iHealth);
		assertEquals(shield + 75, player.m_Shield.m_iShieldAmount);
	}

	@Test
	public void weaponSwitchWrapsAndCarriesAimAndCharge()
	{
		LogEntityTank tank = LogCommandTest.playerTank(0, 0);
		LogWeapon gatling = tank.m_currentWeapon; // weapons: gatling (max 2), shotgun, mortar (max 1)
		LogWeapon mortar = new LogWeaponMortar(tank);
		gatling.setAimAngleAbs(1.2f);
		gatling.setCharge(1f);
		// Switching backwards from the gatling wraps to the last weapon, the mortar, and switching
		// forwards from the mortar wraps back to the gatling.
		tank.switchWeapon(false);
		assertSame(mortar, tank.m_currentWeapon);
		assertEquals(1.2f, mortar.getAimAngleAbs(), 1e-6f);
		// Charge carries over as a share of the maximum: 1 of 2 becomes 0.5 of 1, and 0.25 of 1
		// becomes 0.5 of 2.
		assertEquals(0.5f, mortar.m_fCharge, 1e-6f);
		mortar.setCharge(0.25f);
		tank.switchWeapon(true);
		assertSame(gatling, tank.m_currentWeapon);
		assertEquals(0.5f, gatling.m_fCharge, 1e-6f);
	}

	@Test
	public void saveAndLoadRestoreTheTank() throws IOException
	{
		LogEntityTank tank = LogCommandTest.playerTank(0, 0);
		new LogWeaponMortar(tank).m_iAmmo = 7;
		// Switching forwards from the gatling lands on the shotgun, so the saved current weapon
		// differs from a fresh tank's.
		tank.switchWeapon(true); // shotgun
		tank.m_iHealth = 123;
		tank.setShield(new LogShield(tank, 42, 0.4f, 2.5f, false));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tank.save(out);

		LogEntityTank loaded = LogCommandTest.playerTank(0, 0); // Easy: 100 shield, 0.9, 1.5, reflecting
		loaded.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(123, loaded.m_iHealth);
		assertEquals(3, loaded.getWeapons().size());
		assertEquals(LogWeapon.kMortar, loaded.getWeapons().get(2).m_DamageType);
		assertEquals(7, loaded.getWeapons().get(2).m_iAmmo);
		assertEquals(LogWeapon.kShotgun, loaded.m_currentWeapon.m_DamageType);
		assertSame(loaded, loaded.m_currentWeapon.m_Bearer);
		assertEquals(42, loaded.m_Shield.m_iShieldAmount);
		assertEquals(0.4f, loaded.m_Shield.m_fAbsorptionPercentage, 0f);
		assertEquals(2.5f, loaded.m_Shield.m_fRadius, 0f);
		assertFalse(loaded.m_Shield.m_bReflectProjectiles);

		out.reset();
		BaseUtil.writeInt(out, 100);
		BaseUtil.writeInt(out, 1);
		BaseUtil.writeInt(out, 99);
		// A stream of three ints ending in 99 must be refused with IOException rather than loaded.
		assertThrows(IOException.class, () -> loaded.load(new ByteArrayInputStream(out.toByteArray())));
	}
}
