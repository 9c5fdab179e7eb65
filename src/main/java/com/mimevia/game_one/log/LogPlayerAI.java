package com.mimevia.game_one.log;

import com.mimevia.game_one.base.MathUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * AI player that drives its tanks by pushing commands into LogManager. It re-arms its own trigger
 * on every update, so it runs every two log steps.
 */
public class LogPlayerAI extends LogPlayer implements ILogEntityListener
{
	/**
	 * Per-tank AI state: the weapon step (0 to 2), whether every weapon of the tank needs direct
	 * sight, and a countdown to the next evaluation.
	 */
	private class LogPlayerAITankState
	{
		int m_iCurrentWeaponState = 0;
		boolean m_bNeedsDirectSight = false;
		short m_iWaitOffset;
		
		LogEntityTank m_pTank;
		
		LogPlayerAITankState(LogEntityTank _pTank)
		{
			super();
			
			/*
			 * We use this to distribute the processor time for the AI
			 * over multiple frames: every tank updates roughly every
			 * five frames. The trigger offset is used, so that we never
			 * end up having all tanks updating at once, but it's 'smooth'
			 * over multiple frames.
			 */
			// The mask keeps the offset in 1..5 once the short counter wraps negative.
			m_iWaitOffset = (short) (((siTriggerOffset++ & 0x7FFF) % 5) + 1);
			
			m_pTank = _pTank;
		}
	}
	
	public static final float sfSearchRange = 15.0f;
	public static final float sfFireRange = 7f;
	private static final float sfFleeRange = 2.0f;
	
	private ArrayList<LogPlayerAITankState> m_vTanks = new ArrayList<LogPlayerAITankState>();
	int m_iDifficulty;
	
    private static final int siWeaponSwitchChance = 15;
    private static final int siPlayerOffset = 2;
	
	/**
	 * Shared by all AI players, so offsets are spread across every AI tank, not just per player.
	 */
	private static short siTriggerOffset = 0;
	
	public LogPlayerAI(String _sName, int _iDifficulty)
	{
		super(_sName, siPlayerTypeAI);
		
		// The first AI update runs one step after construction.
		super.triggerAdd(1L);
		
		m_iDifficulty = _iDifficulty;
	}
	
	@Override
	public void triggerUpdate()
	{
		super.triggerUpdate();
		
		for (LogPlayerAITankState i : m_vTanks)
		{
			// A tank is evaluated only when its countdown hits zero. A move or flee sets it to 1,
			// so that tank is evaluated again on the next update.
			if (--i.m_iWaitOffset == 0)
			{
				i.m_iWaitOffset = (short) (((siTriggerOffset++ & 0x7FFF) % 5) + 1); // reset the wait offset
				evaluateTank(i);
			}
		}
		
		// super.triggerUpdate() removed this trigger, so it must be added again here or the AI
		// stops after one update.
		super.triggerAdd(2L);
	}
	

	private void doWeaponMissileLauncher(LogPlayerAITankState _pState,
			                             MathUtil.Vector2     _v2Direction)
	{
		/*
		 * Missile launchers need a more complex handling:
		 *  - the shots only fly in an arc
		 *  - this arc means that direct shots are impossible
		 *  - The algorithm used here cycles over three updates: we
		 *    first ALIGN, then adjust the CHARGE, then FIRE
		 */
		switch (_pState.m_iCurrentWeaponState)
		{
			case 0:
			{
				// The aim is raised by up to 0.57 rad at full fire range, and the side follows the
				// sign of x. Example: a target 3.5 away gives 3.5 / 7 * 0.57 = 0.285 rad.
				float fTargetAngle = _v2Direction.getAngle();
				if (_v2Direction.x < 0)
					fTargetAngle -= (_v2Direction.length() / sfFireRange) * 0.57f;
				else
					fTargetAngle += (_v2Direction.length() / sfFireRange) * 0.57f;
				float fOldValue = _pState.m_pTank.m_currentWeapon.getAimAngleAbs();
				// Aim and charge commands carry a delta from the current value, not an absolute
				// value.
				this.addCommand(new LogCommandAdjustAimAngle(_pState.m_pTank.m_iID, fTargetAngle - fOldValue));
			}
			break;
			
			case 1:
			{
				// Example: distance 7 and a random factor of 0.4 give 2.8, then 1.5 * 2.8 / 7 =
				// 0.6 of the maximum charge.
				float   fDistance = _v2Direction.length() * MathUtil.getRandomFloat(LogManager.sInstance.m_Random, 0.3f, 0.50f);
				float   fNewValue = (1.5f * fDistance / sfFireRange) * _pState.m_pTank.m_currentWeapon.m_fMaximumCharge;
				
				float fOldValue = _pState.m_pTank.m_currentWeapon.m_fCharge;
				this.addCommand(new LogCommandAdjustCharge(_pState.m_pTank.m_iID, fNewValue - fOldValue));
			}
			break;
			
			case 2:
			{
				this.addCommand(new LogCommandTriggerWeapon(_pState.m_pTank.m_iID));
			}
			break;
		}
	}
	
