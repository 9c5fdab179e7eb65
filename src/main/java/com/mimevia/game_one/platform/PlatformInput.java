/*
 * Holds the Android context, handler, asset manager and other objects that the game reaches
 * statically; these must be assigned before the helpers that use them run. onKey turns a released
 * key into a command for the player tank and hands it to LogManager through addCommand. The rest
 * are file helpers for assets and app-private storage, plus SetShowAd, which posts a visibility
 * change to the handler.
 */
package com.mimevia.game_one.platform;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.log.LogCommand;
import com.mimevia.game_one.log.LogCommandAdjustAimAngle;
import com.mimevia.game_one.log.LogCommandAdjustCharge;
import com.mimevia.game_one.log.LogCommandTriggerWeapon;
import com.mimevia.game_one.log.LogEntityTank;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.ui.UiWidgetDesktop;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlatformInput {
	
	public static final int kKeyFire = 1;
	public static final int kChargeUp = 2;
	public static final int kChargeDown = 3;
	public static final int kAimUp = 4;
	public static final int kAimDown = 5;
	
	public static Context m_Context;
	public static Handler m_Handler;
	public static SurfaceHolder m_SurfaceHolder;
	public static AssetManager s_pAssetManager = null;
	public static UiWidgetDesktop spDesktop = null;
	/**
	 * Entity ID looked up in LogManager for every key command.
	 */
	public static int siPlayerTankId = 1;
	
	/**
	 * -1 means no score; hasNewHighscore needs a score here and sbSubmitHighscore set to true.
	 */
	public static int siHighScore			= -1;
	public static boolean sbSubmitHighscore	= false;
	public static int siDifficulty			= -1;
	
	public static IMotionEventHandler			mMotionEventHandler = null;
	
	/**
	 * Needs mMotionEventHandler to be assigned; always returns true.
	 */
	public boolean checkInput()
	{
		mMotionEventHandler.update();
		
		return true;
	}
	
	public void onKey( int iKey, boolean _bDown ) {
		
		LogEntityTank playerTank = null;
		
		// Only key releases act. Presses are ignored, as is any key when there is no LogManager or
		// no player tank.
		if ( !_bDown ) {
				
			if( LogManager.sInstance != null ) {
				playerTank = ( LogEntityTank ) LogManager.sInstance.getEntity( siPlayerTankId );
				
				if ( playerTank != null ) {
					switch( iKey ) {
					case kKeyFire:
						addCommand( new LogCommandTriggerWeapon( siPlayerTankId ) );
						break;
					case kAimUp:
					{
						// The command carries the change, not the new angle. The % keeps the sign
						// of its left operand, so stepping down from a small angle gives a
						// negative angle instead of wrapping it upward.
						float fOldValue = playerTank.m_currentWeapon.m_fAimAngle;
						float fAngle = fOldValue + 0.1f;
						fAngle = fAngle % MathUtil.k2PI;
						addCommand( new LogCommandAdjustAimAngle( siPlayerTankId, fAngle - fOldValue ) );
						break;
					}
					case kAimDown:
					{
						float fOldValue = playerTank.m_currentWeapon.m_fAimAngle;
						float fAngle = fOldValue - 0.1f;
						fAngle = fAngle % MathUtil.k2PI;
						addCommand( new LogCommandAdjustAimAngle( siPlayerTankId, fAngle - fOldValue ) );
						break;
					}
					case kChargeUp:
					{
						// Steps by 5% of the maximum, clamped to 0..maximum. For example, with a
						// maximum of 100 and a charge of 98, the new value 103 is clamped to 100
						// and the delta is 2; at 100 the delta is 0 and no command is sent.
						float fCurrentCharge = playerTank.m_currentWeapon.m_fCharge;
						float fNewCharge = fCurrentCharge + playerTank.m_currentWeapon.m_fMaximumCharge * 0.05f;
						fNewCharge = MathUtil.clamp( fNewCharge, 0.0f, playerTank.m_currentWeapon.m_fMaximumCharge );
						float fDelta =  fNewCharge - fCurrentCharge;
						if ( fDelta != 0.0f ) {
							addCommand( new LogCommandAdjustCharge( siPlayerTankId, fDelta ) );
						}
						break;
					}
					case kChargeDown:
					{
						float fCurrentCharge = playerTank.m_currentWeapon.m_fCharge;
						float fNewCharge = fCurrentCharge - playerTank.m_currentWeapon.m_fMaximumCharge * 0.05f;
						fNewCharge = MathUtil.clamp( fNewCharge, 0.0f, playerTank.m_currentWeapon.m_fMaximumCharge );
						float fDelta =  fNewCharge - fCurrentCharge;
						if ( fDelta != 0.0f ) {
							addCommand( new LogCommandAdjustCharge( siPlayerTankId, fDelta ) );
						}
						break;
					}
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Drops the command when there is no LogManager or when the command's own checkCommand rejects
	 * it.
	 */
	private void addCommand( LogCommand newCmd ) {
		if ( LogManager.sInstance != null ) {
			if ( newCmd.checkCommand() ) {
				LogManager.sInstance.addCommand( newCmd );
			}
		}
	}
	
	/**
	 * The body is empty, so messages passed here go nowhere.
	 */
	public static final void DebugPrint( String _string ) {
	}

	/*
	 * helper to delete a file from the app's private storage
	 */
	public static final void deleteFile( String _sFilename ) 
	{
		DebugPrint("Deleting file " + _sFilename );
		m_Context.deleteFile( _sFilename );
	}

	/*
	 * Opens an InputStream from asset directory  
	 */
	public static InputStream getAssetInputStream( String pathName ) throws IOException {
		return s_pAssetManager.open( pathName );
	}

	/*
	 * Opens a buffered stream for reading a file from the app's private storage
	 */
	public static InputStream getInputStream( String _sFilename ) throws IOException {
		DebugPrint( "Opening file for read: " + _sFilename );
		
	    // openFileInput throws FileNotFoundException, an IOException, when the file does not
	    // exist.
	    return new BufferedInputStream( m_Context.openFileInput( _sFilename ) );
	}

	/*
	 * Opens a buffered stream for writing a file to the app's private storage; returns null on failure
	 */
	public static OutputStream getOutputStream( String pathName ) {

		DebugPrint( "Opening file for write: " + pathName );

		FileOutputStream fos;
		BufferedOutputStream buf = null;

		try {
			// MODE_PRIVATE without append replaces any existing file.
			fos = m_Context.openFileOutput( pathName, Context.MODE_PRIVATE );
			
			buf = new BufferedOutputStream( fos );

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Null if the file could not be opened, so callers must check before writing.
		return buf;
	}

	/**
	 * Names are used unchanged as paths.
	 */
	public static final String getPathName( String _sName )
	{
		return _sName;
	}
	
	public static final void SetShowAd( boolean _bShow ) 
	{
		// The message carries View.VISIBLE or View.GONE under the key viz to m_Handler. Locking on
		// m_SurfaceHolder requires it to be set.
		synchronized ( m_SurfaceHolder ) {
	        Message msg = m_Handler.obtainMessage();
	        Bundle b = new Bundle();

	        if( _bShow ) {
	        	b.putInt( "viz", View.VISIBLE );
	        } else {
	        	b.putInt( "viz", View.GONE );
	        }

	        msg.setData( b );
	        m_Handler.sendMessage( msg );
		}
	}
	
	public static final boolean hasNewHighscore() {
		return  ( siHighScore != -1 ) && sbSubmitHighscore;
	}
}
