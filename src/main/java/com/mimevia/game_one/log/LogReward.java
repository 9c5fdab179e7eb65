/*
 * Plain value bundle of the time, health and points granted as one reward.
 */
package com.mimevia.game_one.log;

public class LogReward
{
	public int m_iTime;
	public int m_iHealth;
	public int m_iPoints;
	
	LogReward(int _iTime, int _iHealth, int _iPoints)
	{
		m_iTime = _iTime;
		m_iHealth = _iHealth;
		m_iPoints = _iPoints;
	}
}
