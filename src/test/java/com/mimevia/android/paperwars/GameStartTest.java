/*
 * Starts a Training match through the menus, then checks what the match contains and how tilting
 * moves the player's tank. startTraining must run first in every test, since it sets m_Host and
 * m_App, which tearDown and the helpers use. Game state is read while holding the application
 * object's monitor.
 */
package com.mimevia.android.paperwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.dsp.DspRenderableBase;
import com.mimevia.game_one.dsp.DspScene;
import com.mimevia.game_one.dsp.DspSky;
import com.mimevia.game_one.log.LogEntity;
import com.mimevia.game_one.log.LogEntityTank;
import com.mimevia.game_one.log.LogHeightfield;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogPlayerAI;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.rdr.RdrMesh;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest
{
	private PaperWarsStart m_Host;
	private DspApplication m_App;

	@After
	public void tearDown()
	{
		m_Host.close();
	}

	/** Main menu, Start, Training (the difficulty panel's first button). */
	private void startTraining()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		m_App = DspApplication.sInstance;
		// Frames run before each tap so the screen is up when it is touched. Tap positions are
		// game coordinates with the origin at the bottom left.
		m_Host.runFor(600);
		m_Host.tap(384, 292);
		m_Host.runFor(400);
		m_Host.tap(264, 244);
		// Plays frames for up to 10 s until the game widget and its scene exist.
		assertTrue(m_Host.runUntil(() -> m_App.m_Gamewidget != null && m_App.m_Gamewidget.m_Scene != null, 10000));
	}

	/**
	 * Reads a possibly private field by reflection; pass a null _Object for a static field.
	 */
	private static Object field(Class<?> _Class, String _sName, Object _Object) throws Exception
	{
		Field field = _Class.getDeclaredField(_sName);
		field.setAccessible(true);
		return field.get(_Object);
	}

	@Test
	public void trainingStartsGameWithTerrainTanksAndStars() throws Exception
	{
		startTraining();
		synchronized (m_App)
		{
			assertEquals(1, DspApplication.siDifficulty);
			LogHeightfield heights = LogManager.sInstance.m_World.m_HeightField;
			float fMin = Float.MAX_VALUE, fMax = -Float.MAX_VALUE;
			// The gap between the lowest and highest ground across the field's x range must exceed
			// 0.5, so flat ground fails.
			for (int x = heights.m_iMinX; x < heights.m_iMaxX; ++x)
			{
				fMin = Math.min(fMin, heights.getHeight(x));
				fMax = Math.max(fMax, heights.getHeight(x));
			}
			assertTrue(fMax - fMin > 0.5f);
			assertTrue(LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId) instanceof LogEntityTank);
			boolean bAiTank = false;
			for (LogEntity tank : LogManager.sInstance.getEntities(LogEntity.ECategory.kTank))
				bAiTank |= tank.m_pPlayer instanceof LogPlayerAI;
			assertTrue(bAiTank);

			// The first scene node must be the sky, and its mesh must hold at least six indices,
			// enough for two triangles.
			Object sky = ((List<?>) field(DspScene.class, "m_vNodes", m_App.m_Gamewidget.m_Scene)).get(0);
			assertTrue(sky instanceof DspSky);
			assertTrue(((RdrMesh) field(DspRenderableBase.class, "m_Mesh", sky)).getIdxBuffer().limit() >= 6);
		}
	}

	private float targetX()
	{
		synchronized (m_App)
		{
			return ((LogEntityTank) LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId)).m_v2MoveTo.x;
		}
	}

	private void tilt(float _fY)
	{
		SensorManager sensors = (SensorManager) PlatformInput.m_Context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		synchronized (m_App)
		{
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(sensor, new float[] { 0f, _fY, 9.8f }).build());
		}
	}

	@Test
	public void tiltBeyondDeadZoneMovesPlayerTankTarget()
	{
		startTraining();
		float fStart = targetX();
		// Readings of 2 and -1.5 must leave the target exactly where it was after 300 ms. A
		// reading of 8 must then raise its x within 2 s.
		tilt(2f);
		tilt(-1.5f);
		m_Host.runFor(300);
		assertEquals(fStart, targetX(), 0f);
		tilt(8f);
		assertTrue(m_Host.runUntil(() -> targetX() > fStart, 2000));
	}
}
