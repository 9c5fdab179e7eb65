/*
 * Shows a logo and a loading bar while running queued loading packages. Each frame, render spends
 * up to siTriggersPerFrame trigger calls on the front package and drops it once it reports done.
 * Update ends the screen when the queue is empty. Both methods share the queue, so packages must
 * be added before the first update, or the screen closes at once.
 */
package com.mimevia.game_one.ui;

import static com.mimevia.game_one.platform.PlatformGLInterface.siHeight;
import static com.mimevia.game_one.platform.PlatformGLInterface.siWidth;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.dsp.DspApplication;

import java.util.ArrayList;

/**
 * Loading screen. Its packages load on the GL thread, a few steps per rendered frame; once all
 * are done it removes itself and starts the main menu.
 */
public class UiWidgetSplashScreen extends UiWidget
{
	/**
	 * One step of loading per trigger call; trigger returns false once the package is done.
	 */
	public static abstract class LoadingPackage
	{
		public abstract boolean trigger();
	}

	/**
	 * A package that needs ten trigger calls spans three frames (4 + 4 + 2), and the third frame's
	 * last two calls go to the next package.
	 */
	static final int siTriggersPerFrame = 4;

	private final ArrayList<LoadingPackage> m_vPackages = new ArrayList<LoadingPackage>();

	public UiWidgetSplashScreen(UiWidget _Parent)
	{
		super(_Parent);

		// Logo in the middle, the loader bar below it.
		float fLogoSize = siHeight * 0.5f;
		new UiWidgetImage(this, GameConstants.kTexLogo, new Vector2((siWidth - fLogoSize) * 0.5f, siHeight * 0.35f),
				new Vector2((siWidth + fLogoSize) * 0.5f, siHeight * 0.35f + fLogoSize));
		new UiWidgetImage(this, GameConstants.kTexLoading, new Vector2(siWidth * 0.25f, siHeight * 0.15f),
				new Vector2(siWidth * 0.75f, siHeight * 0.25f));
	}

	/**
	 * Packages run in the order they were added.
	 */
	public void addLoadPackage(LoadingPackage _Package)
	{
		m_vPackages.add(_Package);
	}

	@Override
	public void render()
	{
		super.render();

		for (int i = 0; i < siTriggersPerFrame && !m_vPackages.isEmpty(); ++i)
		{
			// A package that returns true stays at the front and gets the next call.
			if (!m_vPackages.get(0).trigger())
				m_vPackages.remove(0);
		}
	}

	@Override
	public void update()
	{
		super.update();

		// Done here, where the desktop walks a copy of its children.
		if (m_vPackages.isEmpty())
		{
			cleanup();
			DspApplication.sInstance.startMainMenu();
		}
	}
}
