/*
 * Checks LogWeapon rules on the Easy player tank from LogCommandTest.playerTank. Aim angles wrap
 * into one turn, and charge is clamped and read back quadratically. Cooldown and ammo gate firing,
 * and explosions hurt more near their centre. A shield absorbs damage from a finite pool and
 * spends from that pool to reflect projectiles.
 */
package com.mimevia.game_one.log;

import static org.junit.Assert.*;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogWeaponTest
{
	@Test
	public void aimWrapsAndChargeIsQuadratic()
	{
		LogWeapon gatling = LogCommandTest.playerTank(0, 0).m_currentWeapon; // charge 0..2
		gatling.setAimAngleAbs(-1f);
		// -1 + 2π ≈ 5.2832, and below, 7 - 2π ≈ 0.7168.
		assertEquals(5.2832f, gatling.getAimAngleAbs(), 1e-4f);
		gatling.setAimAngleAbs(7f);
		assertEquals(0.7168f, gatling.getAimAngleAbs(), 1e-4f);
		gatling.setCharge(1f);
		// The readings fit the square of the stored charge over the maximum: 1·1/2 = 0.5, and
		// after the clamp 2·2/2 = 2.
		assertEquals(0.5f, gatling.getCharge(), 1e-6f);
		gatling.setCharge(3f); // clamped to the maximum
		assertEquals(2f, gatling.getCharge(), 1e-6f);
	}

	@Test
	public void cooldownsAndAmmoGateFiring()
	{
		LogEntityTank tank = LogCommandTest.playerTank(0, 0);
		LogWeapon gatling = tank.m_currentWeapon;
		LogWeapon mortar = new LogWeaponMortar(tank);
		long now = BaseTimer.sInstance.m_iCurrentMillisecs;
		gatling.m_iLastFired = now - 1000;
		mortar.m_iLastFired = now - 500;
		// Exactly 1000 ms for the gatling or 500 ms for the mortar since the last shot is still
		// too soon, and one more millisecond is enough.
		assertFalse(gatling.canBeFired());
		assertFalse(mortar.canBeFired());
		gatling.m_iLastFired = now - 1001;
		mortar.m_iLastFired = now - 501;
		assertTrue(gatling.canBeFired());
		assertTrue(mortar.canBeFired());
		mortar.m_iAmmo = 0;
		assertFalse(mortar.canBeFired());
	}

	@Test
	public void blastsHurtMostNearTheirCentre()
	{
		for (int iType : new int[] { LogEntityProjectile.kMissile, LogEntityProjectile.kRoller })
		{
			LogPlayer player = LogCommandTest.playerTank(0, 0).m_pPlayer;
			LogManager manager = LogManager.sInstance;
			LogEntityTank near = (LogEntityTank) manager.createEntity(LogEntity.ECategory.kTank, 0, new Vector2(16, 0), player);
			LogEntityTank far = (LogEntityTank) manager.createEntity(LogEntity.ECategory.kTank, 0,
					new Vector2(iType == LogEntityProjectile.kMissile ? 17.9f : 19.5f, 0), player);
			near.m_iHealth = far.m_iHealth = 1000;
			// The missile drops 0.65 beside the near tank, missing it; the roller blows up a step on.
			float fX = iType == LogEntityProjectile.kMissile ? 16.65f : 15.4f;
			LogEntityProjectile shot = (LogEntityProjectile) manager.createEntity(LogEntity.ECategory.kProjectile, iType,
					new Vector2(fX, manager.m_World.m_HeightField.getHeight(fX) + 1), player);
			if (iType == LogEntityProjectile.kMissile)
				shot.setVelocity(new Vector2(0, -5));
			else
				((LogEntityProjectileRoller) shot).setThrust(new Vector2(1, 0));
			// Runs the shot until update returns false, at most 20 steps; if no blast happens, the
			// health checks fail.
			for (int i = 0; i < 20 && shot.update(); i++) { }
			assertTrue("type " + iType, far.m_iHealth < 1000);
			assertTrue("type " + iType, near.m_iHealth < far.m_iHealth);
		}
	}

	@Test
	public void shieldAbsorbsFromItsPoolAndPaysForReflections()
	{
		LogEntityTank tank = LogCommandTest.playerTank(0, 0);
		LogShield shield = new LogShield(tank, 10, 0.3f, 1f, true);
		// The shield starts with a pool of 10 and absorption 0.3, so 25 · 0.3 gives the 7.5 in the
		// comment and the pool drops to 2.
		assertEquals(17, shield.adjustIncomingDamage(25)); // 7.5 rounds to 8 absorbed
		assertEquals(2, shield.m_iShieldAmount);
		assertEquals(23, shield.adjustIncomingDamage(25)); // only 2 left to absorb
		assertEquals(25, shield.adjustIncomingDamage(25));
		assertEquals(0, shield.m_iShieldAmount);

		LogEntityProjectile missile = (LogEntityProjectile) LogManager.sInstance.createEntity(
				LogEntity.ECategory.kProjectile, 0, tank.m_v2Position, tank.m_pPlayer);
		missile.setVelocity(new Vector2(3, -4));
		Vector2 hit = tank.m_v2Position.getAdded(new Vector2(-0.6f, 0.8f));
		shield.m_iShieldAmount = 11;
		// The hit offset (-0.6, 0.8) is a unit normal. Mirroring (3, -4) across it gives (3, -4) -
		// 2·(-5)·(-0.6, 0.8) = (-3, 4), and with 11 in the pool one reflection costs 10.
		assertTrue(shield.adjustIncomingProjectile(missile, hit));
		assertEquals(-3f, missile.m_v2Velocity.x, 0.2f); // outward, same speed (length() is approximate)
		assertEquals(4f, missile.m_v2Velocity.y, 0.2f);
		assertEquals(1, shield.m_iShieldAmount);
		assertFalse(shield.adjustIncomingProjectile(missile, hit)); // needs more than 10
		shield.m_iShieldAmount = 50;
		shield.m_bReflectProjectiles = false;
		assertFalse(shield.adjustIncomingProjectile(missile, hit));
		assertEquals(50, shield.m_iShieldAmount);
	}
}
