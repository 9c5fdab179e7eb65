/*
 * Checks rendering rules that need the game at its main menu. menu() launches the host and returns
 * DspApplication.sInstance, which each test holds as its lock. A particle container keeps its live
 * particles packed after one expires. A trail's index ring and per-node fade follow its update
 * count, and every sky star quad covers a quarter of the texture atlas on each side.
 */
package com.mimevia.game_one.dsp;

import static org.junit.Assert.*;

import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.ui.UiEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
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
			// Lifetimes are in ms. One update of 0.2 s expires the first particle and leaves 4800
			// and 5800. The freed slot 0 is refilled from the end, so the next free slot is 2.
			// Sorting makes the check independent of which survivor moved.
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
	/** A trail on a parent that has stood still for one update, each update 0.01 s long. */
	private static DspRenderableFxTrail trail()
	{
		BaseTimer.sInstance.m_fCurrentTimeDelta = 0.01f;
		DspRenderableFxTrail trail = new DspRenderableFxTrail(new DspRenderableBase());
		trail.update();
		return trail;
	}

	private static void step(DspRenderableFxTrail _Trail, float _fX)
	{
		_Trail.m_pParent.m_v2Position.x += _fX;
		_Trail.update();
	}

	@Test
	public void aTrailIndexesEveryNodeToTheNewestAndFadesEachByItsOwnLifetime()
	{
		synchronized (menu())
		{
			// short steps: the ring of 36 nodes wraps long before the length limit
			DspRenderableFxTrail trail = trail();
			for (int k = 1; k <= 40; k++)
			{
				step(trail, 0.7f);
				ShortBuffer vIdx = trail.m_Mesh.m_IdxBuffer;
				// After k steps the trail has k + 1 nodes, capped at 36, with two indices per
				// node. The last index names the newest node's second vertex; for example, k = 37
				// wraps to node 1 and index 3.
				assertEquals(2 * Math.min(k + 1, 36), vIdx.limit());
				assertEquals(2 * (k % 36) + 1, vIdx.get(vIdx.limit() - 1));
			}
			// long steps: from step 19 on the length limit drops the oldest, so nodes 7 to 25 remain
			trail = trail();
			for (int k = 1; k <= 25; k++)
				step(trail, 2f);
			// Each node has eight colour floats, and offset 3 is the first vertex's alpha. Node s
			// is 26 - s updates old and loses 0.01 per update, so node 7 sits at 0.81.
			for (int s = 7; s < 25; s++)
				assertEquals(1f - (26 - s) * 0.01f, trail.m_Mesh.m_ColBuffer.get(s * 8 + 3), 1e-5f);
		}
	}
	@Test
	public void eachStarQuadSpansOneTileOfTheAtlas()
	{
		synchronized (menu())
		{
			new UiEvent(UiEvent.kiStartNewGameEvent);
		}
		// The running host builds the new game, so the test waits up to 30 s for a scene before
		// making its own sky.
		assertTrue(m_Host.runUntil(() -> DspApplication.sInstance.m_Gamewidget != null
				&& DspApplication.sInstance.m_Gamewidget.m_Scene != null, 30000));
		synchronized (DspApplication.sInstance)
		{
			DspSky sky = new DspSky(DspApplication.sInstance.m_Gamewidget.m_Scene);
			FloatBuffer vTex = sky.m_Mesh.m_TexBuffer;
			for (int i = 0; i < DspSky.s_iSkyElements * 8; i += 8)
			{
				assertEquals(0.25f, vTex.get(i + 6) - vTex.get(i), 0f);
				assertEquals(0.25f, vTex.get(i + 7) - vTex.get(i + 1), 0f);
			}
			sky.cleanup();
		}
	}
}
