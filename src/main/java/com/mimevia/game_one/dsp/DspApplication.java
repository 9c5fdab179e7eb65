/*
 * Holds the single running application. create builds the instance, opens the GL window and
 * derives screen scale factors. The first render call only starts the splash screen, which loads
 * textures and sounds in steps; later calls draw the desktop, while update passes input to it. The
 * start methods switch between the main menu, a new game and a resumed game, tearing down or
 * animating out the current widget, and startMainMenu also reloads the save file. The static
 * transforms convert between screen pixels and game units using sfResModifier.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.audio.AudioManager;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.base.SaveGame;
import com.mimevia.game_one.log.LogWorld;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.platform.PlatformTextureLoader;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.ui.UiWidgetDesktop;
import com.mimevia.game_one.ui.UiWidgetGame;
import com.mimevia.game_one.ui.UiWidgetMenuMain;
import com.mimevia.game_one.ui.UiWidgetModifierFade;
import com.mimevia.game_one.ui.UiWidgetModifierKill;
import com.mimevia.game_one.ui.UiWidgetModifierTranslate;
import com.mimevia.game_one.ui.UiWidgetSplashScreen;
import com.mimevia.game_one.ui.UiWidgetSplashScreen.LoadingPackage;

public class DspApplication 
{
	public final static float sfReferenceWidth = 480.0f;
	
	/**
	 * Screen pixels per game unit; init sets it to 30 times sfWidthScale, so it stays 30 at the
	 * 480-pixel reference width and becomes 60 at 960.
	 */
	public static float sfResModifier = 30.0f;
	public static float sfWidthScale = 1.0f;
	public static long siFrameCount = 0;
	public static int siDifficulty = LogWorld.siDifficultyEasy;
	/**
	 * Screen-space rectangle visible this frame, refreshed by DspCamera.start.
	 */
	public static MathUtil.RectAA sClipRect = new MathUtil.RectAA(Vector2.Zero.clone(), Vector2.Zero.clone());
	
	public static volatile DspApplication sInstance;
	
	public AudioManager m_AudioManager;
	
	public UiWidgetGame m_Gamewidget;
	public UiWidgetMenuMain m_Mainmenu;
	public UiWidgetDesktop m_UiDesktop;
	/**
	 * True until the first render call has started the splash screen; until then update returns
	 * true without doing anything.
	 */
	private boolean m_bHasToLoad = true;
	
	public boolean m_bIsInGame = false;
	
	public void startNewGame()
	{
		if( m_Mainmenu != null )
		{
			// The old menu is moved by (0, -300) and faded out over a duration of 700, then
			// removed by the kill modifier chained after the fade; the field is cleared at once so
			// no later call touches the departing widget.
			new UiWidgetModifierTranslate(m_Mainmenu, new Vector2(), new Vector2(0f, -300f), 700f);
			UiWidgetModifierFade mod = new UiWidgetModifierFade(m_Mainmenu, 1.0f, 0.0f, 700f);
			mod.setNextModifier( new UiWidgetModifierKill(m_Mainmenu) );
			m_Mainmenu = null;
		}
		
		// If there is no game widget, the high score panel is faded out instead.
		if( m_Gamewidget != null )
			m_Gamewidget.cleanup();
		else
			new UiWidgetModifierFade(m_UiDesktop.m_Highscores, 1.0f, 0.0f, 500f);
		m_Mainmenu = null;
		
		m_Gamewidget = new UiWidgetGame(m_UiDesktop);

		m_Gamewidget.startGame( siDifficulty );
		m_bIsInGame = true;
	}
	
	public void startMainMenu()
	{
		if( m_Mainmenu != null )
			m_Mainmenu.cleanup();

		if( m_Gamewidget != null )
			m_Gamewidget.cleanup();

		m_Gamewidget = null;
		m_bIsInGame = false;
		
		// Re-reading the save file brings progress, high scores and settings up to date before the
		// menu is built.
		m_SaveGame.loadFromDisc();
		m_UiDesktop.m_Highscores.updateWidgets();
		
		m_Mainmenu = new UiWidgetMenuMain(m_UiDesktop);
	}
	
	public void startSplashScreen()
	{
		if( m_Mainmenu != null )
			m_Mainmenu.cleanup();
		m_Mainmenu = null;
		if( m_Gamewidget != null )
			m_Gamewidget.cleanup();
		m_Gamewidget = null;
		
		UiWidgetSplashScreen splash = new UiWidgetSplashScreen(m_UiDesktop);
		splash.addLoadPackage( new LoadingPackage()
		{
			// Each trigger loads one texture and returns whether indices below kTexMax remain;
			// with kTexMax 3 it returns true, true, false.
			int m_iCurrentTexture = 0;
			
			@Override
			public boolean trigger()
			{
				PlatformTextureLoader.getTexture(m_iCurrentTexture++);
				
				return m_iCurrentTexture < GameConstants.kTexMax;
			}
			
		});
		
		splash.addLoadPackage( new LoadingPackage()
		{
			int m_iCurrentSound = 0;
			
			@Override
			public boolean trigger()
			{
				// Same stepping for sound indices 0 through 9.
				m_AudioManager.preloadFile(m_iCurrentSound++);
				
				return m_iCurrentSound < 10;
			}
			
		});
	}
	
	public void startProgressGame()
	{
		// A game widget is created only when none exists; an existing one just has the progress
		// loaded into it.
		if( m_Gamewidget == null )
		{
			if( m_Mainmenu != null )
			{
				new UiWidgetModifierTranslate(m_Mainmenu, new Vector2(), new Vector2(0f, -300f), 700f);
				UiWidgetModifierFade mod = new UiWidgetModifierFade(m_Mainmenu, 1.0f, 0.0f, 700f);
				mod.setNextModifier( new UiWidgetModifierKill(m_Mainmenu) );
				m_Mainmenu = null;
			}

			m_Mainmenu = null;
			m_Gamewidget = new UiWidgetGame(m_UiDesktop);
			new UiWidgetModifierFade(m_UiDesktop.m_Highscores, 1.0f, 0.0f, 500f);
		}
		
		m_Gamewidget.loadProgress();
		m_bIsInGame = true;
	}
	
	public final static Vector2 transformToGamePos( Vector2 _v2Pos )
	{
		// Needs a running game widget, since it reads its camera. It changes the argument in place
		// and returns it: the pixel offset from the screen centre is divided by sfResModifier,
		// then the camera position is added. On a 960x640 screen with sfResModifier 60, pixel
		// (1020, 320) becomes (9, 0) plus the camera position.
		_v2Pos.x = (_v2Pos.x - PlatformGLInterface.siWidth/2) / sfResModifier;
		_v2Pos.y = (_v2Pos.y - PlatformGLInterface.siHeight/2) / sfResModifier;
		_v2Pos.add( DspApplication.sInstance.m_Gamewidget.m_Scene.m_pCamera.m_v2InterpolatedPos );
		return _v2Pos;
	}

	public final static Vector2 transformToScreenPos( Vector2 _v2Pos )
	{
		// Also changes the argument in place, but adds no camera offset: game units are only
		// scaled by sfResModifier and shifted by half the screen size.
		_v2Pos.x = PlatformGLInterface.siWidth/2 + _v2Pos.x*sfResModifier;
		_v2Pos.y = PlatformGLInterface.siHeight/2 + _v2Pos.y*sfResModifier;
		return _v2Pos;
	}

	public SaveGame m_SaveGame;
	
	public PlatformInput m_Input;

	/**
	 * Set for the span of update; render skips drawing while it is set.
	 */
	public volatile boolean m_bInUpdate = false;
	
	private DspApplication()
	{
		m_Input = new PlatformInput();
		
		// Rewrites the shared texture name table in place with platform paths.
		for( int i = 0; i < GameConstants.scTexNames.length; ++i )
			GameConstants.scTexNames[i] = PlatformInput.getPathName( GameConstants.scTexNames[i] );
		
		m_SaveGame = new SaveGame();
	}
	
	public static void create( boolean _bFullscreen, int _iWidth, int _iHeight ) throws Exception
	{
		PlatformTextureLoader.cleanup();
		// An earlier instance is released first, which also clears sInstance before the new one is
		// assigned.
		if( sInstance != null )
			sInstance.release();
		sInstance = new DspApplication();
		sInstance.init(_bFullscreen, _iWidth, _iHeight);
	}
	
	private void init(boolean fullscreen, int _iWidth, int _iHeight) throws Exception
	{
		PlatformGLInterface.init(fullscreen, GameConstants.kGameTitle, _iWidth, _iHeight);
		// A 960-pixel-wide window gives sfWidthScale 2, sfResModifier 60 and a font scale of 64.
		sfWidthScale = (float)_iWidth/sfReferenceWidth;
		sfResModifier = sfWidthScale * 30.0f;
		PlatformTweakables.sfFontScale = sfWidthScale * 32.0f;
		m_UiDesktop = new UiWidgetDesktop();
		this.m_AudioManager = new AudioManager();
	}
	
	public synchronized boolean update()
	{
		if( !m_bHasToLoad )
		{
			m_bInUpdate = true;
			boolean bRetVal = false;
			// Returns false when there is no input object, checkInput fails or the GL window
			// should stop; otherwise it returns the desktop's result.
			if( m_Input != null && m_Input.checkInput() && PlatformGLInterface.keepRunning() )
			{
				bRetVal = m_UiDesktop.checkUpdate();
			}
			m_bInUpdate = false;
			return bRetVal;
		}
		
		return true;
	}
	
	public synchronized void render()
	{
		if( m_bHasToLoad )
		{
			// The first render only builds the splash screen, so drawing and frame counting start
			// with the second call.
			startSplashScreen();
			m_bHasToLoad = false;
		}
		else
		{
			if( !m_bInUpdate )
			{
				PlatformGLInterface.beginFrame();
	
				m_UiDesktop.render();
				
				PlatformGLInterface.endFrame();
			}
			
			siFrameCount++;
		}
	}
	
	public synchronized void release()
	{
		if( m_UiDesktop != null )
		{
			m_UiDesktop.cleanup();
			m_UiDesktop = null;
			m_Gamewidget = null;
			m_Mainmenu = null;
		}
		m_Input = null;
		m_SaveGame = null;
		if( m_AudioManager != null )
		{
			m_AudioManager.cleanup();
			m_AudioManager = null;
		}
		PlatformInput.DebugPrint("Released DspApplication Instance!");
		// With sInstance cleared, create can build a fresh instance, and code that reads sInstance
		// afterwards sees null.
		sInstance = null;
	}
	
}
