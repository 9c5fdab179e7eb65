/*
 * Tracks a named human or AI player and the entities it owns. When its last entity is removed, the
 * player unregisters itself from the running LogManager.
 */
package com.mimevia.game_one.log;

import java.util.Vector;

public class LogPlayer extends LogTriggerBase
{
	public static final int siPlayerTypeHuman = 0;
	public static final int siPlayerTypeAI = 1;
	
	private static int siPlayerID = 0; 
	
	LogPlayer(String _sName, int _iType)
	{
		this.m_iType = _iType;
		this.m_vEntities = new Vector<LogEntity>();
		this.m_sName = _sName;
	}
	
	public void addEntity(LogEntity _pEntity)
	{
		this.m_vEntities.add(_pEntity);
	}
	

	public void removeEntity(LogEntity _pEntity)
	{
		// The empty check runs even if the entity was never held.
		this.m_vEntities.remove(_pEntity);
		if(this.m_vEntities.size() == 0)
		{
			LogManager.sInstance.removePlayer(this);
		}
	}

	@Override
	public boolean equals(Object _Other)
	{
		if (_Other instanceof LogPlayer)
		{
			LogPlayer player =  (LogPlayer) _Other;
			return player.m_iPlayerID == this.m_iPlayerID;
		}
		return false;
	}
	
	public void grantReward(LogReward _Reward)
	{
	}
	
	public final int m_iType;
	/**
	 * Taken from a static counter at construction, and equals compares only this value.
	 */
	public final int m_iPlayerID = siPlayerID++;
	public final String m_sName;

	private Vector<LogEntity> m_vEntities;
	
}
