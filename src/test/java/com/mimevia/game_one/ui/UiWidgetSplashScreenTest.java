/*
 * Launches the app, runs one frame so the splash screen exists, and adds two loading packages to
 * it. Each package records its name and the current frame, returns true for its first five calls
 * and false on the sixth. The checks are that all of "a" runs before "b", both finish before the
 * main menu appears, no frame runs more than four package calls, exactly one main menu object is
 * ever seen, and the splash is removed.
 */
package com.mimevia.game_one.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimevia.android.paperwars.PaperWarsStart;
import com.mimevia.game_one.dsp.DspApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UiWidgetSplashScreenTest
{
	private PaperWarsStart m_Host;

	@After
	public void tearDown()
	{
		m_Host.close();
	}

	@Test
	public void packagesRunInOrderFewPerFrameThenMainMenuOnce()
	{
		m_Host = PaperWarsStart.launch();
		// One frame is enough for the splash screen to be among the desktop's children.
		m_Host.frame();
		DspApplication app = DspApplication.sInstance;
		List<String> vCalls = new ArrayList<>();
		List<Integer> vFrames = new ArrayList<>();
		UiWidgetSplashScreen splash = null;
		synchronized (app)
		{
			for (UiWidget w : app.m_UiDesktop.m_vChildren)
				if (w instanceof UiWidgetSplashScreen)
					splash = (UiWidgetSplashScreen) w;
			for (String sName : new String[] { "a", "b" })
				splash.addLoadPackage(new UiWidgetSplashScreen.LoadingPackage()
				{
					int m_iCalls = 0;

					@Override
					public boolean trigger()
					{
						// Records "late" if a call comes after the main menu exists, which breaks
						// the expected order.
						vCalls.add(app.m_Mainmenu == null ? sName : "late");
						vFrames.add(m_Host.m_iFrames);
						// True for calls one to five and false on the sixth, which is why each
						// name appears six times.
						return ++m_iCalls < 6;
					}
				});
		}

		// An identity set, so that a second menu object counts even if it equals the first.
		Set<UiWidget> vMenus = Collections.newSetFromMap(new IdentityHashMap<>());
		BooleanSupplier menuSeen = () -> {
			synchronized (app)
			{
				if (app.m_Mainmenu != null)
					vMenus.add(app.m_Mainmenu);
				return app.m_Mainmenu != null;
			}
		};
		assertTrue(m_Host.runUntil(menuSeen, 30000));
		// Runs up to 500 ms more so that a replaced or recreated menu would be seen. The result is
		// ignored because the menu is expected to stay.
		m_Host.runUntil(() -> !menuSeen.getAsBoolean(), 500);

		assertEquals("[a, a, a, a, a, a, b, b, b, b, b, b]", vCalls.toString());
		for (Integer iFrame : vFrames)
			assertTrue(Collections.frequency(vFrames, iFrame) <= 4);
		assertEquals(1, vMenus.size());
		synchronized (app)
		{
			assertFalse(app.m_UiDesktop.m_vChildren.contains(splash));
		}
	}
}
