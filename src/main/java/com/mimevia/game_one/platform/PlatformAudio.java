package com.mimevia.game_one.platform;

import android.media.AudioManager;
import android.media.SoundPool;

import com.mimevia.android.game.R;
import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;

public class PlatformAudio
{
	private SoundPool m_SoundPool;

	private int[] m_iSoundPoolIDs;
	private long[] m_iSoundIDsStarted;
	
	/**
	 * Index is the asset ID taken by load() and preloadFile(), so entries must keep the order
	 * callers rely on. Valid IDs are 0 to 10.
	 */
	private static int[] svResources = new int[GameConstants.kAudio_Max];

	//----------------------------------------------------------------------------------------------
	/*
	 * Init
	 */
	static {
		svResources[GameConstants.kAudio_click] = R.raw.click;
		svResources[GameConstants.kAudio_hit_ground] = R.raw.hit_ground;
		svResources[GameConstants.kAudio_tank_loop] = R.raw.tank_loop;
		svResources[GameConstants.kAudio_wpn_muzzle] = R.raw.wpn_muzzle;
		svResources[GameConstants.kAudio_exp_earth] = R.raw.exp_earth;
		svResources[GameConstants.kAudio_hit_tank2] = R.raw.hit_tank2;
		svResources[GameConstants.kAudio_wpn_gun] = R.raw.wpn_gun;
		svResources[GameConstants.kAudio_wpn_shotgun] = R.raw.wpn_shotgun;
		svResources[GameConstants.kAudio_exp_tank] = R.raw.exp_tank;
		svResources[GameConstants.kAudio_hit_tank] = R.raw.hit_tank;
		svResources[GameConstants.kAudio_wpn_laser] = R.raw.wpn_laser;
		
		
	}
	
	public PlatformAudio( int _iMaxClips )
	{
		// At most 10 streams play at once, on the music stream. The last argument is the
		// sample-rate conversion quality.
		m_SoundPool = new SoundPool( 10, AudioManager.STREAM_MUSIC, 1);
		m_iSoundPoolIDs = new int[ svResources.length ]; 
		// Last start time of each asset's sample, by the same index as m_iSoundPoolIDs.
		m_iSoundIDsStarted = new long[ svResources.length ];
	}

	//------------------------------------------------------------------------------------------
	public final void cleanup()
	{
		for( int ID : m_iSoundPoolIDs )
		{
			m_SoundPool.unload( ID );
		}
		m_iSoundPoolIDs = null;
		m_SoundPool.release();
		m_SoundPool = null;
	}

	//------------------------------------------------------------------------------------------
	public int load( int _iID ) throws Exception
	{
		if( ( _iID < 0 ) || ( _iID >= svResources.length ) )
		{
			throw new Exception( "Asset ID out of bounds!" );
		}
		
		// Zero marks an asset not yet loaded, so repeat calls return the cached sample ID instead
		// of loading it again.
		if ( m_iSoundPoolIDs[ _iID ] == 0 ) {
			m_iSoundPoolIDs[ _iID ] = m_SoundPool.load( PlatformInput.m_Context, svResources[ _iID ], 1 );	
		}
		
		return m_iSoundPoolIDs[ _iID ];
	}

	//------------------------------------------------------------------------------------------
	public void unload( int _iSoundIdx )
	{
	}

	//------------------------------------------------------------------------------------------
	public int play( int _iSoundIdx, float _fVolume ) 
	{
		//  check if sound was already triggered within the last 100 ms.
		for ( int i = 0; i < m_iSoundIDsStarted.length; ++i ) {
			if ( ( m_iSoundPoolIDs[ i ] == _iSoundIdx ) && ( ( BaseTimer.sInstance.m_iCurrentMillisecs - m_iSoundIDsStarted[ i ] ) < 100 ) ) {
				return 0;
			}
			// Only the played sample's slot is stamped with the current time.
			if ( m_iSoundPoolIDs[ i ] == _iSoundIdx ) {
				m_iSoundIDsStarted[ i ] = BaseTimer.sInstance.m_iCurrentMillisecs;
			}
		}		
		
		// Priority 1, no loop (0), normal playback rate (1), same volume on both channels.
		// Returns the stream ID that pause, stop, resume, setLoop and setVolume take, or 0 when the
		// time check above skipped playback or the pool could not play it.
		return m_SoundPool.play(_iSoundIdx, _fVolume, _fVolume, 1, 0, 1);
	}

	//------------------------------------------------------------------------------------------
	public void pause( int _iSoundIdx )
	{
		m_SoundPool.pause( _iSoundIdx );
	}

	//------------------------------------------------------------------------------------------
	public void preloadFile( int _iID )
	{
		// Errors from load(), such as an ID outside 0 to 10, are printed and swallowed, so
		// preloading never throws.
		try
		{
			load( _iID );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	//------------------------------------------------------------------------------------------
	public void stop( int _iSoundIdx )
	{
		m_SoundPool.stop( _iSoundIdx );
	}

	//------------------------------------------------------------------------------------------
	public void resume( int _iSoundIdx ) 
	{
		m_SoundPool.resume( _iSoundIdx );
	}

	//------------------------------------------------------------------------------------------
	public void setLoop( int id, int _iLoop )
	{
		// Sets the loop count of the playing stream: -1 repeats until stopped, 0 plays once.
		m_SoundPool.setLoop( id, _iLoop );
	}

	//------------------------------------------------------------------------------------------
	public void setVolume( int _iSoundIdx, float _fVolume )
	{
		m_SoundPool.setVolume( _iSoundIdx, _fVolume, _fVolume );
	}

	public void setRate( int _iID, float rate ) {
		PlatformInput.DebugPrint("Not implemented yet: setRate(int,float)!" );
	}

}
