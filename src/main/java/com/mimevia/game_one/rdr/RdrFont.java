package com.mimevia.game_one.rdr;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformInput;
import com.mimevia.game_one.platform.PlatformTextureLoader;
import com.mimevia.game_one.platform.PlatformTweakables;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ShortBuffer;

/**
 * Draws one line of text as one textured quad per character from a 16x16 glyph grid. Characters
 * are spaced by per-character widths read from a 256-byte asset.
 */
public class RdrFont 
{
	private String						m_sText = "";
	public MathUtil.Vector2						m_v2BoundingSize = new MathUtil.Vector2();
	private RdrMaterial						m_FntMaterial;
	private int							m_iFntWidths[];
	private float						m_fScale;
	private RdrMeshDirect				m_Mesh;
	static final float					textureDelta 	= 1.0f/16.0f;
	private final static String			sFontName 	= "Marker Felt";
	
	public RdrFont(String _sText, float _fScale)
	{
		m_fScale = _fScale;
		// buildFont must run before setText, because setText does nothing while the width table is
		// null.
		buildFont();
		
	    // create mesh
	    m_Mesh = new RdrMeshDirect( RdrMesh.kVertexTex, RdrMesh.kTriangles );
		setText(_sText);
	}
	public RdrFont( String _sText )
	{
		m_fScale = PlatformTweakables.sfFontScale;
		buildFont();
		
	    // create mesh
	    m_Mesh = new RdrMeshDirect( RdrMesh.kVertexTex, RdrMesh.kTriangles );
		setText(_sText);
	}
	public void setText( String _sText )
	{
		// Unchanged text skips the rebuild. Without widths the text is not even stored, so the
		// font stays empty.
		if (m_sText.equals(_sText) == false && m_iFntWidths != null)
		{		
			// set text
			m_sText = _sText;
			
			updateBoundingSize();			

			// The pen advances by width / 32 of the scale: width 16 at scale 32 moves 16 units.
			float fPosition = 0.0f;
		    // Each character needs six indices and four vertices; both buffers are reused when
		    // already large enough.
		    ShortBuffer pIndices = m_Mesh.getIndices( 6 * m_sText.length() );
			m_Mesh.allocateBuffers( 4 * m_sText.length() );
			int iIdxIdx = 0;
			
			for (int i = 0; i < m_sText.length(); i++)
			{
				// 16x16 Font Texture (256 chars in total/ASCII codes)
				final float u 	= (float)(m_sText.charAt(i) % 16) * textureDelta;			
				// Example: 'A' (65) is column 1, row 4, so u = 0.0625 and v = 0.25. Codes of 256
				// or more give v of 1.0 or more.
				final float v 	= (float)(m_sText.charAt(i) / 16) * textureDelta;
				// Build the quad
				int iVtx = i * 4;
				// Corners go counter-clockwise from bottom-left. The bottom edge uses v plus one
				// cell, so glyph rows run top-down in the texture.
				m_Mesh.updateVtx( iVtx++, fPosition, 0.0f, 0.0f );
				m_Mesh.updateTex( iVtx-1, u, v + textureDelta );
				m_Mesh.updateVtx( iVtx++, fPosition + m_fScale, 0.0f, 0.0f );
				m_Mesh.updateTex( iVtx-1, u + textureDelta, v + textureDelta );
				m_Mesh.updateVtx( iVtx++, fPosition + m_fScale, m_fScale, 0.0f );
				m_Mesh.updateTex( iVtx-1, u + textureDelta, v );
				m_Mesh.updateVtx( iVtx++, fPosition, m_fScale, 0.0f );
				m_Mesh.updateTex( iVtx-1, u, v );
				
				// Build the indices
				iVtx = i * 4;
				// Two triangles per quad: (0,1,2) and (0,2,3).
				pIndices.put( iIdxIdx++, (short)(iVtx     ) );
				pIndices.put( iIdxIdx++, (short)(iVtx + 1 ) );
				pIndices.put( iIdxIdx++, (short)(iVtx + 2 ) );
				pIndices.put( iIdxIdx++, (short)(iVtx     ) );
				pIndices.put( iIdxIdx++, (short)(iVtx + 2 ) );
				pIndices.put( iIdxIdx++, (short)(iVtx + 3 ) );
				
				// Move into position for the next letter
			    fPosition += (float)(m_iFntWidths[m_sText.charAt(i) % 256]) / 32.0f * m_fScale;
			}
		}
	}
	private void buildFont()
	{
		RdrTexture 	fontTex 	= null;		
		
		// create texture
		fontTex = PlatformTextureLoader.getTexture( GameConstants.kTexFont );

		//----- Load font widths
		String sFontWidthsPath = PlatformInput.getPathName(sFontName + "_widths.bin");
		InputStream widthStream = null;
		try
		{
			widthStream = PlatformInput.getAssetInputStream(sFontWidthsPath);
			// create array
			m_iFntWidths = new int[256];
			for (int i = 0; i < 256; i++)
				m_iFntWidths[i] = widthStream.read();
			widthStream.close();
		}
		catch (IOException e)
		{
			// On failure the material is built without a texture and the font has no width table,
			// so it draws nothing.
			e.printStackTrace();
			PlatformTextureLoader.releaseTexture(fontTex);
			fontTex = null;
			m_iFntWidths = null;
			try { if (widthStream != null) widthStream.close(); } catch (IOException eClose) { }
		}
		
		fontTex = PlatformTextureLoader.BuildAndSaveFontTexture(fontTex,sFontName,m_iFntWidths);
		
		// create font material
		m_FntMaterial = new RdrMaterial( fontTex );
		m_FntMaterial.setColor( 0.0f, 0.0f, 0.0f, 0.85f );
	}
	public void cleanup()
	{
		// This releases the font texture reference and drops the mesh; the font cannot be rendered
		// afterwards.
		m_FntMaterial.cleanup();
		m_FntMaterial	= null;
		
		m_Mesh.cleanup();
		m_Mesh = null;
	}
	public void updateBoundingSize()
	{
		m_v2BoundingSize.x = 0.0f;
		if ( m_iFntWidths != null )
		{
			// Height is always the scale. Width is the sum of the advances, e.g. two glyphs of
			// width 16 at scale 32 give 32.
			m_v2BoundingSize.y = m_fScale;
			for (int i = 0; i < m_sText.length(); i++)
			{
				// Move into position for the next letter
				m_v2BoundingSize.x += ((float)m_iFntWidths[m_sText.charAt(i) % 256]) / 32.0f * m_fScale;
			}
		}
	}
	public void render( MathUtil.Vector2 _v2Position )
	{
		//we have to have our widths so we know where to render the next character
		if (m_iFntWidths == null || m_sText.length() <= 0)
			return;

		// Empty text is skipped here, but the offset overload below still renders.
		PlatformGLInterface.beginRender();
	    PlatformGLInterface.translate( _v2Position.x , _v2Position.y, 0.0f );
	    
	    m_Mesh.render( m_FntMaterial );
	    
		PlatformGLInterface.endRender();
	}
	public void render( float _fOffsetX, float _fOffsetY)
	{
		//we have to have our widths so we know where to render the next character
		if (m_iFntWidths == null)
			return;
		
		PlatformGLInterface.beginRender();
	    PlatformGLInterface.translate( _fOffsetX, _fOffsetY, 0.0f );
	    
	    m_Mesh.render( m_FntMaterial );
	    
		PlatformGLInterface.endRender();
	}
	public void setAlpha( float _fAlpha )
	{
		m_FntMaterial.m_fAlpha = _fAlpha;
	}
	//---------------------------------------------------------------------------------------------
	// Function:		setColor()
	// DESC:			Sets the RGBA color that the font will be rendered in.
	// PARAMETERS:		fRed	- (float) red component
	// 					fGreen	- (float) green component
	// 					fBlue	- (float) blue component
	// 					fAlpha	- (float) alpha component
	// RETURN:			None
	//---------------------------------------------------------------------------------------------
	public void setColor( float fRed, float fGreen, float fBlue, float fAlpha )
	{ 
		m_FntMaterial.setColor( fRed, fGreen, fBlue, fAlpha );
	}
}
