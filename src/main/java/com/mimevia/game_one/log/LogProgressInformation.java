/*
 * Holds campaign progress (seed, difficulty, progress, points) and serializes it as five ints,
 * with the version first. Both constructors delete the stored progress file, so building one
 * starts a fresh progress record. loadFromDisc then fills the fields and marks success, which
 * saveGameExists reads through the save game's progress handler.
 */
package com.mimevia.game_one.log;

import com.mimevia.game_one.base.BaseUtil;
import com.mimevia.game_one.base.SaveGame;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformInput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogProgressInformation
{
	public int         m_iSeed;
	public int         m_iProgress;
	public int         m_iDifficulty;
	public int         m_iPlayerPoints;
	/**
	 * Transient; it is set by loadFromDisc only after the whole header has been read, so a failed
	 * load leaves it false.
	 */
	public transient boolean m_bLoadSuccessfully;
	
	final static String sFileName = "com.mimevia.paperwars_progress.bin";
	
	final static int siVersion    = 2;
	
	LogProgressInformation(int _iSeed, int _iDifficulty, int _iProgress)
	{
		m_iSeed       = _iSeed;
		m_iDifficulty = _iDifficulty;
		m_iProgress   = _iProgress;
		PlatformInput.deleteFile(sFileName); // at this point a user uses this to create a new progress savegame
	}
	
	public LogProgressInformation()
	{
		PlatformInput.deleteFile(sFileName); // we might create a new progress game at this point!
	}
	
	
	
	public void saveToDisc(OutputStream output) throws IOException
	{
		BaseUtil.writeInt(output, siVersion);
		BaseUtil.writeInt(output, m_iSeed);
		BaseUtil.writeInt(output, m_iDifficulty);
		BaseUtil.writeInt(output, m_iProgress);
		BaseUtil.writeInt(output, m_iPlayerPoints);
	}
	
	private void loadHeader(InputStream _input) throws IOException
	{
		// Any stored version at or above the current one is accepted; older ones throw.
		if (BaseUtil.readInt(_input) >= siVersion)
		{
			m_iSeed         = BaseUtil.readInt(_input);
			m_iDifficulty   = BaseUtil.readInt(_input);
			m_iProgress     = BaseUtil.readInt(_input);
			m_iPlayerPoints = BaseUtil.readInt(_input);
		}
		else throw new IOException("Wrong version!");
	}
	
	public void loadFromDisc(InputStream input) throws IOException
	{
		m_bLoadSuccessfully = false;
		loadHeader(input);
		m_bLoadSuccessfully = true;
	}
	
	public final static boolean saveGameExists()
	{
		SaveGame.ProgressSaveGameHandler handler = (SaveGame.ProgressSaveGameHandler) DspApplication.sInstance.m_SaveGame.getHandler(SaveGame.siSaveObject_Progress);
		// False when no progress has been loaded or when its load did not finish.
		return (handler.m_LoadedProgress != null && handler.m_LoadedProgress.m_bLoadSuccessfully);
	}
}
