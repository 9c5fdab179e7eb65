/*
 * Checks the app's life cycle through PaperWarsStart. The loading screen draws before the main
 * menu exists, and every texture and the ad view are ready once it does. An uncaught exception
 * leaves a crash report file. Pause and resume stop and restart the update thread.
 */
package com.mimevia.android.paperwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mimevia.android.game.R;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformTextureLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		m_Host.close();
	}

	private static int updateThreads()
	{
		// Counts threads with a frame from the update thread class in their stack; the break keeps
		// one thread from counting twice.
		int iCount = 0;
		for (StackTraceElement[] vStack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : vStack)
				if (frame.getClassName().endsWith("AndroidGameRenderer$UpdateThread"))
				{
					iCount++;
					break;
				}
		return iCount;
	}

	@Test
	public void launchShowsLoadingScreenThenMainMenuWithAd()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.m_Activity.getApplication() instanceof CrashReport);

		// Two frames are too few to finish loading, but the splash screen must already issue draw
		// calls.
		m_Host.frame();
		m_Host.frame();
		assertTrue(DspApplication.sInstance.m_Mainmenu == null);
		assertTrue(m_Host.m_iLastDrawCalls > 0);

		assertTrue(m_Host.reachMainMenu());
		// Texture ids 0 to 21 must all be loaded.
		for (int i = 0; i < 22; ++i)
			assertNotNull("texture " + i, PlatformTextureLoader.getTexture(i));
		assertEquals(View.VISIBLE, m_Host.m_Activity.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void uncaughtExceptionLeavesReport() throws Exception
	{
		m_Host = PaperWarsStart.launch();
		// Calls the installed default handler directly, with a made-up exception.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

		// Exactly one crash- file must appear in the files directory, containing the fixed marker
		// string, the notification text and the exception message.
		File[] vReports = m_Host.m_Activity.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		assertEquals(1, vReports.length);
		String sReport = new String(Files.readAllBytes(vReports[0].toPath()));
		assertTrue(sReport.contains("YOUR_FORM_ID"));
		assertTrue(sReport.contains(m_Host.m_Activity.getString(R.string.crash_notif_text)));
		assertTrue(sReport.contains("boom"));
	}

	@Test
	public void pauseStopsUpdatesAndResumeRestartsOnce()
	{
		m_Host = PaperWarsStart.launch();
		assertTrue(m_Host.reachMainMenu());
		assertEquals(1, updateThreads());

		m_Host.m_Controller.pause();
		// Expects pause to have ended the thread by the time it returns.
		assertEquals(0, updateThreads());

		m_Host.m_Controller.resume();
		// Resume does not create a surface here, so the test replays what the GL thread does.
		m_Host.startSurface();
		// The main menu is started from the update thread, so it runs by then.
		assertTrue(m_Host.reachMainMenu());
		assertEquals(1, updateThreads());
	}
}
