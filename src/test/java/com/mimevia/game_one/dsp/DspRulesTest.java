package com.mimevia.game_one.dsp;

import static org.junit.Assert.*;

import com.mimevia.android.paperwars.PaperWarsStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DspRulesTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		if (m_Host != null)
			m_Host.close();
	}

	/** Launches to the main menu, where textures, buffers and the timer exist; returns its lock. */
	private Object menu()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		return DspApplication.sInstance;
	}

	@Test
	public void anExpiredParticleSwapsWithTheLastLivingOne()
	{
		synchronized (menu())
		{
			DspParticleEngine engine = new DspParticleEngine(null);
			DspParticleEngine.ParticleContainer smoke = engine.m_Container[1];
			for (int iLife : new int[] { 100, 5000, 6000 })
				smoke.createParticle(iLife, 0, 0, 0, 0);
			smoke.update(0.2f);
			assertEquals(2, smoke.m_iFirstAvailableParticle);
			int[] vLives = { smoke.m_Particles[0].iLifeTime, smoke.m_Particles[1].iLifeTime };
			Arrays.sort(vLives);
			assertArrayEquals(new int[] { 4800, 5800 }, vLives);
			engine.cleanup();
		}
	}

	@Test
	public void reparentingAParentlessNodeToNoParentKeepsItParentless()
	{
		DspRenderableBase node = new DspRenderableBase();
		node.reparent(null);
		assertNull(node.m_pParent);
	}
}
