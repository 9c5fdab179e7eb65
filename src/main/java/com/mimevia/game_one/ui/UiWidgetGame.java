/*
 * The in-game screen: it owns the DspScene and the global LogManager for one match, builds the HUD
 * controls and steps the simulation on every update. startGame or loadProgress must run before
 * update or render, because they create LogManager.sInstance and m_Scene, register m_LogListener
 * and then call initializeUI. The buttons turn touches into log commands for the player tank, and
 * update copies that tank's health, weapon tile and the time left into the HUD. When the
 * LogManager reports a winner through the listener, onPlayerWonInternal stops the simulation, dims
 * the children, may record a highscore and opens the post-game menu.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.base.SaveGame;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.dsp.DspRenderableWorld;
import com.mimevia.game_one.dsp.DspScene;
import com.mimevia.game_one.log.LogCommandSwitchWeapon;
import com.mimevia.game_one.log.LogCommandTankMove;
import com.mimevia.game_one.log.LogCommandTriggerWeapon;
import com.mimevia.game_one.log.LogEntity;
import com.mimevia.game_one.log.LogEntityTank;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogManagerListener;
import com.mimevia.game_one.log.LogPlayer;
import com.mimevia.game_one.log.LogProgressInformation;
import com.mimevia.game_one.log.LogWeapon;
import com.mimevia.game_one.log.LogWorld;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrMeshDirect;

public class UiWidgetGame extends UiWidget               
{
	/**
	 * A tile is a quarter of the texture, so siTilesPerTex is 4 and the texture holds a 4x4 grid
	 * of 16 tiles.
	 */
	static final float sfTileWidth = 0.25f;
	static final int siTilesPerTex = (int)(1.0f / sfTileWidth);
	/**
	 * Indexed by a weapon's m_DamageType and filled in the static block; each value is a tile
	 * number from 0 to 15.
	 */
	static final int[] siWeaponOffsetMap = new int[LogWeapon.kMaxWeaponTypes];
	/**
	 * Two floats per tile, so 8*4 = 32 entries: the first float comes from the inner index j and
	 * the second from the outer index i, each in steps of 0.25.
	 */
	private static final float[] svTexOffsets = new float[8*siTilesPerTex];
	
	private UiWidgetLabel m_HitLabel;
	private UiWidgetLabel m_TimeLabel;
	public DspScene m_Scene;
	private UiWidgetButton m_fireButton; 

	/**
	 * Once set, update stops advancing the LogManager and the fire and switch buttons ignore
	 * releases.
	 */
	private boolean m_bGameWon = false;
	private UiWidgetAim m_AimWidget = null;

	/**
	 * Both start at 0xFFFF so that the first update sees a difference and writes the real health
	 * and weapon tile.
	 */
	private int m_iLastWeaponType = 0xFFFF;
	private int m_iLastHealth = 0xFFFF;

	public UiWidgetGame(UiWidgetDesktop _pParent)
	{
		super(_pParent);
	}

	static 
	{
		for (int i = 0; i < siTilesPerTex; ++i)
		{
			float fU = 0;
			if (i > 0)
				fU = (float)i / (float)siTilesPerTex;
			
			for (int j = 0; j < siTilesPerTex; ++j)
			{
				float fV = 0;
				if (j > 0)
					fV = (float)j / (float)siTilesPerTex;

				// Tile number i*4+j; for example, tile 7 is i=1, j=3, which gives iIdx 14,
				// svTexOffsets[14] = 0.75 and svTexOffsets[15] = 0.25.
				int iIdx = (i * siTilesPerTex + j) * 2;
				svTexOffsets[iIdx]   = fV;
				svTexOffsets[iIdx+1] = fU;
			}
		}

		// Maps a weapon damage type to its tile in the weapon texture.
		siWeaponOffsetMap[LogWeapon.kGatling] = 2;
		siWeaponOffsetMap[LogWeapon.kLaser] = 7;
		siWeaponOffsetMap[LogWeapon.kMissileBouncer] = 4;
		siWeaponOffsetMap[LogWeapon.kMissileLauncher] = 0;
		siWeaponOffsetMap[LogWeapon.kMortar] = 1;
		siWeaponOffsetMap[LogWeapon.kRoller] = 6;
		siWeaponOffsetMap[LogWeapon.kShotgun] = 3;
		siWeaponOffsetMap[LogWeapon.kSplitter] = 5;
	}
	
	/**
	 * The scene is cleaned up before the LogManager is released, and super.cleanup runs last for
	 * the child widgets.
	 */
	@Override 	
	public void cleanup()
	{
		m_Scene.cleanup();
		m_Scene = null;
		
		// Get rid of the LogManager.
		LogManager.sInstance.release();
		
		super.cleanup();
	}

	public void onPlayerWonInternal(LogPlayer pPlayer)
	{
		m_bGameWon = true;
		// initializeUI makes the aim widget only when the player id resolves to a tank.
		if (m_AimWidget != null)
			m_AimWidget.cleanup();
		m_AimWidget = null;

		// Every child is dimmed, including HUD labels and buttons; initializeUI sets them back to
		// alpha 1 for the next game.
		for (UiWidget widget : m_vChildren)
		{
			widget.setAlpha(0.1f);
		}

		// We are no longer ingame.
		DspApplication.sInstance.m_bIsInGame = false;

		if ((pPlayer == null) || (pPlayer.m_iType != LogPlayer.siPlayerTypeHuman)) // Record the points unless the winner is human.
		{
			((UiWidgetDesktop)m_Parent).m_Highscores.addHighScore(LogManager.sInstance.m_ProgressInfo.m_iPlayerPoints,
																  LogManager.sInstance.m_ProgressInfo.m_iProgress,
																  LogManager.sInstance.m_ProgressInfo.m_iDifficulty);
		}

		// Post game menu.
		new UiWidgetMenuPostgame(this, pPlayer);
		// The ad shown here is hidden again by initializeUI when a new game starts.
		PlatformInput.SetShowAd(true);
	}

	@Override
	public void render()
	{
		m_Scene.render();

		super.render();
	}

	/**
	 * Replaces any previous scene, records a pending saved run as a highscore, then builds a fresh
	 * LogManager and scene for _iDifficulty.
	 */
	public void startGame(int _iDifficulty)
	{
		if (m_Scene != null)
			m_Scene.cleanup();

		// Savegame will be reset after the first start of the game.
		if (LogProgressInformation.saveGameExists())
		{
			LogProgressInformation pInfo = ((SaveGame.ProgressSaveGameHandler)DspApplication.sInstance.m_SaveGame.getHandler(
													SaveGame.siSaveObject_Progress)).m_LoadedProgress;
			((UiWidgetDesktop)m_Parent).m_Highscores.addHighScore(pInfo.m_iPlayerPoints, pInfo.m_iProgress, pInfo.m_iDifficulty);

			// After the first start, we reset the savegame, so it can't be loaded a second time.
			SaveGame.ProgressSaveGameHandler progressSaver = (SaveGame.ProgressSaveGameHandler)DspApplication.sInstance.m_SaveGame.getHandler(
																									SaveGame.siSaveObject_Progress);
			// Both the progress and player handlers are flagged to be skipped before saveToDisc,
			// so the rewritten save no longer offers the old run.
			progressSaver.m_bSkip = true;

			SaveGame.PlayerSaveGameHandler playerSaver = (SaveGame.PlayerSaveGameHandler)DspApplication.sInstance.m_SaveGame.getHandler(
																								SaveGame.siSaveObject_Player);
			playerSaver.m_bSkip = true;
			DspApplication.sInstance.m_SaveGame.saveToDisc();
		}

		// Create the log manager and reset it. Add this class as a listener.
		LogManager.create((int)System.currentTimeMillis(), _iDifficulty, 0);
		m_Scene = new DspScene();
		new DspRenderableWorld(LogManager.sInstance.m_World.m_HeightField, m_Scene);
		// The manager is reset before this widget starts listening, and initializeUI needs the
		// reset world to look up the player tank.
		LogManager.sInstance.reset();
		LogManager.sInstance.listenerAdd(m_LogListener);

		initializeUI();

		m_bGameWon = false;
	}

	/**
	 * Same setup as startGame, but LogManager.create() is called without arguments and no
	 * highscore or savegame flags are touched.
	 */
	public void loadProgress()
	{
		if (m_Scene != null)
			m_Scene.cleanup();

		LogManager.create();
		m_Scene = new DspScene();
		new DspRenderableWorld(LogManager.sInstance.m_World.m_HeightField, m_Scene);
		LogManager.sInstance.reset();
		LogManager.sInstance.listenerAdd(m_LogListener);
		
		initializeUI();
		
		m_bGameWon = false;
	}

	/**
	 * Runs for every new game, but the HUD block at the end is built only the first time, guarded
	 * by m_HitLabel; only the time label is added or removed for each game, depending on
	 * difficulty.
	 */
	public void initializeUI()
	{
		// Initialize members.		
		LogEntity pEntity = LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);
		// The aim widget and camera focus are set only when the player id resolves to a tank
		// entity.
		if ((pEntity != null) && (pEntity.m_eCategory == LogEntity.ECategory.kTank))
		{
			m_AimWidget = new UiWidgetAim((LogEntityTank)pEntity, this);
			m_Scene.m_pCamera.focusOnEntity(pEntity);
		}

		// Get rid of the ad.
		PlatformInput.SetShowAd(false);

		// Make sure we are fully visible.
		for (UiWidget widget : m_vChildren)
		{
			widget.setAlpha(1.0f);
		}
		
		// Create the ui for the difficulties that need a timer.
		if (LogManager.sInstance.m_ProgressInfo.m_iDifficulty > LogWorld.siDifficultyMedium)
		{
			if (m_TimeLabel == null)
			{
				// Placed one font scale lower than the hit label at the same x, with the sandclock
				// image attached as its child.
				m_TimeLabel = new UiWidgetLabel(this, new Vector2(PlatformGLInterface.siWidth - 2.7f * PlatformTweakables.sfFontScale, 
						                         PlatformGLInterface.siHeight - 2.0f * PlatformTweakables.sfFontScale), "0", PlatformTweakables.sfFontScale);
				new UiWidgetImage(m_TimeLabel, GameConstants.kTexSandclock, 
						          new Vector2(1.75f * PlatformTweakables.sfFontScale, 0), new Vector2(2.75f * PlatformTweakables.sfFontScale, PlatformTweakables.sfFontScale));
			}
		}
		else 
		{
			// Make sure we get rid of it if necessary.
			if (m_TimeLabel != null)
			{
				m_TimeLabel.cleanup();
				m_TimeLabel = null;
			}
		}
		
		// Create the actual ui, if it isn't there yet.
		if (m_HitLabel == null)
		{
			// Health icon in the corner.
			new UiWidgetImage(this, GameConstants.kTexHitpoints, 
					new Vector2(PlatformGLInterface.siWidth  - PlatformTweakables.sfFontScale, PlatformGLInterface.siHeight - PlatformTweakables.sfFontScale), 
					new Vector2(PlatformGLInterface.siWidth, PlatformGLInterface.siHeight));

			m_HitLabel = new UiWidgetLabel(this, new Vector2(PlatformGLInterface.siWidth - 2.7f * PlatformTweakables.sfFontScale, 
	                         PlatformGLInterface.siHeight - PlatformTweakables.sfFontScale), "0", PlatformTweakables.sfFontScale);

			// Make move left button.
			UiWidgetButton moveLeft = new UiWidgetButton(this, new Vector2(0,0),
					new Vector2(PlatformGLInterface.siWidth/2 - PlatformGLInterface.siWidth/4, PlatformGLInterface.siHeight/4), GameConstants.kTexTankLeft);
			moveLeft.addObserver(new IUiObserver()
			{
				public boolean onClick(UiWidget widget, Vector2 v2PickPos, boolean bRelease) 
				{
					return false;
				}

				// Each drag event queues a move of one frame's time delta, so holding the button
				// keeps the tank moving; onClick returns false and leaves clicks unhandled.
				public void onDrag(UiWidget _widget, Vector2 _v2Delta)
				{
					// Drag the tank left if you are supposed to.
					if (LogManager.sInstance != null)
					{
						LogEntity pEntity = LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);
						if ((pEntity != null) && (pEntity.m_eCategory == LogEntity.ECategory.kTank))
						{
							LogManager.sInstance.addCommand(new LogCommandTankMove(PlatformInput.siPlayerTankId, new Vector2(-1 * BaseTimer.sInstance.m_fCurrentTimeDelta, 0)));
						}
					}
				}
			});
			moveLeft.m_Material.setColor(0.2f, 0.3f, 0.2f, 1.0f);
			
			// Make move right button.
			UiWidgetButton moveRight = new UiWidgetButton(this, new Vector2(PlatformGLInterface.siWidth/2 + PlatformGLInterface.siWidth/4,0),
					new Vector2(PlatformGLInterface.siWidth,PlatformGLInterface.siHeight/4), GameConstants.kTexTankRight);
			moveRight.addObserver(new IUiObserver()
			{
				public boolean onClick(UiWidget widget, Vector2 v2PickPos, boolean bRelease) 
				{
					return false;
				}

				public void onDrag(UiWidget _widget, Vector2 _v2Delta)
				{
					// Drag the tank right if you are supposed to.
					if (LogManager.sInstance != null)
					{
						LogEntity pEntity = LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);
						if ((pEntity != null) && (pEntity.m_eCategory == LogEntity.ECategory.kTank))
						{
							LogManager.sInstance.addCommand(new LogCommandTankMove(PlatformInput.siPlayerTankId, new Vector2(BaseTimer.sInstance.m_fCurrentTimeDelta, 0)));
						}
					}
				}
			});
			moveRight.m_Material.setColor(0.2f, 0.3f, 0.2f, 1.0f);
			
			// Create the shoot button.
			float fSpace = 8 * DspApplication.sfWidthScale;
			float fBtnWidth  = 80 * DspApplication.sfWidthScale;
			float fBtnHeight = 64 * DspApplication.sfWidthScale;
			
			float fFontScale = 24 * DspApplication.sfWidthScale;

			// The fire button sits directly above the switch button: its y span ends at siHeight -
			// fBtnHeight - fSpace, where the switch button's span begins.
			m_fireButton = new UiWidgetButton(this, new Vector2(0, PlatformGLInterface.siHeight - 2*fBtnHeight - fSpace),
					new Vector2(fBtnWidth, PlatformGLInterface.siHeight - fBtnHeight - fSpace), GameConstants.kTexWeapon, "", fFontScale);
			m_fireButton.addObserver(new IUiObserver()
			{
				public boolean onClick(UiWidget widget, Vector2 v2PickPos, boolean bRelease) 
				{
					boolean bHandled = false;
					// Acts only on release, so a press followed by a release fires once.
					if ((bRelease == true) && (m_bGameWon == false))
					{
						LogManager.sInstance.addCommand(new LogCommandTriggerWeapon(PlatformInput.siPlayerTankId));
						bHandled = true;                                                         
					}					 

					return bHandled;
				}

				public void onDrag(UiWidget _widget, Vector2 _v2Delta) {}
			});

			// Create the switch weapon button.
			final UiWidgetButton switchButton = new UiWidgetButton(this, new Vector2(0, PlatformGLInterface.siHeight - fBtnHeight - fSpace), 
					new Vector2(fBtnWidth,PlatformGLInterface.siHeight - fSpace), GameConstants.kTexBtnBackgrounds, "Switch!", fFontScale);
			switchButton.addObserver(new IUiObserver()
			{
				public boolean onClick(UiWidget widget, Vector2 v2PickPos, boolean bRelease) 
				{
					boolean bHandled = false;
					if ((bRelease == true) && (m_bGameWon == false))
					{
						LogManager.sInstance.addCommand(new LogCommandSwitchWeapon(PlatformInput.siPlayerTankId, true));
						bHandled = true;                                                         
					}					 

					return bHandled;
				}

				public void onDrag(UiWidget _widget, Vector2 _v2Delta) {}
			});
			((RdrMeshDirect)switchButton.m_Mesh).updateTex(0, 0.5f, 	0.5f);
			((RdrMeshDirect)switchButton.m_Mesh).updateTex(1, 0.5f, 	1.0f);
			((RdrMeshDirect)switchButton.m_Mesh).updateTex(2, 1.0f, 	0.5f);	
			((RdrMeshDirect)switchButton.m_Mesh).updateTex(3, 1.0f, 	1.0f);	

			// Set up the priorities.
			moveLeft.m_iClickPriority   = 80;
			moveRight.m_iClickPriority  = 80;
			m_fireButton.m_iClickPriority = 99;
			switchButton.m_iClickPriority = 99;
		}
	}

	@Override
	public void update()
	{
		// After a win the world stays frozen, but the HUD and scene keep updating, so the
		// post-game menu still renders over it.
		if (m_bGameWon == false)
		{
			// Make logmanager advance the world.
			LogManager.sInstance.update();
		}

		// Update the health and weapon display of the player tank.
		LogEntityTank pPlayerTank = (LogEntityTank)LogManager.sInstance.getEntity(PlatformInput.siPlayerTankId);
		if (pPlayerTank != null)
		{
			LogWeapon weapon = pPlayerTank.m_currentWeapon;

			// If we have taken a hit, show the new number.
			if (pPlayerTank.m_iHealth != m_iLastHealth)
			{
				m_iLastHealth = pPlayerTank.m_iHealth;
				m_HitLabel.setText(String.valueOf(m_iLastHealth));
			}

			// If the weapon type changed, show its tile on the fire button.
			if (m_iLastWeaponType != weapon.m_DamageType)
			{
				m_iLastWeaponType = weapon.m_DamageType;

				int iIdx = siWeaponOffsetMap[m_iLastWeaponType] * 2;
				((RdrMeshDirect)m_fireButton.m_Mesh).updateTex(0, svTexOffsets[iIdx],   svTexOffsets[iIdx+1] + sfTileWidth);
				((RdrMeshDirect)m_fireButton.m_Mesh).updateTex(1, svTexOffsets[iIdx],   svTexOffsets[iIdx+1]);
				((RdrMeshDirect)m_fireButton.m_Mesh).updateTex(2, svTexOffsets[iIdx] + sfTileWidth,   svTexOffsets[iIdx+1] + sfTileWidth);
				((RdrMeshDirect)m_fireButton.m_Mesh).updateTex(3, svTexOffsets[iIdx] + sfTileWidth,   svTexOffsets[iIdx+1]);
			}
		}

		// Also update the time left label. Convert to seconds.
		int iTimeLeftSeconds = (int)(LogManager.sInstance.m_World.m_iTimeLeft / 100.0f); 
		// The value is computed every frame, but it is shown only when the difficulty created the
		// label.
		if (m_TimeLabel != null)		
			m_TimeLabel.setText(String.valueOf(iTimeLeftSeconds));

		// Update the scene.
		m_Scene.update();

		super.update();
	}

	/**
	 * Connects LogManager events to this widget: a win goes to onPlayerWonInternal, and on destroy
	 * the listener unregisters itself.
	 */
	private LogManagerListener m_LogListener = new LogManagerListener()
	{
		@Override
		public void onPlayerWon(LogPlayer pPlayer)
		{
			onPlayerWonInternal(pPlayer);
		}

		@Override
		public void onDestroy()
		{
			// Unregisters so that the discarded manager no longer holds this widget's listener.
			LogManager.sInstance.listenerRemove(m_LogListener);
		}			
	};
}
