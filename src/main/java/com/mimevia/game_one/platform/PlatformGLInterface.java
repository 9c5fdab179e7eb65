/*
 * Wraps the fixed-function OpenGL ES 1.x calls the game makes in static methods that all go
 * through sGlInterface, which must be assigned before any call. init sets blending and a
 * pixel-sized orthographic projection. Each frame, beginFrame clears and pushes an identity
 * modelview that endFrame pops, and beginRender/endRender and pushMatrix/popMatrix must also come
 * in pairs inside it. Meshes are drawn either from client-side buffers (renderMesh) or from buffer
 * objects that the VBO methods create, fill and delete (renderMeshVBO); both bind the material
 * before the draw and unbind it after.
 */
package com.mimevia.game_one.platform;

import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshVBO;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class PlatformGLInterface {

	/**
	 * Null until assigned; every method below dereferences it, and the buffer-object methods also
	 * cast it to GL11.
	 */
	public static GL10 sGlInterface = null;
	/**
	 * Viewport size; these defaults hold only until init replaces them.
	 */
	public static int siWidth = 640;
	public static int siHeight = 480;
	
	public static boolean sbNoThreads = true;

	/**
	 * One-element scratch array, reused to pass a single name to the gen and delete calls or to
	 * receive one from them.
	 */
	private static int[] buffer = new int[ 1 ];

	public static final int createTextureID() 
	{
		sGlInterface.glGenTextures( 1, buffer, 0 );
		
		return buffer[ 0 ];
	}

	/**
	 * Throws ClassCastException if the context does not implement GL11.
	 */
	public static final int createVBOID() 
	{
		((GL11)sGlInterface).glGenBuffers( 1, buffer, 0 );
		return buffer[ 0 ];
	}

	public static final void destroyVBOID( int _iID )
	{
		// Names of 0 or below are ignored, since 0 means no buffer. The array binding is cleared
		// before deletion.
		if ( _iID > 0 ) {
			( ( GL11 )sGlInterface ).glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
			buffer[ 0 ] = _iID;
			((GL11)sGlInterface).glDeleteBuffers( 1, buffer, 0 );
		}
	}

	/**
	 * An ID of 0 is skipped. For example, 100 vertices of three floats give a limit of 300 and
	 * therefore 1200 bytes. The array binding is reset to 0 afterwards.
	 */
	public static final void uploadVBO( int _iID, FloatBuffer _buffer )
	{
		if ( _iID != 0 ) {
			GL11 gl = ( GL11 )sGlInterface;
			gl.glBindBuffer( GL11.GL_ARRAY_BUFFER, _iID );
			// The size is in bytes: four per float.
			gl.glBufferData( GL11.GL_ARRAY_BUFFER,
					_buffer.limit() * 4,
					_buffer,
			         GL11.GL_DYNAMIC_DRAW );
			gl.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
		}
	}

	/**
	 * An ID of 0 is skipped. For example, 60 indices take 120 bytes. The element binding is reset
	 * to 0 afterwards.
	 */
	public static final void uploadIdxVBO( int _iID, ShortBuffer _buffer ) {
		if ( _iID != 0 ) {
			GL11 gl = ( GL11 )sGlInterface;
			gl.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, _iID );
			// The size is in bytes: two per 16-bit index.
			gl.glBufferData( GL11.GL_ELEMENT_ARRAY_BUFFER,
					_buffer.limit() * 2,
					_buffer,
			         GL11.GL_DYNAMIC_DRAW );		
			gl.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, 0 );
		}
	}
	
	/**
	 * Pops the modelview matrix that beginFrame pushed; the two must be called in pairs, or the
	 * stack grows or underflows each frame.
	 */
	public static final void endFrame() 
	{
		sGlInterface.glMatrixMode( GL10.GL_MODELVIEW );
		
		sGlInterface.glPopMatrix();
	}

	/**
	 * Clears the colour and stencil buffers, resets the current colour to opaque white and turns
	 * texturing off, so no texture or colour set in the previous frame carries over. The identity
	 * is pushed so endFrame can restore it.
	 */
	public static final void beginFrame()
	{
        sGlInterface.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT );
        sGlInterface.glColor4f( 1, 1, 1, 1 );
        
		sGlInterface.glMatrixMode( GL10.GL_MODELVIEW );
		sGlInterface.glBindTexture( GL10.GL_TEXTURE_2D, 0 );
        sGlInterface.glDisable( GL10.GL_TEXTURE_2D );

        sGlInterface.glLoadIdentity();
		sGlInterface.glPushMatrix();
	}

	/**
	 * Saves the modelview so that the transforms for one object can be undone by endRender.
	 */
	public static final void beginRender() 
	{
		sGlInterface.glPushMatrix();		
	}	

	public static final void endRender() 
	{
		sGlInterface.glPopMatrix();		
	}	

	/**
	 * Enables texturing as well as binding, because beginFrame and unbindTexture2D turn it off.
	 */
	public static final void bindTexture2D( int _iID )
	{
		sGlInterface.glEnable( GL10.GL_TEXTURE_2D );
		sGlInterface.glBindTexture( GL10.GL_TEXTURE_2D, _iID );
	}

	public static void unbindTexture2D()
	{
		sGlInterface.glBindTexture( GL10.GL_TEXTURE_2D, 0 );
        sGlInterface.glDisable( GL10.GL_TEXTURE_2D );
	}

	/**
	 * Uses its own one-element array rather than the shared scratch buffer.
	 */
	public static final void destroyTexture2D( int _iID )
	{
		sGlInterface.glDeleteTextures( 1, new int[] { _iID }, 0 );
	}

	public static final boolean keepRunning() 
	{
		return true;
	}

	public static final boolean isWindowActive()
	{
		return true;
	}
	
	/**
	 * fullscreen and the title are not used. The projection maps x from 0 to width and y from 0 to
	 * height, with y pointing up: on 640 by 480, (320, 240) is the centre and (0, 0) the
	 * bottom-left corner. Blending uses source alpha for transparency, and the clear colour is
	 * white.
	 */
	public static final void init( boolean fullscreen, String _sWindowTitle, int _iWidth, int _iHeight ) throws Exception 
	{
		siHeight = _iHeight;
		siWidth = _iWidth;
		
        sGlInterface.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
        sGlInterface.glEnable( GL10.GL_BLEND );
        sGlInterface.glEnable( GL10.GL_TEXTURE_2D );
        sGlInterface.glDisable( GL10.GL_DITHER );

        // Clear
        sGlInterface.glClearColor( 1, 1, 1, 1 );
        
		sGlInterface.glMatrixMode( GL10.GL_PROJECTION );
        sGlInterface.glLoadIdentity();
        sGlInterface.glOrthof( 0, _iWidth, 0 , _iHeight, -1, 1 );

        sGlInterface.glMatrixMode( GL10.GL_MODELVIEW );
        sGlInterface.glLoadIdentity();
        sGlInterface.glViewport( 0, 0, _iWidth, _iHeight );
	}

	public static final void pushMatrix() 
	{
	    sGlInterface.glPushMatrix(); 
	}

	public static final void popMatrix() 
	{
		sGlInterface.glPopMatrix();
	}

	public static void shutdown() 
	{
	}

	public static final void rotate( float _fAngle, float _fX, float _fY, float _fZ ) 
	{
        sGlInterface.glRotatef( _fAngle, _fX, _fY, _fZ );
	}

	public static final void setColor( float _fRed, float _fGreen, float _fBlue, float _fAlpha ) 
	{
		sGlInterface.glColor4f( _fRed, _fGreen, _fBlue, _fAlpha );
	}
	
	public static final void translate( float _fX, float _fY, float _fZ) 
	{
		sGlInterface.glTranslatef( _fX, _fY, _fZ );
	}

	/**
	 * Feeds the mesh's own buffers as tightly packed client-side arrays: 3 floats per position, 4
	 * per colour and 2 per texture coordinate. The vertex format decides which arrays are enabled,
	 * and the same checks after the draw disable them again. The index count is the index buffer's
	 * limit. Line strips set a 3-pixel line width that stays in effect after the call.
	 */
	public static void renderMesh( RdrMesh _pMesh, RdrMaterial _pMaterial )
	{
		if ( _pMaterial != null ) {
			_pMaterial.bind();
		}
		
		int iMode;

        sGlInterface.glEnableClientState( GL10.GL_VERTEX_ARRAY );
        // vertex format 5: position + texture coordinates
        if ( _pMesh.m_iVtxFormat == RdrMesh.kVertexTex ) {
        	sGlInterface.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		}
        // vertex format 9: position + color + texture coordinates
        if ( _pMesh.m_iVtxFormat == RdrMesh.kVertexColTex ) {
        	sGlInterface.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
        	sGlInterface.glEnableClientState( GL10.GL_COLOR_ARRAY );
		}
        
		sGlInterface.glVertexPointer( 3, GL10.GL_FLOAT, 0, ( FloatBuffer )_pMesh.getBufferVtx() );
        if ( _pMesh.m_iVtxFormat == RdrMesh.kVertexColTex ) {
        	sGlInterface.glColorPointer( 4, GL10.GL_FLOAT, 0, ( FloatBuffer )_pMesh.getBufferCol() );
        	sGlInterface.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, ( FloatBuffer )_pMesh.getBufferTex() );		
		}
        if ( _pMesh.m_iVtxFormat == RdrMesh.kVertexTex ) {
        	sGlInterface.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, ( FloatBuffer )_pMesh.getBufferTex() );
		}
        
        
		// Any type other than 1, 2 or 3 draws nothing, but still resets the states and material.
		switch( _pMesh.m_iPrimitiveType )
		{
		case RdrMesh.kLineStrip:
			iMode = GL10.GL_LINE_STRIP;
			sGlInterface.glLineWidth( 3.0f );
			break;
		case RdrMesh.kTriangles:
			iMode = GL10.GL_TRIANGLES;
			break;
		case RdrMesh.kTriangleStrip:
			iMode = GL10.GL_TRIANGLE_STRIP;
			break;
		default:
			iMode = -1;
		}
		
		if ( iMode != -1 ) {
			sGlInterface.glDrawElements( iMode, _pMesh.getIdxBuffer().limit(), GL10.GL_UNSIGNED_SHORT, _pMesh.getIdxBuffer() );
		}

        if ( _pMesh.m_iVtxFormat == RdrMesh.kVertexTex ) {
			sGlInterface.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		}
        if ( _pMesh.m_iVtxFormat == RdrMesh.kVertexColTex ) {
        	sGlInterface.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
        	sGlInterface.glDisableClientState( GL10.GL_COLOR_ARRAY );
		}

        sGlInterface.glDisableClientState( GL10.GL_VERTEX_ARRAY );
        
		if ( _pMaterial != null ) {
			_pMaterial.unbind();
		}
	}

	/**
	 * Buffer-object form of renderMesh: each pointer call takes offset 0 into the buffer bound
	 * just before it. The texture and colour arrays are used whenever their buffer ID is non-zero,
	 * whatever the vertex format, and all three client states are disabled afterwards either way.
	 * The draw reads m_iVtxCount 16-bit indices.
	 */
	public static final void renderMeshVBO( RdrMeshVBO _pMesh, RdrMaterial _pMaterial )
	{
		if ( _pMaterial != null ) {
			_pMaterial.bind();
		}
		
		if ( _pMesh != null )
		{
			int iMode = 0;
	
	        //bind VBOs for vertex array and index array
	        GL11 gl = ( GL11 )sGlInterface;
	        
	        sGlInterface.glEnableClientState( GL10.GL_VERTEX_ARRAY );
	        
	        gl.glBindBuffer( GL11.GL_ARRAY_BUFFER, _pMesh.m_iVboVtx );         //for vertex coordinates
	        gl.glVertexPointer( 3, GL11.GL_FLOAT, 0, 0 );
	
	        if ( _pMesh.m_iVboTex != 0 ) {
	        	sGlInterface.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
	        	gl.glBindBuffer( GL11.GL_ARRAY_BUFFER, _pMesh.m_iVboTex );         //for texture coordinates
		        gl.glTexCoordPointer( 2, GL11.GL_FLOAT, 0, 0 );
	        }
	
	        if ( _pMesh.m_iVboCol != 0 ) {
	        	sGlInterface.glEnableClientState( GL10.GL_COLOR_ARRAY );
	        	gl.glBindBuffer( GL11.GL_ARRAY_BUFFER, _pMesh.m_iVboCol );         //for vertex colors
	        	gl.glColorPointer( 4, GL11.GL_FLOAT, 0, 0 );
	        }
		
	        switch( _pMesh.m_iPrimitiveType ) {
	        case RdrMesh.kQuads:
	        	break;
			case RdrMesh.kLineStrip:
				iMode = GL11.GL_LINE_STRIP;
				sGlInterface.glLineWidth( 3.0f );
				break;
			case RdrMesh.kTriangles:
				iMode = GL11.GL_TRIANGLES;
				break;
			case RdrMesh.kTriangleStrip:
				iMode = GL11.GL_TRIANGLE_STRIP;
				break;
			default:
				// Draws nothing, but still unbinds and resets the states and material below.
				iMode = -1;
			}
	        // Bound before the draw because offset 0 in glDrawElements refers to the bound element
	        // buffer.
	        gl.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, _pMesh.m_iVboIdx );
			if ( iMode != -1 ) {
				gl.glDrawElements( iMode, _pMesh.m_iVtxCount, GL11.GL_UNSIGNED_SHORT, 0 );
			}
		
			gl.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
	        gl.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, 0 );
	
	        //deactivate vertex arrays after drawing
	        sGlInterface.glDisableClientState( GL10.GL_VERTEX_ARRAY );
	        sGlInterface.glDisableClientState( GL10.GL_COLOR_ARRAY );
	        sGlInterface.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
	        
			if ( _pMaterial != null ) {
				_pMaterial.unbind();
			}
		}
	}
}