	private void doWeaponGatling(LogPlayerAITankState _pState,
			MathUtil.Vector2     _v2Direction)
	{
		/*
		 * Direct fire weapons cycle over three updates: we first ALIGN,
		 * then DO NOTHING, then FIRE
		 */
		switch (_pState.m_iCurrentWeaponState)
		{
			/*
			 * We try and add some randomness to the aiming (up to pi/20
			 * in either direction)... This is kind of cheesy, and will
			 * probably result in the AI overshooting... but that's true
			 * for the gatling gun...
			 */
			case 0:
			{
				float fTargetAngle = _v2Direction.getAngle();
				fTargetAngle += MathUtil.getRandomFloat(LogManager.sInstance.m_Random,
						                -0.15707964f, 0.15707964f);
				float fOldValue = _pState.m_pTank.m_currentWeapon.getAimAngleAbs();
				this.addCommand(new LogCommandAdjustAimAngle(_pState.m_pTank.m_iID, fTargetAngle - fOldValue));
			}
			break;
			
			case 2:
			{
				this.addCommand(new LogCommandTriggerWeapon(_pState.m_pTank.m_iID));
			}
			break;
		}
	}
	
	
	/**
	 * Commands that fail checkCommand() are dropped without notice.
	 */
	private void addCommand(LogCommand _pCommand)
	{
		if (_pCommand.checkCommand())
			LogManager.sInstance.addCommand(_pCommand);
	}
	
