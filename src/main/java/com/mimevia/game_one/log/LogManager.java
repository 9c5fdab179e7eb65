/*
 * Runs the stepped simulation as one global instance. create builds it from the saved progress or
 * from explicit parameters, lets LogWorld populate it, then copies the tanks into an array. Each
 * update call that finds enough elapsed time performs one step: it drains queued commands, fires
 * due triggers, updates entities and asks the world for a winner. Destroyed entities report back
 * and are dropped, and listeners hear of creation, reset, a win and release.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.base.SaveGame;
import com.mimevia.game_one.base.SaveGame.PlayerSaveGameHandler;
import com.mimevia.game_one.base.SaveGame.ProgressSaveGameHandler;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.LogCommand.ECmdType;
import com.mimevia.game_one.log.LogEntity.ECategory;

import java.util.Random;
import java.util.Vector;

public class LogManager implements ILogEntityListener
{
	/**
	 * Set by create and cleared by release; LogPlayer reaches the manager through it.
	 */
	public static LogManager sInstance = null;
	
	public int m_iStep;
	public LogWorld m_World;
	public boolean m_bGameHasEnded;
	
	private LogManager(int _iWorldSeed)
	{
        this.m_Random=new Random(_iWorldSeed);

		this.m_vCommands = new Vector<LogCommand>();
		this.m_vEntities = new Vector<LogEntity>();
		this.m_vListener = new Vector<LogManagerListener>();
		this.m_vTriggers = new Vector<LogTriggerBase>();
		this.m_vPlayer = new Vector<LogPlayer>();
	}

	public void addCommand(LogCommand _command)
	{
		// A direct command that passes its check runs at once. One that fails is queued and
		// checked again at the next step.
		if(_command.m_bDirect && _command.checkCommand())
			_command.doCommand();
		else
			this.m_vCommands.add(_command);
	}

	public void addPlayer(LogPlayer _Player)
	{
		this.m_vPlayer.add(_Player);
	}

	public LogEntity createEntity(ECategory _eCategory, int _iSubCategory, Vector2 _v2Position, LogPlayer _player)
	{
		LogEntity retVal = null;
		switch (_eCategory)
		{
		case kTank:
			retVal = new LogEntityTank(_v2Position, _player);
			break;
		case kProjectile:
			switch (_iSubCategory)
			{
			case LogEntityProjectile.kMissile:
				retVal = new LogEntityProjectileMissile(_v2Position, _player);
				break;
			case LogEntityProjectile.kSplitter:
				retVal = new LogEntityProjectileSplitter(_v2Position, _player);
				break;
			case LogEntityProjectile.kRoller:
				retVal = new LogEntityProjectileRoller(_v2Position, _player);
				break;
			}
			break;
		}

		// An unknown category or projectile subtype returns null and registers nothing.
		// Registering the manager as listener is what lets onEntityDestroy drop the entity later.
		if (retVal != null)
		{
			retVal.listenerAdd(this);
			m_vEntities.add(retVal);
			signalEntityCreated(retVal);
		}

		return retVal;
	}

	public LogEntity getEntity(int _iID)
	{
		for (int i = 0 ; i < m_vEntities.size() ; ++i)
		{
			LogEntity pEntity = m_vEntities.get(i);
			if (m_vEntities.get(i).m_iID == _iID)
			{
				return pEntity;
			}
		}
		return null;
	}

	public Vector<LogEntity> getEntities(ECategory eFilterCategory)
	{
		Vector<LogEntity> vRetVal = new Vector<LogEntity>();
		for (int i = 0 ; i < m_vEntities.size() ; ++i)
		{
			LogEntity pEntity = m_vEntities.get(i);
			if (pEntity.m_eCategory == eFilterCategory)
			{
				vRetVal.add(pEntity);
			}
		}
		return vRetVal;
	}
	
	public void printEntities(ECategory _eCat)
	{
		System.out.println("Step: " + m_iStep);
		for (int i = 0 ; i < m_vEntities.size() ; ++i)
		{
			LogEntity entity = m_vEntities.get(i);
			if (entity.m_eCategory == _eCat)
			{
				System.out.println(entity.toString());
			}
		}
	}

	public static void create()
	{
		LogProgressInformation progress = 
				((SaveGame.ProgressSaveGameHandler) DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Progress)).m_LoadedProgress;
		sInstance = new LogManager(progress.m_iSeed);
		
		sInstance.m_ProgressInfo = progress;
		
		// The world must be assigned before createTankList, which only sees entities that exist at
		// that point; tanks created later never enter m_vTanks.
		LogWorld.instantiateAndAssign(sInstance, progress.m_iSeed, progress.m_iDifficulty, progress.m_iProgress);
		
		DspApplication.sInstance.m_SaveGame.loadSingleObject(SaveGame.siSaveObject_Player);
		
		sInstance.createTankList();
	}
		
	public static void create(int _iSeed, int _iDifficulty, int _iProgress)
	{
		sInstance  = new LogManager(_iSeed);
		
		sInstance.m_ProgressInfo = new LogProgressInformation(_iSeed, _iDifficulty, _iProgress);
		
		LogWorld.instantiateAndAssign(sInstance, _iSeed, _iDifficulty, _iProgress);
		
		sInstance.createTankList();
	}
	
	private void createTankList()
	{
		int iTankCount = 0;
		for(LogEntity entity : m_vEntities)
		{
			if(entity.m_eCategory == ECategory.kTank)
				++iTankCount;
		}
		
		// Counts first so the array is sized exactly, then fills it in list order.
		m_vTanks = new LogEntityTank[iTankCount];
		int iCurrentIndex = 0;
		for(LogEntity entity : m_vEntities)
		{
			if(entity.m_eCategory == ECategory.kTank)
				m_vTanks[iCurrentIndex++] = (LogEntityTank) entity;
		}
	}
	
	public boolean hasCommandOfType(ECmdType _eType)
	{
		for (int i = 0 ; i < m_vCommands.size() ; ++i)
		{
			if (m_vCommands.get(i).m_CmdType == _eType)
			{
				return true;
			}
		}
		return false;
	}

	public void listenerAdd(LogManagerListener _pListener)
	{
		if (!m_vListener.contains(_pListener))
		{
			m_vListener.add(_pListener);
		}
	}

	public void listenerRemove(LogManagerListener _pListener)
	{
		m_vListener.remove(_pListener);
	}

	@Override
	public void onEntityMove(LogEntity _pEntity,MathUtil.Vector2 _v2OldPos)
	{
	}

	@Override
	public void onEntityRotate(LogEntity _pEntity, float _fOldRot)
	{
	}
	
	@Override
	public void onEntityDestroy(LogEntity _pEntity)
	{
		if(_pEntity.m_eCategory == ECategory.kTank)
		{
			LogEntityTank tank = (LogEntityTank) _pEntity;
			// m_vTanks keeps live tanks packed at the front with nulls after them. Removing B from
			// [A, B, C, null] shifts C left and nulls its old slot, giving [A, C, null, null].
			// Removing the last tank just nulls its own slot, because the copy loop never runs.
			for(int i = 0;i < m_vTanks.length;++i)
			{
				if(m_vTanks[i] != null)
				{
					if(tank.m_iID == m_vTanks[i].m_iID)
					{
						int j;
						for(j = i + 1;j < m_vTanks.length && m_vTanks[j] != null;++i,++j)
							m_vTanks[i] = m_vTanks[j];
						// clear the slot of the last tank that was moved forward
						m_vTanks[j - 1] = null;
						break;
					}
				}
				else
					break;	
			}
		}
		m_vEntities.remove(_pEntity);
		_pEntity.listenerRemove(this);
	}
	

	public void release()
	{
		// Entities are cleaned up before listeners hear onDestroy, and the singleton is cleared
		// last.
		for (int i = 0 ; i < m_vEntities.size() ; ++i)
		{
			m_vEntities.get(i).cleanup();
		}
		signalDestroy();
		m_World.cleanup();
		sInstance = null;
	}
	
	
	public void removePlayer(LogPlayer logPlayer)
	{
		m_vPlayer.remove(logPlayer);
	}
	
	public void reset()
	{
		BaseTimer.sInstance.reset();
		m_iLastStepTick = BaseTimer.sInstance.m_iCurrentMillisecs;
		m_iStep = 0;
		m_bGameHasEnded = false;
		// Wind is drawn from the Random seeded by the world seed, so the same seed and draw order
		// repeat it.
		GameConstants.kWind.x = MathUtil.getRandomFloat(m_Random, -2.f, 2.f);			
		signalReset();
	}
	
	public void setLocalPlayer(LogPlayer _player)
	{
		m_LocalPlayer = _player;
	}

	private void signalDestroy()
	{
		// Iterates a copy so a listener may remove itself during onDestroy.
		Vector<LogManagerListener> vClone = (Vector<LogManagerListener>) m_vListener.clone();
		for (LogManagerListener listener : vClone)
		{
			listener.onDestroy();
		}
	}

	private void signalEntityCreated(LogEntity _pEntity)
	{
		for (LogManagerListener listener : m_vListener)
		{
			listener.onLogEntityCreated(_pEntity);
		}
	}
	
	private void signalOnPlayerWon(LogPlayer _pPlayer)
	{
		// With no winner or a non-human winner, both the progress and player save handlers get
		// m_bSkip set before saveToDisc runs.
		if(_pPlayer == null || _pPlayer.m_iType != LogPlayer.siPlayerTypeHuman)
		{
			ProgressSaveGameHandler progressHandler = (ProgressSaveGameHandler) DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Progress);
			progressHandler.m_bSkip = true;
			PlayerSaveGameHandler playerHandler = (PlayerSaveGameHandler) DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Player);
			playerHandler.m_bSkip = true;
		}
		else
		{
			// For a human win, 600 time left at difficulty 1 adds 600 / 30 = 20 points, so a
			// higher difficulty earns more for the same time.
			this.m_ProgressInfo.m_iPlayerPoints += m_World.m_iTimeLeft / (10.0f * (4 - this.m_ProgressInfo.m_iDifficulty));
			this.m_ProgressInfo.m_iProgress += 1;
		}
		
		for (LogManagerListener listener : m_vListener)
		{
			listener.onPlayerWon(_pPlayer);
		}
		
		DspApplication.sInstance.m_SaveGame.saveToDisc();
	}
	
	private void signalReset()
	{
		for (LogManagerListener listener : m_vListener)
		{
			listener.onReset();
		}
	}
		
	public void triggerAdd(LogTriggerBase _pTrigger)
	{
		if (!m_vTriggers.contains(_pTrigger))
		{
			m_vTriggers.add(_pTrigger);
		}
	}
	
	public void triggerRemove(LogTriggerBase _pTrigger)
	{
		m_vTriggers.remove(_pTrigger);
	}
	
	public boolean update()
	{
		final long delta = BaseTimer.sInstance.m_iCurrentMillisecs - m_iLastStepTick;
		boolean bRetVal = false;
		// Runs at most one step per call and none after the game has ended; the return value tells
		// whether a step ran.
		if(delta > GameConstants.kGameTicks && !m_bGameHasEnded)
		{
			bRetVal = true;
			
			// step
			while (m_vCommands.size() > 0)
			{
				LogCommand pCommand = m_vCommands.get(0);
				if (pCommand.checkCommand())
				{
					pCommand.doCommand();
				}
				// commands that fail their check are dropped as well
				m_vCommands.remove(0);
			}
			
			int iNumTriggersToCheck = m_vTriggers.size();
			// The index only moves past triggers that are not yet due. A fired trigger that is
			// still at that index is visited again, and the countdown caps visits at the list size
			// taken before the loop.
			for (int iElement = 0 ; iNumTriggersToCheck > 0 && m_vTriggers.size() > iElement ; --iNumTriggersToCheck)
			{
				LogTriggerBase pTrigger = m_vTriggers.elementAt(iElement);
				if (m_iStep >= pTrigger.getTriggerStep())
				{
					pTrigger.triggerUpdate();
				}
				else
				{
					++iElement;
				}
			}
			
			// When update returns false the index stays put, relying on that entity having been
			// removed; otherwise the same entity is updated again.
			for (int i = 0 ; i < m_vEntities.size() ; )
			{
				LogEntity pEntity = m_vEntities.get(i);
				if(pEntity.update())
					++i;
			}
			m_bGameHasEnded = m_World.updateAndCheckForWin();
			if(m_bGameHasEnded)
				signalOnPlayerWon(m_World.m_WinningPlayer);
			else
			{
				// The step counter and timer advance only while the game continues, so a win
				// freezes them.
				m_iStep++;
				BaseTimer.sInstance.step();
				m_iLastStepTick = BaseTimer.sInstance.m_iCurrentMillisecs;
			}
		}
		return bRetVal;
	}
	
	public final float collidesWithOtherTank(LogEntityTank _tank)
	{
		// Stops at the first empty slot. Returns the overlap with the first other tank closer than
		// 1.2: at distance 0.9 that is 0.3, and 0 means no overlap.
		for(int i = 0;i < m_vTanks.length && m_vTanks[i] != null;++i)
		{
			if(_tank.m_iID != m_vTanks[i].m_iID)
			{										
				float fDistance = _tank.m_v2Position.getDistance(m_vTanks[i].m_v2Position);
				if(fDistance < 1.2f)
					return 1.2f - fDistance;
			}
		}
		return 0.f;
	}
	
	public LogPlayer m_LocalPlayer;

	public LogProgressInformation m_ProgressInfo;
	
	/**
	 * Timer milliseconds at the last step; update measures elapsed time against kGameTicks from
	 * here.
	 */
	public long m_iLastStepTick = 0L;

	public final Random m_Random;

	private Vector<LogCommand> m_vCommands;
	public Vector<LogEntity> m_vEntities;
	private Vector<LogManagerListener> m_vListener;
	private Vector<LogTriggerBase> m_vTriggers;
	public Vector<LogPlayer> m_vPlayer;
	
	public LogEntityTank[] m_vTanks;
}
