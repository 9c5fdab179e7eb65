/*
 * Caches OpenGL textures loaded from image assets, keyed by asset id and shared through a
 * per-texture reference count. getTexture(int) looks in the cache first and, on a miss, decodes
 * the asset to a Bitmap and uploads it through the five-argument and six-argument overloads.
 * releaseTexture drops one reference and destroys the texture once none remain. reloadTextures
 * pushes fresh pixel data into every cached texture object without changing ids or counts, while
 * cleanup forgets the cache without destroying anything.
 */
package com.mimevia.game_one.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.rdr.RdrTexture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

public class PlatformTextureLoader 
{
	
	//------------------------------------------------------------------------
	// Private Static Member Variables
	//------------------------------------------------------------------------
	private static final HashMap<Integer, RdrTexture> m_mTexCache = new HashMap<Integer, RdrTexture>();
	
	//------------------------------------------------------------------------
	public static void preload()
	{
		// Each call adds a reference, so every preloaded texture stays cached until a matching
		// releaseTexture call.
		for (int i = 0; i < GameConstants.kTexMax; i += 1)
		{
			PlatformTextureLoader.getTexture(i);
		}
	}
	//------------------------------------------------------------------------
	/**
	 * Retrieves specified texture id, caches it for efficient reuse.
	 * Use releaseTexture when you're done with it.
	 * @param _assetID Index into GameConstants.scTexNames.
	 * @return The cached texture, or null if it could not be loaded
	 */
	public static RdrTexture getTexture( int _assetID )
	{
		RdrTexture tex = null;
		
		try
		{
			// The int id is autoboxed, so lookups and the removal in releaseTexture use the same
			// Integer key.
			tex = m_mTexCache.get( _assetID );
			if ( tex == null )
			{
				// A miss loads with the default 2D target, RGBA format and linear min/mag
				// filtering.
				tex = getTexture(_assetID, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, GLES20.GL_LINEAR, GLES20.GL_LINEAR );
				m_mTexCache.put( _assetID, tex );
			}
			// The count rises on both hits and misses, so each successful getTexture needs exactly
			// one releaseTexture.
			tex.m_iRefCount += 1;
		}
		catch (IOException e)
		{
			// A failed load returns null and leaves the cache unchanged, because put is never
			// reached.
			System.out.println( "Unable to load Texture " + _assetID );
			e.printStackTrace();
			tex = null;
		}

		return tex;
	}
	//------------------------------------------------------------------------
	public static void releaseTexture( RdrTexture _tex )
	{
		if ( _tex != null )
		{
			_tex.m_iRefCount -= 1;
			// Only the release that brings the count to zero evicts and destroys; a later
			// getTexture then loads the asset again.
			if ( _tex.m_iRefCount == 0 )
			{
				m_mTexCache.remove( Integer.valueOf( _tex.m_iAssetID ) );
				_tex.destroy();
			}
		}
	}
	//------------------------------------------------------------------------
	// Private Constructor - Don't Allow Creation
	//------------------------------------------------------------------------
	private PlatformTextureLoader() { }
	
	//------------------------------------------------------------------------
	// Loads the texture asset specified by _assetID to OpenGL on the given
	// target, with min-mag filters
	//------------------------------------------------------------------------
	public static final RdrTexture getTexture( int _assetID, 
												int _glTarget,
												int _glDstPixelFormat,
												int _glMinFilter,
												int _glMagFilter ) throws IOException
	{		
		// _assetID must be a valid index into scTexNames, or the array access throws.
		InputStream stream = PlatformInput.getAssetInputStream(GameConstants.scTexNames[_assetID]);
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		stream.close();
		
		RdrTexture retVal = getTexture( _assetID, bitmap, _glTarget, _glDstPixelFormat, _glMinFilter, _glMagFilter );
		// texImage2D has already copied the pixels into GL, so the Bitmap's memory can be freed.
		bitmap.recycle();
				
		return retVal;
	}
	//------------------------------------------------------------------------
	static public final Bitmap getBitmap( String resourceName )
	{
		// Returns null if the asset cannot be opened or read.
		Bitmap bitmap = null;
		try
		{
			InputStream stream = PlatformInput.getAssetInputStream(resourceName);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	//------------------------------------------------------------------------
	static public final RdrTexture getTexture( int _assetID,
			 									Bitmap _bufferedImage,
			 									int _glTarget,
			 									int _glDstPixelFormat,
			 									int _glMinFilter,
			 									int _glMagFilter )
	{
		// The new id must be bound before the parameter and upload calls, which act on the bound
		// texture.
		int textureId = PlatformGLInterface.createTextureID();
		PlatformGLInterface.sGlInterface.glBindTexture(_glTarget, textureId);
		
		// Filtering and clamp-to-edge wrapping are set only for 2D targets, but the upload below
		// always uses GL_TEXTURE_2D.
		if (_glTarget == GLES20.GL_TEXTURE_2D)
		{
			PlatformGLInterface.sGlInterface.glTexParameterf(_glTarget, 
													         GLES20.GL_TEXTURE_MIN_FILTER, 
													         _glMinFilter);
			PlatformGLInterface.sGlInterface.glTexParameterf(_glTarget,
													         GLES20.GL_TEXTURE_MAG_FILTER, 
													         _glMagFilter);
			PlatformGLInterface.sGlInterface.glTexParameterf(_glTarget,
													         GLES20.GL_TEXTURE_WRAP_S,
													         GLES20.GL_CLAMP_TO_EDGE);
			PlatformGLInterface.sGlInterface.glTexParameterf(_glTarget,
													         GLES20.GL_TEXTURE_WRAP_T,
													         GLES20.GL_CLAMP_TO_EDGE);
		}
		
		// loading texture
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, _bufferedImage, 0);
		
		// The size stored in the texture comes from the decoded bitmap.
		return new RdrTexture( _assetID, textureId, _bufferedImage.getWidth(), _bufferedImage.getHeight() );
	}
	//------------------------------------------------------------------------
	public static void cleanup() 
	{
		// Only the map is emptied; cached textures are neither destroyed nor have their counts
		// changed.
		m_mTexCache.clear();
	}
	public static RdrTexture BuildAndSaveFontTexture(RdrTexture fontTex, String _sFontName, int[] _iFntWidths) 
	{
		// returns the font texture unchanged
		return fontTex;
	}
	//------------------------------------------------------------------------
	public static void reloadTextures()
	{
		// Each cached texture is refilled in place, so materials that hold RdrTexture references
		// keep working with their existing ids.
		Set<Integer> keys = m_mTexCache.keySet();
		for (Integer key : keys)
		{
			RdrTexture pTex = m_mTexCache.get(key);
			
			// re-upload the cached texture's image data from its asset
			try
			{
				InputStream stream = PlatformInput.getAssetInputStream(GameConstants.scTexNames[key]);
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				// Binding first makes texImage2D write into this texture's existing object.
				pTex.bind();
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				pTex.unbind();
				bitmap.recycle();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
