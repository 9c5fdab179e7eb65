package com.mimevia.game_one.rdr;

import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformTextureLoader;

/**
 * A color plus an optional texture. cleanup releases whatever texture the material holds.
 */
public class RdrMaterial 
{
	public float 			m_fRed;
	public float 			m_fGreen;
	public float 			m_fBlue;
	public float	 		m_fAlpha;
	
	private RdrTexture		m_Texture;
	
	public RdrMaterial( int _assetID )
	{
		// Takes a cache reference. m_Texture is null if loading failed.
		m_Texture	= PlatformTextureLoader.getTexture(_assetID);

		m_fRed		= 1.0f;
		m_fGreen	= 1.0f;
		m_fBlue		= 1.0f;
		m_fAlpha	= 1.0f;
	}
	public RdrMaterial( RdrTexture _pTexture )
	{
		// cleanup will release this texture too, so the caller hands over one reference.
		m_Texture			= _pTexture;

		m_fRed		= 1.0f;
		m_fGreen	= 1.0f;
		m_fBlue		= 1.0f;
		m_fAlpha	= 1.0f;
	}
	@Override
	public boolean equals( Object _Other )
	{
		boolean bEqual = _Other instanceof RdrMaterial;
		if ( bEqual )
		{
			RdrMaterial pMat = (RdrMaterial)_Other;
			bEqual = m_fAlpha == pMat.m_fAlpha &&
					 m_fBlue == pMat.m_fBlue &&
					 m_fGreen == pMat.m_fGreen &&
					 m_fRed == pMat.m_fRed;
			
			// Different texture objects are equal only when both exist and share an asset id.
			if ( pMat.m_Texture != m_Texture )
			{
				bEqual = bEqual && m_Texture != null && pMat.m_Texture != null && m_Texture.m_iAssetID == pMat.m_Texture.m_iAssetID;
			}
		}
		
		return bEqual;
	}
	public void bind() 
	{
		if ( m_Texture != null ) m_Texture.bind();
		
		// The color is set on every bind, textured or not.
		PlatformGLInterface.setColor( m_fRed, m_fGreen, m_fBlue, m_fAlpha );
	}
	public void cleanup()
	{
		if ( m_Texture != null )
		{
			PlatformTextureLoader.releaseTexture( m_Texture );
		}
		m_Texture = null;
	}
	public void unbind()
	{
		if ( m_Texture != null ) m_Texture.unbind();
	}
	//---------------------------------------------------------------------------------------------
	// Function:		setColor()
	// DESC:			Sets the RGBA color that the mesh will be rendered in.
	// PARAMETERS:		fRed	- (float) red component
	// 					fGreen	- (float) green component
	// 					fBlue	- (float) blue component
	// 					fAlpha	- (float) alpha component
	// RETURN:			None
	//---------------------------------------------------------------------------------------------
	public void setColor( float fRed, float fGreen, float fBlue, float fAlpha )
	{ 
		m_fRed   = fRed;  
		m_fGreen = fGreen;
		m_fBlue  = fBlue; 
		m_fAlpha = fAlpha;
	}
}
