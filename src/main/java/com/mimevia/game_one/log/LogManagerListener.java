package com.mimevia.game_one.log;

/**
 * No-op callbacks for manager events; subclasses override only the ones they need.
 */
public class LogManagerListener
{
	public void onLogEntityCreated(LogEntity _pEntity)
	{
	}
	
	public void onReset()
	{
	}
	
	public void onPlayerWon(LogPlayer _pPlayer)
	{
	}

	public void onDestroy()
	{
	}
}