	private void evaluateTank(LogPlayerAITankState _pState)
	{
		LogEntityTank pTargetTank = null;
		// Starting at the search range means only tanks strictly closer than 15 can be picked.
		float         fMinDistance = sfSearchRange;
		LogTargetCollector collector = new LogTargetCollector(_pState.m_pTank.m_v2Position, 
				                                              sfSearchRange, LogEntity.ECategory.kTank);
		if (collector.hasCollectedSomething())
		{
			for (LogEntity i : collector.getEntities())
			{
				LogEntityTank pTank = (LogEntityTank) i;
				// The AI's own tanks are skipped through player equality.
				if (!pTank.m_pPlayer.equals(this))
				{
					// we found an enemy tank
					float fDistance = pTank.m_v2Position.getDistance(_pState.m_pTank.m_v2Position);
					if (fDistance < fMinDistance)
					{
						pTargetTank = pTank;
						fMinDistance = fDistance;
					}
				}
			}
		}
		if (pTargetTank != null)
		{
			MathUtil.Vector2 v2Direction = pTargetTank.m_v2Position.getSubstracted(_pState.m_pTank.m_v2Position);
			
			// now check if there is direct sight between us and the target
			
			
			// if tank is too far, or we clearly need direct sight to shoot and there is none, approach!
			float fDistance       = Math.abs(v2Direction.x) * MathUtil.getRandomFloat(LogManager.sInstance.m_Random, 0.75f, 1.10f);
			boolean bForceMove    = false;
			// The ray toward the target is cast once and reused below for the weapon-switch check.
			MathUtil.Ray2d ray    = new MathUtil.Ray2d(_pState.m_pTank.m_v2Position, v2Direction);
			MathUtil.RayIntersection worldIntersection = LogManager.sInstance.m_World.m_HeightField.intersects(ray);
			
			if (_pState.m_bNeedsDirectSight)
			{
				bForceMove = worldIntersection.collidesInRange(); // there is something in range, so we need to move
			}
			// fDistance is only the horizontal gap, jittered to 0.75 to 1.10 of |x|, so the fire
			// and flee limits shift from one evaluation to the next.
			if (fDistance > sfFireRange || bForceMove)
			{
				// Example: max speed 2 and distance 10 divide by 2 * 0.05 = 0.1, giving 100, so
				// the x step becomes dx / 100.
				if (fDistance > _pState.m_pTank.m_fMaxSpeed)
					fDistance /= _pState.m_pTank.m_fMaxSpeed * 0.1f / 2.0f;
				// Movement is horizontal only.
				v2Direction.y = 0f;
				v2Direction.x /= fDistance;
				this.addCommand(new LogCommandTankMove(_pState.m_pTank.m_iID, v2Direction));
				_pState.m_iWaitOffset = 1; // we want to check against obstrocles at every frame!
			}
			else // within fire range; if our units are a little bit too close, flee
			{
				if (fDistance < sfFleeRange)
				{
					fDistance = sfFleeRange - fDistance;
					if (fDistance > _pState.m_pTank.m_fMaxSpeed)
						fDistance /= _pState.m_pTank.m_fMaxSpeed * 0.1f / 2.0f;
					v2Direction.y = 0f;
					// The negative divisor points the move away from the target.
					v2Direction.x /= -fDistance;
					this.addCommand(new LogCommandTankMove(_pState.m_pTank.m_iID, v2Direction));
					_pState.m_iWaitOffset = 1; // we want to check against obstrocles at every frame!
				}
				else
				{
					// we are in the perfect shooting range
					Random pRandom = LogManager.sInstance.m_Random;
					// Switch weapon when the ammo is empty, on a 15 in 100 roll, or when the
					// weapon needs direct sight and terrain blocks the ray.
					if (_pState.m_pTank.m_currentWeapon.m_iAmmo == 0 ||
							pRandom.nextInt(100) < siWeaponSwitchChance ||
							(_pState.m_pTank.m_currentWeapon.m_bNeedsDirectSight && worldIntersection.collidesInRange()))
					{
						addCommand(new LogCommandSwitchWeapon(_pState.m_pTank.m_iID, true));
						_pState.m_iCurrentWeaponState = 0;
					}
					else
					{
						/*
						 * This is the core of the AI, this is where we try and
						 * use the current weapon based on its ROF, trajectory, etc.
						 */
						switch (_pState.m_pTank.m_currentWeapon.m_DamageType)
						{
							case LogWeapon.kGatling:
							case LogWeapon.kShotgun:
								doWeaponGatling(_pState, v2Direction);
								break;
								
							case LogWeapon.kMissileBouncer:
							case LogWeapon.kMissileLauncher:
							case LogWeapon.kMortar:			
								doWeaponMissileLauncher(_pState, v2Direction);
								break;
								
							default:
								addCommand(new LogCommandSwitchWeapon(_pState.m_pTank.m_iID, true));
								_pState.m_iCurrentWeaponState = 0;
								// The next weapon starts at its aim step, as after the switch above.
								return;
						}
						// Cycles the weapon step 0, 1, 2, 0. Gatling fire does nothing on step 1.
						_pState.m_iCurrentWeaponState = (_pState.m_iCurrentWeaponState + 1) % 3;
					}
				}
			}
		}
	}

	/*
	 * Event handling:
	 *   Basically this is just used to remove enemy AI units that are
	 *   destroyed.
	 */
	@Override
	public void onEntityDestroy(LogEntity entity)
	{
		// The break right after remove() is required. Going on iterating would throw
		// ConcurrentModificationException.
		for (LogPlayerAITankState i : m_vTanks)
		{
			if (i.m_pTank.m_iID == entity.m_iID)
			{
				m_vTanks.remove(i);
				break;
			}
		}
		((LogEntityTank) entity).listenerRemove(this);
	}

	/**
	 * Registering as a listener lets onEntityDestroy drop this state when the tank dies.
	 */
	public void addTank(LogEntityTank _newTank)
	{
		m_vTanks.add(new LogPlayerAITankState(_newTank));
		_newTank.listenerAdd(this);
	}

	@Override
	public void onEntityRotate(LogEntity entity, float fRot) { }

	@Override
	public void onEntityMove(LogEntity entity, MathUtil.Vector2 v2Old) { }

	/**
	 * Must run after tanks and their weapons are added. The flag stays true only if every weapon
	 * needs direct sight, and a tank with no weapons keeps true.
	 */
	public void postInit()
	{
		for (LogPlayerAITankState i : m_vTanks)
		{
			i.m_bNeedsDirectSight = true;
			for (LogWeapon j : i.m_pTank.getWeapons())
			{
				if (!j.m_bNeedsDirectSight)
				{
					i.m_bNeedsDirectSight = false;
					break;
				}
			}
		}
	}
}
