/*
 * Projectile entity with a type code, a velocity and a second listener list for projectile-only
 * events. Listeners added through the projectile overloads go into both lists. They therefore
 * receive the base move, rotate and destroy calls as well as thrust-ended and target-hit.
 * Subclasses or package code raise those through the protected signal methods.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathUtil;

import java.util.Vector;

public class LogEntityProjectile extends LogEntity
{
	/**
	 * Type code given at construction; the constants below name its values.
	 */
	public int	m_Type;
	public static final int kMissile	= 0;
	public static final int kSplitter	= 1;
	public static final int kRoller	  = 2;

	/**
	 * Stays null until setVelocity is called.
	 */
	public MathUtil.Vector2 m_v2Velocity;

	private Vector<ILogEntityProjectileListener>	m_vListener;

	protected LogEntityProjectile(int _iType, MathUtil.Vector2 _v2Position,
			LogPlayer _player)
	{
		super(LogEntity.ECategory.kProjectile, _v2Position, _player);
		m_Type = _iType;
		m_vListener = new Vector<ILogEntityProjectileListener>();
	}
	
	public void setVelocity(MathUtil.Vector2 _v2Velocity)
	{
		m_v2Velocity = _v2Velocity.clone();
	}
	
	@Override
	public String toString()
	{
		return "Projectile vel: " + m_v2Velocity.toString();
	}
	
	// Interface methods --------------------------------------------------
	public void listenerAdd(ILogEntityProjectileListener _pListener)
	{
		m_vListener.add(_pListener);
		// Also registering with the base list means this listener gets move, rotate and destroy
		// calls.
		super.listenerAdd(_pListener);
	}

	public void listenerRemove(ILogEntityProjectileListener _pListener)
	{
		m_vListener.remove(_pListener);
		// Removes the listener from both lists so they stay in step.
		super.listenerRemove(_pListener);
	}

	protected void signalThrustEnded()
	{
		for (ILogEntityProjectileListener  pListener : m_vListener)
		{
			pListener.onThrustEnded(this);
		}		
	}
	protected void signalTargetHit(MathUtil.Vector2 _v2HitPos)
	{
		for (ILogEntityProjectileListener  pListener : m_vListener)
		{
			pListener.onTargetHit(this, _v2HitPos);
		}		
	}
}
