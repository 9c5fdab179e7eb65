package com.mimevia.game_one.audio;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformAudio;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformInput;

/** Main SoundManager, keeping the loaded clips and the sound pool that plays them */
public class AudioManager
{
	/**
	 * Checked before any load or play, so muted calls return null and load nothing.
	 */
	public static boolean 		sbMute = false;
	public static final int 		MAX_STREAMS = 5;

	/**
	 * One slot per loaded clip, sized by kAudio_Max; a null slot is free.
	 */
	private AudioClip[]			m_SoundArr = new AudioClip[GameConstants.kAudio_Max];

	private MathUtil.Vector2	m_v2ScreenCenter = new MathUtil.Vector2();
	private MathUtil.Vector2	m_v2Temp = new MathUtil.Vector2();

	public PlatformAudio		m_SoundPool = new PlatformAudio(MAX_STREAMS);
	public float 				m_fMasterVolume = 1.0f;

	/*****************************
	 * Constructor
	 ****************************/
	public AudioManager()
	{
		// Screen center in screen pixels, taken once at construction and converted to game space
		// each time a positional sound plays.
		m_v2ScreenCenter.set(PlatformGLInterface.siWidth * 0.5f, PlatformGLInterface.siHeight * 0.5f);
	}

	/*****************************
	 * Cleanup
	 ****************************/
	public void cleanup()
	{
		int i;

		// Exceptions are swallowed so shutdown continues; the pool reference is dropped even when
		// unloading throws.
		try
		{
			for (i = 0; i < m_SoundArr.length; i++)
			{
				if (m_SoundArr[i] != null)
				{
					m_SoundArr[i].cleanup();
				}
			}
			m_SoundPool.cleanup();
		} 
		catch (Exception e)
		{
			// Ignore any exceptions here, no need for them to cause crashes.
		}
		m_SoundPool = null;
	}

	/*****************************
	 * Get the array of loaded sounds
	 ****************************/
	public AudioClip[] getSounds()
	{
		return m_SoundArr;
	}

	/*****************************
	 * Load this audio asset
	 ****************************/
	private AudioClip createAudioClip(int _iAssetID)
	{
		AudioClip[] asArr = m_SoundArr;
		int iArrLength = asArr.length;
		AudioClip asCurrent;
		AudioClip asLoadedClip;

		/* Check to see if we already have this sound loaded */
		for (int i = 0; i < iArrLength; i++)
		{
			asCurrent = asArr[i];
			if (asCurrent != null && asCurrent.m_iIdentifier == _iAssetID)
			{
				return asCurrent;
			}
		}

		/* Only a fixed number of clips can be kept. So make sure we haven't exceeded the maximum */
		try
		{
			int id = m_SoundPool.load(_iAssetID);
			asLoadedClip = new AudioClip(id, _iAssetID);
			PlatformInput.DebugPrint("AudioClip loaded as id=" + id);
			int iListPos = -1;
			// The free slot search and the store happen under the lock on m_SoundArr, which
			// removeAudioClip also takes.
			synchronized (m_SoundArr)
			{
				for (int i = 0; i < m_SoundArr.length; i++)
				{
					if (m_SoundArr[i] == null)
					{
						iListPos = i;
						break;
					}
				}
				if (iListPos == -1)
				{
					PlatformInput.DebugPrint("TOO MANY SOUNDS");
					return null;
				}
				else
				{
					m_SoundArr[iListPos] = asLoadedClip;
					return asLoadedClip;
				}
			}
			
		} 
		catch(Exception e)
		{
			// Any load failure is only logged, and null is returned.
			PlatformInput.DebugPrint("Unable to load Audio asset " + _iAssetID); 
		}
		
		return null;
	}

	/*****************************
	 * Remove this clip from the list and cleanup
	 ****************************/
	public void removeAudioClip(int _ClipID)
	{
		// Takes the pool load id (m_iSoundId), not the asset identifier, and frees only the first
		// matching slot.
		m_SoundPool.unload(_ClipID);

		synchronized (m_SoundArr)
		{
			for (int i = 0; i < m_SoundArr.length; i++)
			{
				if (m_SoundArr[i] != null && m_SoundArr[i].m_iSoundId == _ClipID)
				{
					m_SoundArr[i] = null;
					return;
				}
			}
		}
	}

	/*****************************
	 * Remove all audio clips
	 ****************************/
	public void removeAllAudioClips()
	{
		// Slots are cleared without calling each clip's cleanup; only the pool's cleanup runs.
		for (int i = 0; i < m_SoundArr.length; i++)
		{
			m_SoundArr[i] = null;
		}
		m_SoundPool.cleanup();
	}

	/*****************************
	 * Start playing this sound. (Only short ones)
	 ****************************/
	public final AudioStream startSound(int _Audio)
	{
		if (sbMute)
		{
			return null;
		}

		AudioStream audio = null;
		AudioClip asLoadedClip = createAudioClip(_Audio);
		if (asLoadedClip != null)
		{
			audio = asLoadedClip.play(1.0f);
		}
		return audio;
	}
	
	/*****************************
	 * Start playing this sound, with volume falling off by distance from the screen center. (Only short ones)
	 ****************************/
	public final AudioStream startSound(int _Audio, MathUtil.Vector2 _v2Pos, float _fMaxFalloff)
	{
		if (sbMute)
		{
			return null;
		}

		AudioStream audio = null;
		AudioClip asLoadedClip = createAudioClip(_Audio);
		if (asLoadedClip != null)
		{
			// Copied into the scratch vector so converting to game space leaves the stored center
			// unchanged.
			m_v2Temp.set(m_v2ScreenCenter);
			DspApplication.transformToGamePos(m_v2Temp);
			float fDistance = m_v2Temp.getDistance(_v2Pos);
			// Volume is max falloff divided by distance, capped at 1. With a max falloff of 50, a
			// sound 100 away plays at 0.5 and one 20 away at full volume. At zero distance the
			// division gives infinity, which the cap turns into 1. A zero or negative result plays
			// nothing.
			fDistance = _fMaxFalloff / fDistance;
			if (fDistance > 0.0f)
			{
				if (fDistance > 1.0f)
				{
					fDistance = 1.0f;
				}
				audio = asLoadedClip.play(fDistance);
			}
		}
		return audio;
	}
	
	public void preloadFile(int _iID)
	{
		m_SoundPool.preloadFile(_iID);
	}
}
