/*
 * Models a tank's shield: a pool of shield points that absorbs a share of incoming damage and, if
 * enabled, reflects projectiles, with a circular collider that follows the owner tank. Its save
 * format is two ints then two floats, read back in the same order by the stream constructor. The
 * owner is not stored and must be supplied on load.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseUtil;
import com.mimevia.game_one.base.MathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogShield
{
	public boolean   m_bReflectProjectiles;
	public int       m_iShieldAmount;
	public float     m_fAbsorptionPercentage;
	
	private MathUtil.Circle  m_ShieldCollider;
	public float             m_fRadius;
	
	private LogEntityTank  m_Owner;
	
	public LogShield(LogEntityTank _Owner, int _iAmount, float _fAbsorption, float _fRadius,
			         boolean _bReflectProjectiles)
	{
		m_bReflectProjectiles   = _bReflectProjectiles;
		m_iShieldAmount         = _iAmount;
		m_fAbsorptionPercentage = _fAbsorption;
		m_fRadius               = _fRadius;
		m_Owner                 = _Owner;
		m_ShieldCollider        = new MathUtil.Circle(_Owner.m_v2Position, _fRadius);
	}
	
	public LogShield(LogEntityTank _Owner, InputStream _stream) throws IOException
	{
		m_Owner = _Owner;
		m_bReflectProjectiles   = BaseUtil.readInt(_stream) == 1;
		m_iShieldAmount         = BaseUtil.readInt(_stream);
		m_fAbsorptionPercentage = BaseUtil.readFloat(_stream);
		m_fRadius               = BaseUtil.readFloat(_stream);
		m_ShieldCollider     = new MathUtil.Circle(_Owner.m_v2Position, m_fRadius);
	}
	
	public int adjustIncomingDamage(int _iDamage)
	{
		// The absorbed share is rounded to the nearest int; if the shield cannot cover it, all
		// remaining shield is used. Example: damage 20 at 0.5 absorbs 10, so with 25 shield points
		// 15 remain and 10 damage passes, while with 6 points the shield drops to 0 and 14 passes.
		int iAbsorbed = (int) ((_iDamage * m_fAbsorptionPercentage) + 0.5f);

		if (iAbsorbed < m_iShieldAmount)
		{
			m_iShieldAmount -= iAbsorbed;
		}
		else
		{
			iAbsorbed = m_iShieldAmount;
			m_iShieldAmount = 0;
		}

		return _iDamage - iAbsorbed;
	}
	
	public  boolean adjustIncomingProjectile(LogEntityProjectile _projectile, MathUtil.Vector2 _v2ProjPos)
	{
		boolean bResult = false;
		// Reflection needs more than 10 shield points and costs 10. The projectile keeps its speed
		// but is redirected along the line from the shield centre to the hit point.
		if (m_bReflectProjectiles && m_iShieldAmount > 10)
		{
			/*
			 * We should carry out the reflection here! This needs to happen
			 * now, we also handle damaging of the shield.
			 * 
			 * The normal vector here is the line between the projectile hit position
			 * and the position of the shield center.
			 */
			MathUtil.Vector2 v2Normal = _v2ProjPos.getSubstracted(m_Owner.m_v2Position);
			v2Normal.scale(_projectile.m_v2Velocity.length() / v2Normal.length());
			_projectile.m_v2Velocity.set(v2Normal);
			m_iShieldAmount -= 10;
			bResult         = true;
		}
		return bResult;
	}
	
	public MathUtil.Circle getCollider()
	{
		// The centre is re-synced to the owner's current position on every call, so callers get a
		// collider at the tank's present location.
		m_ShieldCollider.m_v2Center.set(m_Owner.m_v2Position);
		return m_ShieldCollider;
	}
	
	public boolean isInRange(MathUtil.Vector2 _v2Position)
	{
		return (m_Owner.m_v2Position.getDistance(_v2Position) <= m_fRadius);
	}
	
	public void save(OutputStream _stream) throws IOException
	{
		BaseUtil.writeInt(_stream, m_bReflectProjectiles ? 1 : 0);
		BaseUtil.writeInt(_stream, m_iShieldAmount);
		BaseUtil.writeFloat(_stream, m_fAbsorptionPercentage);
		BaseUtil.writeFloat(_stream, m_fRadius);
	}
}
