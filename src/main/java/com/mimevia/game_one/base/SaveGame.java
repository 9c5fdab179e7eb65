/*
 * Serializes game state into one save file: a version byte, a record count, then one record per
 * handler made of an id byte, a payload length and the handler's payload. The constructor
 * registers four handlers, for progress, the local player, high scores and settings. saveToDisc
 * has each non-skipped handler write into a scratch stream so its length can go first, builds the
 * whole image in m_TempBuffer and then copies it to the file. loadFromDisc and loadSingleObject
 * walk the same layout, give matching records to handlers and skip other records by their length.
 * Both fall back to m_TempBuffer when the file cannot be opened.
 */
package com.mimevia.game_one.base;

import com.mimevia.game_one.audio.AudioManager;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogPlayerHuman;
import com.mimevia.game_one.log.LogProgressInformation;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.platform.PlatformTweakables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SaveGame
{
	// ------------------------------------------------------------------------

	public static final byte siSaveObject_Progress = 0;
	/**
	 * Record ids, stored as the first byte of each record and matched against
	 * ISaveGameObject.id(); registerObject keeps only the first handler for a given id.
	 */
	public static final byte siSaveObject_Player = 1;
	public static final byte siSaveObject_HighScores = 2;
	public static final byte siSaveObject_Settings = 3;
	
	// ------------------------------------------------------------------------
	
	public class ProgressSaveGameHandler implements ISaveGameObject
	{
		/**
		 * Set to the live progress object on each save and to a freshly read copy on each full
		 * load; read assigns it only after info.loadFromDisc returns, so a failed read keeps the
		 * previous value.
		 */
		public LogProgressInformation m_LoadedProgress = null;
		/**
		 * When set, saveToDisc leaves this record out of the file; reset clears it, and saveToDisc
		 * resets every handler when it finishes, so a skip lasts for one save.
		 */
		public boolean m_bSkip = false;
		
		@Override
		public byte id() { return siSaveObject_Progress; }
		
		@Override
		public void reset() { m_bSkip = false; }

		@Override
		public void read(InputStream _ReadStream) throws IOException
		{
			LogProgressInformation info = new LogProgressInformation();
			info.loadFromDisc(_ReadStream);
			m_LoadedProgress = info;
		}

		@Override
		public void write(OutputStream _WriteStream) throws IOException
		{
			// Takes the current progress from LogManager before writing, so m_LoadedProgress also
			// holds what was last saved.
			m_LoadedProgress = LogManager.sInstance.m_ProgressInfo;
			m_LoadedProgress.saveToDisc(_WriteStream);
		}

		@Override
		public boolean loadedManually() 
		{ 
			return false; 
		}

		@Override
		public boolean skip() 
		{
			return m_bSkip;
		}
	}
	
	// ------------------------------------------------------------------------
	
	public class PlayerSaveGameHandler implements ISaveGameObject
	{
		public boolean m_bSkip = false;
		
		@Override
		public byte id() { return siSaveObject_Player; }
		
		@Override
		public void reset() { m_bSkip = false; }

		@Override
		public void read(InputStream _ReadStream) throws IOException
		{
			((LogPlayerHuman)LogManager.sInstance.m_LocalPlayer).load(_ReadStream);
		}

		@Override
		public void write(OutputStream _WriteStream) throws IOException
		{
			((LogPlayerHuman)LogManager.sInstance.m_LocalPlayer).save(_WriteStream);
		}

		@Override
		public boolean loadedManually() 
		{ 
			// Returning true makes loadFromDisc skip this record by its length, so within SaveGame
			// the player is read only by loadSingleObject.
			return true; 
		}

		@Override
		public boolean skip() 
		{
			return m_bSkip;
		}
	}
	
	// ------------------------------------------------------------------------

	public class HiscoreSaveGameHandler implements ISaveGameObject
	{
		@Override
		public byte id() { return siSaveObject_HighScores; }
		
		@Override
		public void reset() { }

		@Override
		public void read(InputStream _ReadStream) throws IOException
		{
			DspApplication.sInstance.m_UiDesktop.m_Highscores.load(_ReadStream);
		}

		@Override
		public void write(OutputStream _WriteStream) throws IOException
		{
			DspApplication.sInstance.m_UiDesktop.m_Highscores.save(_WriteStream);
		}

		@Override
		public boolean loadedManually() 
		{ 
			return false; 
		}

		@Override
		public boolean skip() 
		{
			return false;
		}
	}

	// ------------------------------------------------------------------------
	
	public class SettingsSaveGameHandler implements ISaveGameObject
	{
		@Override
		public byte id() { return siSaveObject_Settings; }
		
		@Override
		public void reset() { }

		@Override
		public void read(InputStream _ReadStream) throws IOException
		{
			// The settings payload is two bytes, hi-fi flag then mute flag, written as 1 or 0; on
			// reading, any nonzero byte counts as true and -1 means the stream ended early.
			int iValue = _ReadStream.read();
			if( iValue < 0 )
				throw new IOException("Invalid stream!");
			
			PlatformTweakables.setHifi( iValue == 0 ? false : true );
			
			iValue = _ReadStream.read();
			if( iValue < 0 )
				throw new IOException("Invalid stream!");
			
			AudioManager.sbMute = iValue == 0 ? false : true;
		}

		@Override
		public void write(OutputStream _WriteStream) throws IOException
		{
			_WriteStream.write( PlatformTweakables.sbHiFi ? 1 : 0 );
			
			_WriteStream.write( AudioManager.sbMute ? 1 : 0 );
		}

		@Override
		public boolean loadedManually() 
		{ 
			return false; 
		}

		@Override
		public boolean skip() 
		{
			return false;
		}
	}
	
	// ------------------------------------------------------------------------
	
	static final byte siVersion = 2;
	
	// ------------------------------------------------------------------------
	
	static final String sFileName = "com.mimevia.paperwars.sav";
	
	/**
	 * Handlers in registration order, which is also the order their records appear in the file.
	 */
	private ArrayList<ISaveGameObject> m_SaveGameObjects = new ArrayList<ISaveGameObject>();
	/**
	 * Holds the bytes of the last image built by saveToDisc and is the fallback source when the
	 * file cannot be opened; it is empty until the first save, and then a load fails the version
	 * check and reads no record.
	 */
	private ByteArrayOutputStream m_TempBuffer = new ByteArrayOutputStream();

	// ------------------------------------------------------------------------
	
	public SaveGame()
	{
		// Registration order fixes the record order in the file: progress, player, high scores,
		// settings.
		registerObject( new ProgressSaveGameHandler() );
		registerObject( new PlayerSaveGameHandler() );
		registerObject( new HiscoreSaveGameHandler() );
		registerObject( new SettingsSaveGameHandler() );
	}

	// ------------------------------------------------------------------------
	
	public void registerObject( ISaveGameObject _pObject )
	{
		// An object whose id is already in use is silently ignored, so the first registration
		// wins.
		for( ISaveGameObject pExisting : m_SaveGameObjects )
		{
			if( _pObject.id() == pExisting.id() )
				return;
		}
		
		m_SaveGameObjects.add( _pObject );
	}

	// ------------------------------------------------------------------------
	
	public void unregisterObject( ISaveGameObject _pObject )
	{
		// Once removed, later saves omit this handler's record and later loads skip it by its
		// length.
		m_SaveGameObjects.remove( _pObject );
	}

	// ------------------------------------------------------------------------
	
	public ISaveGameObject getHandler( byte _id )
	{
		for( ISaveGameObject pExisting : m_SaveGameObjects )
		{
			if( _id == pExisting.id() )
				return pExisting;
		}
		
		return null;
	}
	
	// ------------------------------------------------------------------------
	
	public void saveToDisc()
	{
		try
		{
			// Clearing first stops bytes from an earlier save from leading the new image.
			m_TempBuffer.reset();
			OutputStream stream = m_TempBuffer;
			stream.write( siVersion );
			
			int iSaveAmount = 0;
			// The count needs a separate pass because it must come before the records; write keeps
			// only the low eight bits of iSaveAmount.
			for( ISaveGameObject pExisting : m_SaveGameObjects )
			{
				if( !pExisting.skip() )
					iSaveAmount++;
			}
			stream.write( iSaveAmount );
			
			for( ISaveGameObject pExisting : m_SaveGameObjects )
			{
				if( !pExisting.skip() )
				{
					stream.write( pExisting.id() );
					
					// Each payload goes to its own stream first so that its size can be written
					// ahead of it, which lets loaders skip records they do not handle.
					ByteArrayOutputStream internalStream = new ByteArrayOutputStream();
					pExisting.write( internalStream );
					BaseUtil.writeInt( stream, internalStream.size() );
					stream.write( internalStream.toByteArray() );
				}
			}
			
			// The file is opened only once the whole image is built; if getOutputStream returns
			// null, the image stays only in m_TempBuffer.
			OutputStream file = PlatformInput.getOutputStream(sFileName);
			if( file != null )
			{
				try
				{
					file.write( m_TempBuffer.toByteArray() ); 
					file.flush();
				}
				finally
				{
					file.close();
				}
			}
		}
		catch( Exception e )
		{
		}
		// Runs whether or not the save succeeded, clearing every one-shot skip flag.
		resetHandlers();
	}

	// ------------------------------------------------------------------------
	
	public void loadFromDisc()
	{
		InputStream stream = null;
		try
		{
			// If opening the file throws, the last image built by saveToDisc is read instead.
			stream = PlatformInput.getInputStream(sFileName);
		}
		catch( Exception e1 )
		{
			PlatformInput.DebugPrint( "Unable to open file - trying local buffer" );
			stream = new ByteArrayInputStream( m_TempBuffer.toByteArray() );
		}
		resetHandlers();
		
		try
		{
			int iVersion = stream.read();
			// Only an image whose first byte equals siVersion is accepted; anything else ends the
			// load.
			if( iVersion < 0 || (byte)iVersion != siVersion )
				throw new IOException( "Invalid version!" );
			
			int iNumObjects = stream.read();
			if( iNumObjects < 0 )
				throw new IOException( "Stream corrupt" );
			
			for( byte i = 0; i < iNumObjects; ++i )
			{
				int iSaveObjectID = stream.read();
				if( iSaveObjectID < 0 )
					throw new IOException( "Stream corrupt" );
				
				// The length is read for every record so that payloads which are not read can be
				// skipped.
				int iBufferSize = BaseUtil.readInt(stream);
				
				boolean bSeek = true;
				for( ISaveGameObject pExisting : m_SaveGameObjects )
				{
					if( pExisting.id() == iSaveObjectID )
					{
						// A handler that reports loadedManually is left to loadSingleObject, and
						// its record is skipped here like one with an unknown id.
						if( !pExisting.loadedManually() )
						{
							// read must consume exactly the bytes its write produced, because the
							// next record header is read right after it with no realignment to
							// iBufferSize.
							pExisting.read( stream );
							bSeek = false;
						}
						break;
					}
				}
				
				// Example: a player record whose length field says 40 is passed over with
				// skip(40), leaving the stream at the next id byte.
				if( bSeek )
					stream.skip( iBufferSize );
			}
			
			stream.close();
		}
		catch( Exception e )
		{
			// Any failure ends the load quietly, and records read before it stay applied.
			try { stream.close(); } catch( IOException e2 ) { }
			return;
		}
	}
	
	// ------------------------------------------------------------------------
	
	public void loadSingleObject( byte _id )
	{
		InputStream stream = null;
		try
		{
			stream = PlatformInput.getInputStream(sFileName);
		}
		catch( Exception e1 )
		{
			PlatformInput.DebugPrint( "Unable to open file - trying local buffer" );
			stream = new ByteArrayInputStream( m_TempBuffer.toByteArray() );
		}
		
		try
		{
			int iVersion = stream.read();
			if( iVersion < 0 || (byte)iVersion != siVersion )
				throw new IOException( "Invalid version!" );
			
			int iNumObjects = stream.read();
			if( iNumObjects < 0 )
				throw new IOException( "Stream corrupt" );
				 
			for( ISaveGameObject pExisting : m_SaveGameObjects )
				pExisting.reset();
			
			for( byte i = 0; i < iNumObjects; ++i )
			{
				int iSaveObjectID = stream.read();
				if( iSaveObjectID < 0 )
					throw new IOException( "Stream corrupt" );
				
				int iBufferSize = BaseUtil.readInt(stream);
				
				// Records ahead of the requested id are skipped by length; the first record with
				// that id is read whatever loadedManually says, and the method returns right
				// after.
				if( _id == iSaveObjectID )
				{
					for( ISaveGameObject pExisting : m_SaveGameObjects )
					{
						if( pExisting.id() == iSaveObjectID )
						{
							pExisting.read( stream );
							stream.close();
							return;
						}
					}
				}
				else
				{
					stream.skip( iBufferSize );
				}
			}
			
			stream.close();
		}
		catch( Exception e )
		{
			try { stream.close(); } catch( IOException e2 ) { }
			return;
		}
	}
	
	// ------------------------------------------------------------------------
	
	void resetHandlers()
	{
		for( ISaveGameObject pExisting : m_SaveGameObjects )
			pExisting.reset();
	}
	
	// ------------------------------------------------------------------------
	
}
