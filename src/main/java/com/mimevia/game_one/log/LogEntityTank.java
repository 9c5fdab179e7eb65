/*
 * A tank entity that sits on the height field and moves each tick toward a target x. It holds a
 * list of weapons with one current, an optional shield, and listeners told of hits, death, firing,
 * shield hits and rewards. Damage goes through hit: the shield adjusts it first, what is left
 * lowers health, and at zero health the source's player gets the kill reward and the tank cleans
 * up. Reflecting shields are handled through incomingProjectile. save and load write and read
 * health, weapons with ammo, the active weapon type and an optional shield, in that order.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseUtil;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.Circle;
import com.mimevia.game_one.base.MathUtil.Ray2d;
import com.mimevia.game_one.base.MathUtil.RayIntersection;
import com.mimevia.game_one.base.MathUtil.Vector2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class LogEntityTank extends LogEntity {
	public static final float sfMaxMovSpeed = 1.0f;
	public static final float sfSize = 0.6f;

	public LogEntityTank(Vector2 _v2Position, LogPlayer _player)
	{
		super(ECategory.kTank, _v2Position, _player);
		// The caller's vector is changed in place to sit 0.5 above the terrain, and that same
		// object becomes the initial move target.
		_v2Position.y = LogManager.sInstance.m_World.m_HeightField.getHeight(_v2Position.x)+0.5f;
		this.setPosition(_v2Position);
		m_v2MoveTo = _v2Position;
		m_iHealth = 100;
		m_fSpeedModifier = 1.0f;
		this.alignToWorld();
		// Collision circle of radius sfSize, its center lowered by 0.5 on the next line.
		m_CollisionShape = new Circle(_v2Position, sfSize);
		((Circle) m_CollisionShape).m_v2Center.y -= 0.5f;
	}

	public void setShield(LogShield _shield)
	{
		m_Shield = _shield;
	}
	
	/**
	 * Does nothing when the tank has no shield.
	 */
	public void addShieldAmount(int _iRewardShield)
	{
		if(m_Shield != null)
		{
			m_Shield.m_iShieldAmount += _iRewardShield;
		}
	}
	
	public void addWeapon(LogWeapon _weapon)
	{
		m_vAvailableWeapons.add(_weapon);
		
		// The first weapon added becomes the current one.
		if(m_currentWeapon == null)
		{
			m_currentWeapon = _weapon;
		}
	}
	

	public RayIntersection calcIntersectionToShields(Ray2d _Ray)
	{
		if(m_Shield!=null)
		{
			RayIntersection retVal = m_Shield.getCollider().collides(_Ray);
			// Only hits within the ray's length (t at most 1) count; otherwise, or without a
			// shield, null is returned.
			if((retVal.m_bCollides)&&(retVal.m_fRayT<=1.0f))
			{
				return retVal;
			}
		}
		
		return null;
	}
	
	
	public void cleanup()
	{
		for(int i=0;i<m_vAvailableWeapons.size();++i)
		{
			m_vAvailableWeapons.get(i).cleanup();
		}

		super.cleanup();
	}
	
	public void hit(LogEntity _DmgSource, int _iDmg, Vector2 _v2DmgDirection)
	{			
		if(m_Shield != null)
		{
			// Shield listeners get new minus old damage, so 150 reduced to 40 reports -110.
			int iNewDamage = m_Shield.adjustIncomingDamage(_iDmg);
			if(iNewDamage != _iDmg)
			{
				signalTankShieldHit(m_Shield, iNewDamage-_iDmg, _v2DmgDirection);
			}
			_iDmg = iNewDamage;
		}
		// Damage reduced to zero or below has no further effect.
		if(_iDmg >0)
		{
			m_iHealth  -= _iDmg;
			this.signalHit( _iDmg, _v2DmgDirection);
			if(m_iHealth<=0)
			{
				// The kill reward goes to the player owning the damage source, such as the firing
				// missile's player.
				_DmgSource.m_pPlayer.grantReward(m_RewardOnKill);
				this.signalDie();
				this.cleanup();
			}
		}
	}
	
	public boolean incomingProjectile(LogEntityProjectile _projectile, int _iDmg, Vector2 _v2ProjPos)
	{
		// True means no shield or the shield dealt with the projectile; otherwise the tank takes
		// the damage along the projectile's unit velocity and returns false so the caller ends the
		// projectile.
		if((m_Shield==null) || m_Shield.adjustIncomingProjectile(_projectile, _v2ProjPos))
		{
			return true;
		}
		hit(_projectile, _iDmg, _projectile.m_v2Velocity.getScaled(1.0f/_projectile.m_v2Velocity.length()));
		return false;
	}
	
	public void listenerAdd(ILogEntityTankListener _pListener) //! registers a specific listener
	{
		m_vListener.add( _pListener );
		super.listenerAdd(_pListener);
	}

	public void listenerRemove(ILogEntityTankListener _pListener) //! unregisters a listener
	{
		m_vListener.remove(_pListener);
		super.listenerRemove(_pListener);
	}

	public void setMoveTo(Vector2 _v2MoveTo)
	{
		// Keeps the target 2 units inside the height field edges; the passed vector is clamped in
		// place and kept.
		_v2MoveTo.x = MathUtil.clamp(_v2MoveTo.x, LogManager.sInstance.m_World.m_HeightField.m_iMinX + 2.0f, LogManager.sInstance.m_World.m_HeightField.m_iMaxX - 2.0f);
		m_v2MoveTo= _v2MoveTo;
	}
	
	private void signalDie()
	{
		for(int i=0;i<m_vListener.size();++i)
		{
			m_vListener.get(i).onTankDie();
		}
	    
	}
	private void signalHit(int _iDmg, Vector2 _v2DmgDirection)
	{
		for(int i=0;i<m_vListener.size();++i)
		{
			m_vListener.get(i).onTankHit(_v2DmgDirection, _iDmg);
		}
	}
	
	public void signalTankFireWeapon(LogEntityTank _pEntity, Vector2 _v2Target, Vector2 _v2Direction)
	{
		for(int i=0;i<m_vListener.size();++i)
		{
			m_vListener.get(i).onTankFireWeapon(_v2Target, _v2Direction);
		}
	}
	
	public void signalTankShieldHit(LogShield _shield, int _iDmg, Vector2 _v2DmgDirection)
	{
		for(int i=0;i<m_vListener.size();++i)
		{
			m_vListener.get(i).onTankShieldHit(_shield, _v2DmgDirection, _iDmg);
		}
	}
	

	public void signalTankRewardGranted(LogReward _Reward)
	{
		if(_Reward != null )
		{
			// Health is capped at 1000 and the reward's health is trimmed to the amount actually
			// gained, so at 950 a reward of 100 becomes 50 for the listeners.
			int iNewHealth = m_iHealth+_Reward.m_iHealth;
			if(iNewHealth>1000)
			{
				iNewHealth =1000;
				_Reward.m_iHealth = iNewHealth-m_iHealth;
			}
			m_iHealth = iNewHealth;

			// Time and points count only for human players.
			if(m_pPlayer.m_iType == LogPlayer.siPlayerTypeHuman)
			{
				LogManager.sInstance.m_World.m_iTimeLeft += _Reward.m_iTime;
				LogManager.sInstance.m_ProgressInfo.m_iPlayerPoints += _Reward.m_iPoints;
			}
			
			for(int i=0;i<m_vListener.size();++i)
			{
				m_vListener.get(i).onTankRewardGranted(_Reward);
			}
		}
	}
	
	public void switchWeapon(boolean _bNext)
	{
		int iNextIdx = m_vAvailableWeapons.indexOf(m_currentWeapon);

		if(_bNext)
			{++iNextIdx;}
		else
			{--iNextIdx;}
		// Wraps both ways: with 3 weapons, stepping back from index 0 gives -1 % 3 = -1, then +3 =
		// 2.
		iNextIdx %= m_vAvailableWeapons.size();
		// wrap around when stepping back from the first weapon
		if(iNextIdx < 0)
			{iNextIdx += m_vAvailableWeapons.size();}
		
		LogWeapon nextWeapon = m_vAvailableWeapons.get(iNextIdx);
		
		// Carries over the aim angle and the charge fraction, so 5 of 10 becomes half of the new
		// weapon's maximum.
		nextWeapon.setAimAngleAbs(m_currentWeapon.getAimAngleAbs());
		nextWeapon.setCharge(m_currentWeapon.m_fCharge/m_currentWeapon.m_fMaximumCharge * nextWeapon.m_fMaximumCharge);
		
		m_currentWeapon = nextWeapon;
	}

	
	   public String toString()
	   {
		   	String sRetval = super.toString();

		   	sRetval = sRetval.concat("\n Tank! Weapons:\n");
		   	for(int i = 0;i<m_vAvailableWeapons.size();++i)
		   	{
			   	sRetval=sRetval.concat("- " + m_vAvailableWeapons.get(i).toString()+"\n");
		   	}
		   	return sRetval;
	 	}
	

	public boolean update()
	{
		v2NewPos.set(m_v2Position.clone());
		if(v2NewPos.x != m_v2MoveTo.x)
		{
			// A non-zero result pushes the tank by that amount inside the world bounds and resets
			// the target there; otherwise it steps toward the target by at most sfMaxMovSpeed
			// times the speed modifier, so a target 3 away with modifier 1 is reached over three
			// ticks.
			float fOtherTank = LogManager.sInstance.collidesWithOtherTank(this);
			if(fOtherTank == 0)
			{
				v2NewPos.x += MathUtil.clamp(m_v2MoveTo.x-v2NewPos.x, -sfMaxMovSpeed*m_fSpeedModifier,sfMaxMovSpeed*m_fSpeedModifier);
			}else
			{
				v2NewPos.x = MathUtil.clamp(v2NewPos.x + fOtherTank,  LogManager.sInstance.m_World.m_HeightField.m_iMinX,LogManager.sInstance.m_World.m_HeightField.m_iMaxX);
				 m_v2MoveTo.x = v2NewPos.x;
			}
		}

		float fHeightDelta = m_v2Position.y - (LogManager.sInstance.m_World.m_HeightField.getHeight(v2NewPos.x)+0.39600003f); //<-- ~0,4 tank size; should be centralized
		if(fHeightDelta>0)
		{
			fHeightDelta = Math.min(fHeightDelta, 0.5f); // prevent tanks from falling down the heightfield!
		}
		// A negative delta lifts the tank to the ground at once; a positive one lowers it by at
		// most 0.5.
		v2NewPos.y -= fHeightDelta;

		this.setPosition(v2NewPos);
		
		// Tilts the tank by the terrain normal's angle minus a quarter turn.
		setOrientation(LogManager.sInstance.m_World.m_HeightField.getNormal(v2NewPos.x).getAngle()-MathUtil.kHalfPI);
		
		return super.update();
	}

	public boolean hasWeapon(int iWeaponType)
	{
		for(LogWeapon weapon : m_vAvailableWeapons)
		{
			// Weapons are identified by their damage type.
			if(weapon.m_DamageType == iWeaponType)
				return true;
		}
		return false;
	}
	
	public void save(OutputStream _stream) throws IOException
	{
		// The write order must match load exactly.
		BaseUtil.writeInt(_stream, this.m_iHealth);
		
		BaseUtil.writeInt(_stream, this.m_vAvailableWeapons.size());
		for(LogWeapon weapon : m_vAvailableWeapons)
		{
			BaseUtil.writeInt(_stream, weapon.m_DamageType);
			BaseUtil.writeInt(_stream, weapon.m_iAmmo);
		}
		// Requires a current weapon; with an empty weapon list this dereferences null.
		BaseUtil.writeInt(_stream, m_currentWeapon.m_DamageType);

		if(m_Shield!= null)
		{
			BaseUtil.writeInt(_stream, 1);
			m_Shield.save(_stream);
		}else
		{
			// The 0/1 flag is read back in load as the shield count.
			BaseUtil.writeInt(_stream, 0);
		}
	}
	
	public void load(InputStream _stream) throws IOException
	{
		this.m_iHealth = BaseUtil.readInt(_stream);
		
		m_vAvailableWeapons.clear();
		int iNumWeapons = BaseUtil.readInt(_stream);
		for(int i=0;i<iNumWeapons;++i)
		{
			int iWeaponType =  BaseUtil.readInt(_stream);
			
			LogWeapon weapon = LogWeapon.valueOf(iWeaponType, this);
			if(weapon==null)
			{
				// An unknown type aborts loading and leaves the rest of the stream unread.
				throw new IOException("Unknown Weapontype!");	
			}

			weapon.m_iAmmo =  BaseUtil.readInt(_stream);
		}
		
		int iActiveWeapon = BaseUtil.readInt(_stream);
		
		// If no weapon matches, the current weapon stays unchanged.
		for(LogWeapon weapon : m_vAvailableWeapons)
		{
			if(weapon.m_DamageType==iActiveWeapon)
			{
				this.m_currentWeapon=weapon;
				break;
			}
		}
		
		int iNumShields = BaseUtil.readInt(_stream);
		for(int i=0;i<iNumShields;++i)
		{
			// Each shield read replaces the previous one.
			setShield(new LogShield(this,_stream));
		}
	}
	
	public Vector<LogWeapon> getWeapons(){return m_vAvailableWeapons;}
	// variables
	private Vector<LogWeapon> m_vAvailableWeapons = new Vector<LogWeapon>();

	// reward
	public LogReward m_RewardOnKill;
	
	// shield
	public LogShield m_Shield;

	// movement
	public float m_fWeaponAimMin = 0.2f;
	public float m_fWeaponAimMax = 1.4f;
	public float m_fMaxSpeed = sfMaxMovSpeed;
	public Vector2 m_v2MoveTo;
	public int m_iHealth;
	/**
	 * Scales the per-tick movement limit used in update.
	 */
	public float m_fSpeedModifier;
	public LogWeapon m_currentWeapon;
	
	// listener
	private Vector<ILogEntityTankListener> m_vListener = new Vector<ILogEntityTankListener>();
	
	// reusable scratch position
	static private Vector2 v2NewPos = new Vector2();
}
