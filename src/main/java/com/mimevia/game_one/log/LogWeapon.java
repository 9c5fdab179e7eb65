/*
 * Base class for tank weapons. Integer damage-type constants index a static table holding two ints
 * per type (a first value and the starting ammo), plus a name table, and valueOf maps a type to
 * its subclass. The constructor attaches the weapon to its bearer tank and derives ammo and the
 * direct-sight flag from the type. Charge and aim angle are kept in range by their setters,
 * trigger stamps the fire time, and createProjectile spawns a projectile at the bearer. As a
 * LogTriggerBase it can be scheduled with the log manager.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformInput;

public class LogWeapon extends LogTriggerBase implements Cloneable
{
	/*
	 * Damage types
	 */
	public static final int kMortar                 = 0x0004;
	public static final int kRoller                 = 0x0005;
	public static final int kMissileBouncer         = 0x0002;
	public static final int kSplitter               = 0x0007;
	public static final int kLaser                  = 0x0001;
	public static final int kMissileLauncher        = 0x0003;
	public static final int kShotgun                = 0x0006;
	public static final int kGatling                = 0x0000;
	
	
	/**
	 * Sizes both tables; every damage-type constant must stay below it.
	 */
	public static final int kMaxWeaponTypes = 8; // maximum number of weapon types... for random spawn
	
	// two entries per damage type; the second one is the ammunition
	public static final int[]  svWeaponCat   = new int[kMaxWeaponTypes * 2];
	public static final String[] svWeaponNames = new String[kMaxWeaponTypes];
	/**
	 * Entry type*2 holds the first value and type*2+1 the ammo: kLaser (1) fills indices 2 and 3
	 * with 8 and 200.
	 */
	static
	{
		svWeaponCat[(kGatling * 2) + 0] = 0;
		svWeaponCat[(kGatling * 2) + 1] = 1000; // ammunition
		svWeaponNames[kGatling]         = "Gatling Gun";
		
		svWeaponCat[(kMissileBouncer * 2) + 0] = 0;
		svWeaponCat[(kMissileBouncer * 2) + 1] = 150; // ammunition
		svWeaponNames[kMissileBouncer]  = "Bouncing Missile";
		
		svWeaponCat[(kLaser * 2) + 0]         = 8;
		svWeaponCat[(kLaser * 2) + 1]         = 200;
		svWeaponNames[kLaser]                 = "Laser";
		
		svWeaponCat[(kMissileLauncher * 2) + 0] = 1;
		svWeaponCat[(kMissileLauncher * 2) + 1] = 100;
		svWeaponNames[kMissileLauncher]       = "Missile Launcher";
		
		svWeaponCat[(kMortar * 2) + 0]        = 4;
		svWeaponCat[(kMortar * 2) + 1]        = 200;
		svWeaponNames[kMortar]                = "Mortar";
		
		svWeaponCat[(kRoller * 2) + 0]        = 5;
		svWeaponCat[(kRoller * 2) + 1]        = 200;
		svWeaponNames[kRoller]                = "Roller";
		
		svWeaponCat[(kSplitter * 2) + 0]      = 6;
		svWeaponCat[(kSplitter * 2) + 1]      = 200;
		svWeaponNames[kSplitter]              = "Splitter";
		
		svWeaponCat[(kShotgun * 2) + 0]       = 0;
		svWeaponCat[(kShotgun * 2) + 1]       = 100;
		svWeaponNames[kShotgun]               = "Shotgun";
	}
	
	/**
	 * Any value without a case, such as 8, yields null.
	 */
	public static final LogWeapon valueOf(int _iDamageType, LogEntityTank _tank)
	{
		LogWeapon weapon = null;
		switch (_iDamageType)
		{
			case kGatling:
				weapon = new LogWeaponGatling(_tank);
				break;
			
			case kLaser:
				weapon = new LogWeaponLaser(_tank);
				break;
				
			case kMissileLauncher:
				weapon = new LogWeaponMissileLauncher(_tank);
				break;
				
			case kMissileBouncer:
				weapon = new LogWeaponBouncer(_tank);
				break;
				
			case kMortar:
				weapon = new LogWeaponMortar(_tank);
				break;
				
			case kRoller:
				weapon = new LogWeaponRoller(_tank);
				break;
				
			case kSplitter:
				weapon = new LogWeaponSplitter(_tank);
				break;
				
			case kShotgun:
				weapon = new LogWeaponShotgun(_tank);
				break;
		}
		
		return weapon;
	}
	
	public final int       m_DamageType;
	
	public final float     m_fMaximumCharge;
	public final float     m_fMinimumCharge;
	public float           m_fCharge;
	
	public float           m_fAimAngle;
	
	public       long      m_iLastFired;
	
	public       int       m_iAmmo;
	
	public       boolean   m_bCanBeSwitched;
	
	public final boolean   m_bNeedsDirectSight;
	
	public final LogEntityTank m_Bearer;
	
	/**
	 * The weapon registers with the bearer before its own fields are assigned. Starting ammo comes
	 * from the table, for example 1000 for kGatling.
	 */
	protected LogWeapon(LogEntityTank _Bearer, int _iDmgType, float _fMinCharge, float _fMaxCharge)
	{
		m_Bearer           = _Bearer;
		m_Bearer.addWeapon(this);
		
		this.m_DamageType  = _iDmgType;
		setCharge(0.0f);
		m_fMaximumCharge   = _fMaxCharge;
		m_fMinimumCharge   = _fMinCharge;
		this.m_iAmmo       = svWeaponCat[(_iDmgType * 2) + 1];
		this.m_iLastFired  = 0;
		this.m_bCanBeSwitched = true;
		setAimAngleAbs(0.0f);
		
		// The AI reads this flag to switch weapons when the height field blocks the ray to its
		// target. Unlisted types fall back to false with a debug message.
		switch (_iDmgType)
		{
			case kGatling:
			case kLaser:
			case kShotgun:
				m_bNeedsDirectSight = true;
				break;
				
			case kMortar:
			case kMissileLauncher:
			case kMissileBouncer:
			case kSplitter:
			case kRoller:
				m_bNeedsDirectSight = false;
				break;
				
			default:
				m_bNeedsDirectSight = false;
				PlatformInput.DebugPrint("Invalid Damage Type " + String.valueOf(_iDmgType) + " no direct-sight-setting chosen, yet!");
				break;
		}
	}

	
	/**
	 * Shallow copy through Object.clone: the copy shares the bearer reference, and null is
	 * returned if cloning throws.
	 */
	@Override
	protected LogWeapon clone()
	{
		LogWeapon clone = null;
		try
		{
			clone = (LogWeapon) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return clone;
	}
	
	
	/**
	 * Equality is bearer plus damage type, so two weapons of one type on the same tank compare
	 * equal.
	 */
	@Override
	public boolean equals(Object _other)
	{
		boolean bReturn = false;
		if (_other instanceof LogWeapon)
		{
			LogWeapon weapon = (LogWeapon) _other;
			// use the tank id, and the ai or player name?
			bReturn = weapon.m_Bearer.equals(this.m_Bearer) && this.m_DamageType == weapon.m_DamageType;
		}
		return bReturn;
	}
	
	public String toString()
	{
		return " Ammo: " + m_iAmmo + ", DmgType: " + m_DamageType;
	}
	
	
	/*
	 * Do we need a 'changedCharge'? Something like this, maybe we want to have some
	 * kind of self-learning for the different AI levels or so?
	 */
	
	public boolean canBeFired()
	{
		return m_iAmmo > 0;
	}

	public void  setCharge(float _fCharge)
	{
		m_fCharge = MathUtil.clamp(_fCharge, m_fMinimumCharge, m_fMaximumCharge  );
	}

	/**
	 * The stored charge is mapped quadratically: with minimum 0, maximum 10 and charge 5, fPart is
	 * 0.5 and the result is 0 + 0.25 * 10 = 2.5.
	 */
	public float getCharge()
	{
		// use quadratic charging
		float fPart = (m_fCharge / (m_fMaximumCharge - m_fMinimumCharge));
		return m_fMinimumCharge + ((fPart * fPart) * m_fMaximumCharge);
	}
	
	/*
	 * Generic functions, that every weapon needs to redefine to function correctly:
	 */
	
	public void trigger()
	{
		// The base only records the current millisecond time as the last shot.
		m_iLastFired = BaseTimer.sInstance.m_iCurrentMillisecs;
	}
	
	protected LogEntityProjectile createProjectile(int _iType)
	{
		// The new projectile starts at the bearer's position and belongs to the bearer's player.
		return (LogEntityProjectile) LogManager.sInstance.createEntity(LogEntity.ECategory.kProjectile, 
				                                                       _iType, 
																		m_Bearer.m_v2Position,
																		m_Bearer.m_pPlayer);
	}
	
	public float getAimAngleAbs()
	{
		return m_fAimAngle;
	}
	

	public void setAimAngleAbs(float _fAngle)
	{
		// Wraps into [0, 2π) for angles from -2π upward: -0.5 becomes 2π - 0.5 and 7 becomes about
		// 0.72. Java's % keeps the sign of the dividend, so values below -2π stay negative.
		m_fAimAngle = (_fAngle + MathUtil.k2PI) % MathUtil.k2PI;
	}
	
	
}
