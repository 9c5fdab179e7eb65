/*
 * Plays sound assets with one Android MediaPlayer per slot, addressing each loaded sound by a
 * handle rather than by slot. load releases players whose sound has finished, takes the first
 * empty slot, creates a player for the asset and returns a new handle from a counter shared by all
 * instances. play, pause, stop, resume, setVolume and unload find the slot that holds that handle.
 * A completion listener clears the handle in its slot under the same lock that load takes, so the
 * finished player is released by the next load and its handle no longer plays.
 */
package com.mimevia.game_one.platform;

import android.media.MediaPlayer;

import com.mimevia.android.game.R;
import com.mimevia.game_one.base.GameConstants;

public class PlatformAudio2 {

	
	/**
	 * Per slot, the player and its handle; a handle of 0 marks the slot as not holding a live
	 * sound.
	 */
	MediaPlayer[] m_vMediaPlayers;
	int[] m_vPlayingSoundIDs;
	
	/**
	 * Static, so handles keep counting across instances; starting at 1 keeps 0 free to mean no
	 * sound.
	 */
	static private int sSoundIDCounter = 1;
	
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
	
	/**
	 * Tied to one handle, so a completion clears only the slot that still holds that handle.
	 */
	private class AudioEventListener implements MediaPlayer.OnCompletionListener {

		private final int m_iSoundID;
		
		private boolean bActive;
		
		AudioEventListener( int _iSoundID ) {
			bActive = true;
			m_iSoundID = _iSoundID;
		}

		@Override
		public void onCompletion( MediaPlayer arg0 ) {
			if ( bActive ) {
				PlatformInput.DebugPrint("Mediaplayer stopped");
				onSoundCompleted( m_iSoundID );
			}
		}
		
	}
	
	/**
	 * _iMaxClips fixes how many sounds can be loaded at once; load throws once every slot holds a
	 * player.
	 */
	public PlatformAudio2( int _iMaxClips ) {
		m_vMediaPlayers = new MediaPlayer[ _iMaxClips ];
		m_vPlayingSoundIDs = new int[ _iMaxClips ];
		for( int i = 0; i < _iMaxClips; ++i ) {
			m_vPlayingSoundIDs[ i ] = 0;
		}
	}

	//------------------------------------------------------------------------------------------
	public final void cleanup()
	{
		for( int i = 0; i < m_vMediaPlayers.length; i++) {
			if ( m_vMediaPlayers[ i ] != null ) {
				m_vMediaPlayers[ i ].release();
			}
			m_vMediaPlayers[ i ] = null;
		}
		m_vMediaPlayers = null;
		// Handles restart at 1 for the next instance.
		sSoundIDCounter = 1;
	}

	//------------------------------------------------------------------------------------------
	public int load( int _iID ) throws Exception
	{
		if( ( _iID < 0 ) || ( _iID >= svResources.length ) )
		{
			throw new Exception( "Asset ID out of bounds!" );
		}
		
		// Same lock as onSoundCompleted, so a completion cannot clear a handle while the slots are
		// being scanned and filled.
		synchronized ( m_vPlayingSoundIDs ) {
			
			// clean up players which are not used anymore
			for ( int i = 0; i < m_vPlayingSoundIDs.length; ++i ) {
				// A slot with handle 0 that still has a player is a sound that completed. For
				// example, with two slots holding handles 1 and 2, once sound 1 finishes, the next
				// load releases slot 0, reuses it and returns handle 3.
				if ( ( m_vPlayingSoundIDs[ i ] == 0 ) && ( m_vMediaPlayers[ i ] != null ) ) {
					m_vMediaPlayers[ i ].release();
					m_vMediaPlayers[ i ] = null;
				}
			}
			
			int iClipIdx;
			for ( iClipIdx = 0; iClipIdx < m_vMediaPlayers.length; ++iClipIdx ) {
				if ( m_vMediaPlayers[ iClipIdx ] == null ) {
					break;
				}
			}
			
			if ( iClipIdx == m_vMediaPlayers.length ) {
				throw new Exception( "Out of Players!" );
			}
			
			int iSoundIdx = sSoundIDCounter;
			++sSoundIDCounter;
			
			// prepare
			m_vMediaPlayers[ iClipIdx ] = MediaPlayer.create( PlatformInput.m_Context, svResources[ _iID ]);
			// The listener gets the new handle, so a completion clears this slot.
			m_vMediaPlayers[ iClipIdx ].setOnCompletionListener( new AudioEventListener( iSoundIdx ) );
			m_vPlayingSoundIDs[ iClipIdx ] = iSoundIdx;
			
			return iSoundIdx;
		}
	}

