/*
 * Wraps one pool stream id and forwards pause, resume, stop, looping, volume and rate changes to
 * the shared pool held by the application's audio manager. It mirrors the paused, looping, volume
 * and rate values locally, so callers can read them back without asking the pool. Volume and rate
 * are forwarded only when they differ from the stored value.
 */
package com.mimevia.game_one.audio;

import com.mimevia.game_one.dsp.DspApplication;

/************************
 * Simple pause,resume system
 ***********************/
public class AudioStream
{
	private int m_iId;
	private boolean m_bContinuous;
	/**
	 * Starts false and is changed only by pause and resume.
	 */
	private boolean m_bPaused;
	private float m_fVolume;
	/**
	 * Starts at 1.0, so calling setRate(1.0f) on a new stream makes no pool call.
	 */
	private float m_fRate;

	/*****************************
	 * Constructor
	 ****************************/
	public AudioStream(int id, boolean continuous, float volume)
	{
		m_iId = id;
		m_bContinuous = continuous;
		m_fVolume = volume;
		m_fRate = 1.0f;
	}

	public boolean isPaused()
	{
		return m_bPaused;
	}

	public int getId()
	{
		return m_iId;
	}

	public void pause()
	{
		m_bPaused = true;
		DspApplication.sInstance.m_AudioManager.m_SoundPool.pause(m_iId);
	}

	public void resume()
	{
		m_bPaused = false;
		DspApplication.sInstance.m_AudioManager.m_SoundPool.resume(m_iId);
	}

	/**
	 * Stopping leaves m_bPaused unchanged.
	 */
	public void stop()
	{
		DspApplication.sInstance.m_AudioManager.m_SoundPool.stop(m_iId);
	}

	/**
	 * Continuous is sent to the pool as a loop value of -1, otherwise 0, and the flag is stored
	 * after the pool call.
	 */
	public void setContinuous(boolean continuous)
	{
		if (continuous)
		{
			DspApplication.sInstance.m_AudioManager.m_SoundPool.setLoop(m_iId, -1);
		}
		else
		{
			DspApplication.sInstance.m_AudioManager.m_SoundPool.setLoop(m_iId, 0);
		}
		m_bContinuous = continuous;
	}

	public boolean isContinuous()
	{
		return m_bContinuous;
	}

	public void setVolume(float volume)
	{
		// The pool is called only when the value changes. The stored volume starts at the volume
		// the stream was played at.
		if (m_fVolume != volume)
		{
			m_fVolume = volume;
			DspApplication.sInstance.m_AudioManager.m_SoundPool.setVolume(m_iId, m_fVolume);
		}
	}

	public float getVolume()
	{
		return m_fVolume;
	}

	public void setRate(float rate)
	{
		// Equal values skip the pool call; a change from 1.0 to 1.5 is stored and then forwarded.
		if (m_fRate != rate)
		{
			m_fRate = rate;
			DspApplication.sInstance.m_AudioManager.m_SoundPool.setRate(m_iId, m_fRate);
		}
	}

	public float getRate()
	{
		return m_fRate;
	}

}
