/*
 * Represents the local human player, whose single tank is looked up by the id stored in
 * PlatformInput rather than held in a field. Rewards are forwarded to that tank, and save and load
 * wrap the tank's own serialized state with a leading version int.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseUtil;
import com.mimevia.game_one.platform.PlatformInput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogPlayerHuman extends LogPlayer
{
	private static final int siVersion = 1;
	
	public LogPlayerHuman(String _sName)
	{
		super(_sName, siPlayerTypeHuman);
	}
	
	@Override
	public void grantReward(LogReward _Reward)
	{
		// If the id does not resolve to a tank, the reward is dropped without error.
		LogEntity pEntity = LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);
		if (pEntity != null && pEntity.m_eCategory == LogEntity.ECategory.kTank)
		{
			((LogEntityTank) pEntity).signalTankRewardGranted(_Reward);
		}
	}

	public void save(OutputStream _stream) throws IOException
	{
		LogEntity pEntity = LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);
		if (pEntity != null && pEntity.m_eCategory == LogEntity.ECategory.kTank)
		{
			BaseUtil.writeInt(_stream, siVersion);
			((LogEntityTank) pEntity).save(_stream);
		}
		else throw new IOException("Invalid usage: no tank to save!");
	}

	public void load(InputStream _stream) throws IOException
	{
		LogEntity pEntity = LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);
		if (pEntity != null && pEntity.m_eCategory == LogEntity.ECategory.kTank)
		{
			// Load rejects any version other than the exact one that save writes.
			if (BaseUtil.readInt(_stream) != siVersion)
				throw new IOException("Invalid Player version!");
			((LogEntityTank) pEntity).load(_stream);
		}
		else throw new IOException("Invalid usage: no tank to load!");
	}
	
	@Override
	public String toString()
	{
		return "Human Player";
	}
}
