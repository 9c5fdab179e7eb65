/*
 * Checks platform-level rules. In a running game, the arrow keys must clamp the charge at its
 * maximum and wrap the aim past one turn. Switching hifi must change the tweakables once per
 * change and restore them exactly. Textures must be shared by reference count, then destroyed and
 * evicted at the last release, and buffer uploads must pass byte sizes. Both audio back ends must
 * reject bad ids, reuse loaded samples, throttle repeated plays and restart a stopped clip. The GL
 * tests wrap GLStandIn's GL in a proxy that records calls before forwarding them.
 */
package com.mimevia.game_one.platform;

import static com.mimevia.game_one.platform.PlatformTweakables.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;

import com.mimevia.android.game.R;
import com.mimevia.android.paperwars.GLStandIn;
import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.LogEntityTank;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogWeapon;
import com.mimevia.game_one.rdr.RdrTexture;
import com.mimevia.game_one.ui.UiEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		if (m_Host != null)
			m_Host.close();
	}

	@Test
	public void keysWrapTheAimAngleAndClampTheCharge()
	{
		// Set before launch so the new game is built at difficulty 1.
		DspApplication.siDifficulty = 1;
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		LogManager old = LogManager.sInstance;
		synchronized (DspApplication.sInstance)
		{
			new UiEvent(UiEvent.kiStartNewGameEvent);
		}
		assertTrue(m_Host.runUntil(() -> LogManager.sInstance != old
				&& LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId) != null, 30000));
		LogWeapon weapon = ((LogEntityTank) LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId)).m_currentWeapon;
		synchronized (DspApplication.sInstance)
		{
			// The aim is set just under one turn and the charge 0.01 under the maximum, so a
			// single key step crosses each limit.
			weapon.m_fAimAngle = 6.25f;
			weapon.m_fCharge = weapon.m_fMaximumCharge - 0.01f;
		}
		m_Host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(weapon.m_fMaximumCharge, weapon.m_fCharge, 0f);
		m_Host.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(m_Host.runUntil(() -> weapon.m_fAimAngle != 6.25f, 5000));
		// One up step adds 0.1 to 6.25 and wraps, giving 6.35 - 2π ≈ 0.067. The aim is awaited,
		// while the charge above is checked at once.
		assertEquals(6.35f - 6.2831855f, weapon.m_fAimAngle, 1e-4f);
	}

	private static int[] tweaks()
	{
		return new int[] { siDspFxExplosionLimit, siDspFxEmitterRate, siLogWeaponShotGunParticleCount,
				siLogWeaponGatlingParticleCount, ParticleEngine_MaxDirtParts, ParticleEngine_MaxSmokeParts };
	}

	@Test
	public void hifiDoublesOnlyOnAChangeAndHalvesBack()
	{
		setHifi(false);
		int[] lo = tweaks();
		setHifi(true);
		setHifi(true);
		// Two calls with true double the values only once: the explosion limit and four particle
		// counts double, while the emitter rate halves.
		assertArrayEquals(new int[] { lo[0] * 2, lo[1] / 2, lo[2] * 2, lo[3] * 2, lo[4] * 2, lo[5] * 2 }, tweaks());
		setHifi(false);
		assertArrayEquals(lo, tweaks());
	}

	@Test
	public void textureIsSharedUntilTheLastReleaseDestroysAndEvictsIt()
	{
		PlatformInput.s_pAssetManager = RuntimeEnvironment.getApplication().getAssets();
		GL10 gl = new GLStandIn().m_Gl;
		ArrayList<Integer> vDeleted = new ArrayList<Integer>();
		PlatformGLInterface.sGlInterface = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) ->
		{
			// args[1] is the names array passed to glDeleteTextures, and only its first name is
			// recorded.
			if (method.getName().equals("glDeleteTextures"))
				vDeleted.add(((int[]) args[1])[0]);
			return method.invoke(gl, args);
		});
		// Empties the texture cache so reference counting starts from zero.
		PlatformTextureLoader.cleanup();

		RdrTexture tex = PlatformTextureLoader.getTexture(3);
		assertSame(tex, PlatformTextureLoader.getTexture(3));
		// Two gets hold two references, and one release leaves the texture alive and cached, so a
		// third get returns the same object.
		PlatformTextureLoader.releaseTexture(tex);
		assertTrue(vDeleted.isEmpty());
		assertSame(tex, PlatformTextureLoader.getTexture(3));
		PlatformTextureLoader.releaseTexture(tex);
		PlatformTextureLoader.releaseTexture(tex);
		assertEquals(1, vDeleted.size());
		// After the last release the texture was deleted once, and a new get builds a new object.
		assertNotSame(tex, PlatformTextureLoader.getTexture(3));
		PlatformTextureLoader.cleanup();
	}

	@Test
	public void bufferUploadsGiveTheSizeInBytes()
	{
		GL10 gl = new GLStandIn().m_Gl;
		ArrayList<Integer> vSizes = new ArrayList<Integer>();
		PlatformGLInterface.sGlInterface = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) ->
		{
			if (method.getName().equals("glBufferData"))
				vSizes.add((Integer) args[1]);
			return method.invoke(gl, args);
		});
		PlatformGLInterface.uploadVBO(1, FloatBuffer.allocate(6));
		PlatformGLInterface.uploadIdxVBO(2, ShortBuffer.allocate(6));
		// 6 floats are 24 bytes and 6 shorts are 12.
		assertEquals(Arrays.asList(24, 12), vSizes);
	}

	@Test
	public void audioRejectsUnknownIdsAndReusesALoadedSample() throws Exception
	{
		PlatformInput.m_Context = RuntimeEnvironment.getApplication();
		PlatformAudio audio = new PlatformAudio(10);
		int iSample = audio.load(10);
		// Loading id 10 twice gives the same sample, and another id gives another sample. With a
		// count of 10, valid ids run 0..10, so -1 and 11 are refused.
		assertEquals(iSample, audio.load(10));
		assertNotEquals(iSample, audio.load(0));
		for (int iId : new int[] { -1, 11 })
			assertEquals("Asset ID out of bounds!", assertThrows(Exception.class, () -> audio.load(iId)).getMessage());
	}

	@Test
	public void playReturnsItsStreamOnceWithin100msAndSetLoopStartsNone() throws Exception
	{
		PlatformInput.m_Context = RuntimeEnvironment.getApplication();
		PlatformAudio audio = new PlatformAudio(10);
		Field field = PlatformAudio.class.getDeclaredField("m_SoundPool");
		field.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(audio));
		audio.load(0);
		int iSample = audio.load(1);
		// Robolectric's pool starts every playback as stream 1.
		assertEquals(1, audio.play(iSample, 1f));
		// A second play of the same sample right after the first returns 0 instead of a stream.
		assertEquals(0, audio.play(iSample, 1f));
		audio.setLoop(1, -1);
		// setLoop started nothing new: hit_ground was played exactly once and click never.
		assertEquals(1, pool.getResourcePlaybacks(R.raw.hit_ground).size());
		assertFalse(pool.wasResourcePlayed(R.raw.click));
	}

	@Test
	public void clipStartsAgainAfterStop() throws Exception
	{
		PlatformInput.m_Context = RuntimeEnvironment.getApplication();
		// Every clip reports a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		PlatformAudio2 audio = new PlatformAudio2(2);
		int iClip = audio.load(0);
		ShadowMediaPlayer player = shadowOf(audio.m_vMediaPlayers[0]);
		// As a device does: start in a wrong state puts the player into its error state.
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		audio.play(iClip, 1f);
		audio.stop(iClip);
		audio.play(iClip, 1f);
		// Passes only if play after stop brings the player back through preparation before
		// starting it.
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		audio.cleanup();
	}
}
