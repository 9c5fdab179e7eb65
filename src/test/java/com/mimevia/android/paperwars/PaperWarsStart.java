/*
 * Runs the game's activity under Robolectric and plays the GL thread by hand. launch builds the
 * activity and creates the surface. frame renders once and then drains the main looper. The run
 * helpers repeat frames against wall-clock time. Touches and keys go through the same surface and
 * activity methods Android calls. One instance serves one test and must be closed.
 */
package com.mimevia.android.paperwars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformGLInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.BooleanSupplier;

/**
 * The start: does the host's part. Android under Robolectric runs PaperWars, and this class plays
 * the GL thread with the GL stand-in and delivers touches and keys as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperWarsStart
{
	public ActivityController<PaperWars> m_Controller;
	public PaperWars m_Activity;
	public AndroidGameSurface m_Surface;
	/**
	 * Counts draw calls as they happen; frame reads the change across one render.
	 */
	public final GLStandIn m_Gl = new GLStandIn();
	public int m_iFrames = 0;
	public int m_iLastDrawCalls = 0;

	public static PaperWarsStart launch()
	{
		PaperWarsStart host = new PaperWarsStart();
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer before the activity is built, so the game finds one when it
		// asks for the default sensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// setup takes the activity through create, start and resume.
		host.m_Controller = Robolectric.buildActivity(PaperWars.class).setup();
		host.m_Activity = host.m_Controller.get();
		host.m_Surface = (AndroidGameSurface) host.m_Activity.findViewById(com.mimevia.android.game.R.id.glsurfaceview);
		host.startSurface();
		return host;
	}

	/** What the GL thread does when a surface comes up. */
	public void startSurface()
	{
		m_Surface.mRenderer.onSurfaceCreated(m_Gl.m_Gl, null);
		// Uses a 480 by 320 surface; the tests' touch coordinates are based on this size.
		m_Surface.mRenderer.onSurfaceChanged(m_Gl.m_Gl, 480, 320);
	}

	public void frame()
	{
		int iBefore = m_Gl.m_iDrawCalls;
		m_Surface.mRenderer.onDrawFrame(m_Gl.m_Gl);
		// Keeps only this frame's draw calls, as the difference in the running count.
		m_iLastDrawCalls = m_Gl.m_iDrawCalls - iBefore;
		m_iFrames++;
		// Runs main-thread work posted during the frame, which the Robolectric main looper holds
		// until it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays frames until the condition holds or the time runs out; returns the condition. */
	public boolean runUntil(BooleanSupplier _Condition, long _iMillis)
	{
		long iEnd = System.currentTimeMillis() + _iMillis;
		// The condition is checked before each frame, so a condition that is already true costs no
		// frame. The final check lets a condition met on the last frame count.
		while (!_Condition.getAsBoolean() && System.currentTimeMillis() < iEnd)
			frame();
		return _Condition.getAsBoolean();
	}

	public void runFor(long _iMillis)
	{
		// The condition never holds, so frames play for the full time.
		runUntil(() -> false, _iMillis);
	}

	public boolean reachMainMenu()
	{
		// Also requires m_bInUpdate to be false, so the menu is not caught mid-update, and allows
		// up to 30 s.
		return runUntil(() -> DspApplication.sInstance != null && DspApplication.sInstance.m_Mainmenu != null
				&& DspApplication.sInstance.m_bInUpdate == false, 30000);
	}

	/** A touch at game coordinates (origin bottom left), as the view receives it. */
	public void touch(int _iAction, float _fX, float _fY)
	{
		long iNow = SystemClock.uptimeMillis();
		// Android's y runs downward, so game y is flipped: with a height of 320, a tap at y 292
		// arrives at 28.
		MotionEvent event = MotionEvent.obtain(iNow, iNow, _iAction, _fX, PlatformGLInterface.siHeight - _fY, 0);
		m_Surface.onTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases at one spot, with frames in between so the game sees both. */
	public void tap(float _fX, float _fY)
	{
		touch(MotionEvent.ACTION_DOWN, _fX, _fY);
		runFor(100);
		touch(MotionEvent.ACTION_UP, _fX, _fY);
		runFor(100);
	}

	public void key(int _iKeyCode)
	{
		// Down and up are sent back to back, with no frame between them.
		m_Activity.onKeyDown(_iKeyCode, new KeyEvent(KeyEvent.ACTION_DOWN, _iKeyCode));
		m_Activity.onKeyUp(_iKeyCode, new KeyEvent(KeyEvent.ACTION_UP, _iKeyCode));
	}

	public void close()
	{
		m_Controller.pause().stop().destroy();
	}

	@Test
	public void start()
	{
		PaperWarsStart host = launch();
		assertTrue(host.reachMainMenu());
		System.out.println("Main menu reached after " + host.m_iFrames + " frames, " + host.m_iLastDrawCalls
				+ " draw calls in the last frame");
		host.close();
	}
}
