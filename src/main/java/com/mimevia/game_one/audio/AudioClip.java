/*
 * Pairs a sound pool load id with an asset identifier so one loaded sound can be played through
 * the application's shared audio manager pool and unloaded later. Playing scales the given volume
 * by the master volume and wraps the pool's stream id in an AudioStream, which the clip also keeps
 * as its latest stream.
 */
package com.mimevia.game_one.audio;

import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformInput;

public class AudioClip
{
	/**
	 * Id returned by the pool's load call; play and unload pass it back to the pool.
	 */
	public final int 			m_iSoundId;
	/**
	 * The audio manager compares this against requested asset ids so it can reuse a loaded clip.
	 */
	public final int 			m_iIdentifier;

	private AudioStream			m_AudioStream;

	/*****************************
	 * Constructor
	 ****************************/
	public AudioClip(int _soundId, int _identifier)
	{
		m_iSoundId = _soundId;
		m_iIdentifier = _identifier;
	}

	/*****************************
	 * Start the sound
	 ****************************/
	public AudioStream play(float _fVolume)
	{
		AudioStream audio = null;

		// When muted, null is returned before the pool is touched.
		if (AudioManager.sbMute)
		{
			return null;
		}

		int iStreamId = DspApplication.sInstance.m_AudioManager.m_SoundPool.play(m_iSoundId, DspApplication.sInstance.m_AudioManager.m_fMasterVolume * _fVolume);
		// A zero stream id counts as a failed play, so null is returned and m_AudioStream keeps
		// its earlier value.
		if (iStreamId != 0)
		{
			// With master volume 0.5 and _fVolume 0.8, both the pool and the stream get 0.4.
			m_AudioStream = new AudioStream(iStreamId, false, DspApplication.sInstance.m_AudioManager.m_fMasterVolume * _fVolume);
			audio = m_AudioStream;
		}
		return audio;
	}

	/*****************************
	 * Cleanup
	 ****************************/
	public void cleanup()
	{
		PlatformInput.DebugPrint("Unloading " + m_iIdentifier);
		DspApplication.sInstance.m_AudioManager.m_SoundPool.unload(m_iSoundId);
	}
}
