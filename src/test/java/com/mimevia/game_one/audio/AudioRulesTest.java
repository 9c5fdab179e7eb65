/*
 * Checks two audio rules. With the game brought to its main menu, starting every sound id from 0
 * through the laser id must leave a clip with the laser's identifier among the manager's sounds. A
 * bare AudioManager's cleanup must release its PlatformAudio pool, which shows as that pool's
 * private m_SoundPool field turning null.
 */
package com.mimevia.game_one.audio;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformAudio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		if (m_Host != null)
			m_Host.close();
	}

	@Test
	public void everySoundUpToTheLaserGetsAClip()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		// The mute flag is static, so it is set explicitly before any sound starts.
		AudioManager.sbMute = false;
		synchronized (DspApplication.sInstance)
		{
			AudioManager audio = DspApplication.sInstance.m_AudioManager;
			// The bound is inclusive, so the laser id itself is the last one started.
			for (int iId = 0; iId <= GameConstants.kAudio_wpn_laser; iId++)
				audio.startSound(iId);
			boolean bLaser = false;
			for (AudioClip clip : audio.getSounds())
				bLaser |= clip != null && clip.m_iIdentifier == GameConstants.kAudio_wpn_laser;
			assertTrue(bLaser);
		}
	}

	@Test
	public void cleanupReleasesThePoolWhileClipSlotsAreFree() throws Exception
	{
		AudioManager manager = new AudioManager();
		PlatformAudio pool = manager.m_SoundPool;
		manager.cleanup();
		Field released = PlatformAudio.class.getDeclaredField("m_SoundPool");
		released.setAccessible(true);
		assertNull(released.get(pool));
	}
}