	//------------------------------------------------------------------------------------------
	public void unload( int _iSoundIdx )
	{
		for ( int i = 0; i < m_vPlayingSoundIDs.length; ++i ) {
			if ( m_vPlayingSoundIDs[ i ] == _iSoundIdx ) {
				m_vPlayingSoundIDs[ i ] = 0;
				m_vMediaPlayers[ i ].release();
				m_vMediaPlayers[ i ] = null;
				break;
			}
		}
	}

	//------------------------------------------------------------------------------------------
	public int play( int _iSoundIdx, float _fVolume ) 
	{
		// The volume is applied on every play. Returns 0 when no slot holds the handle, as after
		// unload or after the sound completed.
		for ( int i = 0; i < m_vPlayingSoundIDs.length; ++i ) {
			if ( m_vPlayingSoundIDs[ i ] == _iSoundIdx ) {
				m_vMediaPlayers[ i ].setVolume( _fVolume, _fVolume );
				m_vMediaPlayers[ i ].start();
				return _iSoundIdx;
			}
		}
		
		return 0;
	}

	//------------------------------------------------------------------------------------------
	public void pause( int _iSoundIdx )
	{
		for ( int i = 0; i < m_vPlayingSoundIDs.length; ++i ) {
			if ( m_vPlayingSoundIDs[ i ] == _iSoundIdx ) {
				m_vMediaPlayers[ i ].pause();
				break;
			}
		}
	}

	/**
	 * Unlike completion, stop leaves the handle in its slot, so the player is kept and can be
	 * started again.
	 */
	public void stop( int _iSoundIdx ) {
		for ( int i = 0; i < m_vPlayingSoundIDs.length; ++i ) {
			if ( m_vPlayingSoundIDs[ i ] == _iSoundIdx ) {
				m_vMediaPlayers[ i ].stop();
				// A stopped player must be prepared again before play or resume can start it.
				try {
					m_vMediaPlayers[ i ].prepare();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	//------------------------------------------------------------------------------------------
	public void resume( int _iSoundIdx ) 
	{
		for ( int i = 0; i < m_vPlayingSoundIDs.length; ++i ) {
			if ( m_vPlayingSoundIDs[ i ] == _iSoundIdx ) {
				m_vMediaPlayers[ i ].start();
				break;
			}
		}
	}

	//------------------------------------------------------------------------------------------
	public void setLoop( int id, int _iLoop )
	{
		PlatformInput.DebugPrint("Not implemented yet: setLoop(int,int )!" );
	}

	//------------------------------------------------------------------------------------------
	public void setVolume( int _iSoundIdx, float _fVolume )
	{
		for ( int i = 0; i < m_vPlayingSoundIDs.length; ++i ) {
			if ( m_vPlayingSoundIDs[ i ] == _iSoundIdx ) {
				m_vMediaPlayers[ i ].setVolume( _fVolume, _fVolume );
				break;
			}
		}
	}

	public void setRate( int _iID, float rate ) {
		PlatformInput.DebugPrint("Not implemented yet: setRate(int,float)!" );
	}
	
	/**
	 * Clears only the handle; the player itself is released by the next load.
	 */
	private void onSoundCompleted( int _iSoundIdx ) {
		synchronized ( m_vPlayingSoundIDs ) {
			for ( int i = 0; i < m_vPlayingSoundIDs.length; ++i ) {
				if ( m_vPlayingSoundIDs[ i ] == _iSoundIdx ) {
					m_vPlayingSoundIDs[ i ] = 0;
					break;
				}
			}
		}
	}
}
