/*
 * Holds settings shared across the game: a build flag and title, simulation tick timing and
 * physics values, a mutable wind vector, and integer indices for audio clips and textures. Each
 * texture index selects the entry at that position in scTexNames. Each Max value is one past the
 * last index in its group, and kAudio_Max sizes the audio manager's clip table.
 */
package com.mimevia.game_one.base;

public class GameConstants
{
	/***** Release build flag */
	public static final boolean kRelease = true;

	/***** Title to use */
	public static final String kGameTitle = "Paper Wars";

	/***** Simulation */
	public static final long kGameTicks = 100l;
	/**
	 * Ticks in seconds; 0.1 s matches the 100 ms of kGameTicks.
	 */
	public static final float kGameTickTime = 0.1f;
	public static final MathUtil.Vector2 kGravity = new MathUtil.Vector2(0, -9.81f);
	/**
	 * Gravity per tick: (0, -9.81) × 0.1 gives (0, -0.981). It is computed once during class
	 * initialization, and declaring it after kGravity makes that value available.
	 */
	public static final MathUtil.Vector2 kGravityScaled = kGravity.getScaled(kGameTickTime);
	public static final float kAirFriction = -0.15f;

	/***** Wind */
	public static MathUtil.Vector2 kWind = new MathUtil.Vector2(1, 0);

	/***** Audio */
	public static final int kAudio_click = 0;
	public static final int kAudio_hit_ground = 1;
	public static final int kAudio_tank_loop = 2;
	public static final int kAudio_wpn_muzzle = 3;
	public static final int kAudio_exp_earth = 4;
	public static final int kAudio_hit_tank2 = 5;
	public static final int kAudio_wpn_gun = 6;
	public static final int kAudio_wpn_shotgun = 7;
	public static final int kAudio_exp_tank = 8;
	public static final int kAudio_hit_tank = 9;
	public static final int kAudio_wpn_laser = 10;
	/**
	 * Adding a sound needs the next index and a matching increase here, or the clip array has no
	 * slot for it.
	 */
	public static final int kAudio_Max = 11;

	/***** Names for textures */
	public static final int kTexAim = 0;
	public static final int kTexBtnBackgrounds = 1;
	public static final int kTexGenBackgrounds = 2;
	public static final int kTexCheckbox = 3;
	public static final int kTexBullet = 4;
	public static final int kTexDirt = 5;
	public static final int kTexExplosion = 6;
	public static final int kTexHitpoints = 7;
	public static final int kTexControls = 8;
	public static final int kTexLogo = 9;
	public static final int kTexLoading = 10;
	public static final int kTexMainMenu = 11;
	public static final int kTexPick = 12;
	public static final int kTexShield = 13;
	public static final int kTexSandclock = 14;
	public static final int kTexSmoke = 15;
	public static final int kTexStars = 16;
	public static final int kTexTank = 17;
	public static final int kTexTankLeft = 18;
	public static final int kTexTankRight = 19;
	public static final int kTexWeapon = 20;
	public static final int kTexFont = 21;
	/**
	 * Must stay equal to the length of scTexNames. For example, kTexFont at 21 selects the last
	 * entry, "Marker Felt.png".
	 */
	public static final int kTexMax = 22;

	/***** Array of texture names */
	public static final String[] scTexNames =
	{
			"AimArrow.png",
			"ButtonBkg.png",
			"GenericBkg.png",
			"Checkbox.png",
			"bullet.png",
			"Dirt.png",
			"Explosion2.png",
			"Heart.png",
			"Instructions.png",
			"logo.png",
			"loader.png",
			"MainMenuBkg.png",
			"Pick.png",
			"Shield.png",
			"sandclock.png",
			"Smoke.png",
			"Stars.png",
			"Tank.png",
			"ButtonLeft.png",
			"ButtonRight.png",
			"Weapons.png",
			"Marker Felt.png",
	};
}
