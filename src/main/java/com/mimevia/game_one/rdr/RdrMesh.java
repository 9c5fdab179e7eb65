package com.mimevia.game_one.rdr;

import com.mimevia.game_one.base.ResourceAllocator;
import com.mimevia.game_one.platform.PlatformGLInterface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Base mesh holding position, color, texture-coordinate and index buffers for
 * PlatformGLInterface.renderMesh. The base class reports zero vertices.
 */
public class RdrMesh 
{
    public int m_iVtxFormat;
    public int m_iPrimitiveType;
    public int m_iOffset = 0;
    
    // are we using ResourceAllocator Buffers, and if so, hold references so we can release them
    protected ResourceAllocator.BufferItem	m_VtxBufferItem	= null;
    protected ResourceAllocator.BufferItem	m_ColBufferItem	= null;
    protected ResourceAllocator.BufferItem	m_TexBufferItem	= null;
    public FloatBuffer m_VtxBuffer;
    public FloatBuffer m_ColBuffer;
    public FloatBuffer m_TexBuffer;
    public ShortBuffer m_IdxBuffer;

    /**
     * Count of live meshes: the constructor adds one and cleanup subtracts one, so cleanup must
     * run exactly once per mesh.
     */
    static public int iMeshCount = 0;
    
	//---------------------------------------------------------------------------------------------
    // Vertex components
    static public final int kVertex 		= (1 << 0);
    /**
     * Bit 0 marks positions. kVertexTex adds bit 2 (value 5) and kVertexColTex adds bit 3 (value
     * 9). RdrMeshDirect compares formats with ==, not as bit masks.
     */
    static public final int kVertexTex 	= (1 << 2) | kVertex;

    // Vertex format
    static public final int kVertexColTex 	= (1 << 3) | kVertex;

    // Mesh Types
    static public final int kQuads          = 0;
    static public final int kLineStrip      = 1;
    static public final int kTriangles      = 2;
    static public final int kTriangleStrip  = 3;
	//---------------------------------------------------------------------------------------------
	// Function:		RdrMesh()
	// DESC:			Constructor
	// PARAMETERS:		None
	// RETURN:			None
	//---------------------------------------------------------------------------------------------
	public RdrMesh( int _iVtxFormat, int _iPrimitiveType )
	{
		m_iVtxFormat     = _iVtxFormat;
		m_iPrimitiveType = _iPrimitiveType;
		
		iMeshCount += 1;
	}
	public void cleanup()
	{
		// Only allocator buffers are returned here. The index buffer is a plain direct buffer and
		// is left to the garbage collector.
		ResourceAllocator.spInstance.releaseBuffer( m_VtxBufferItem );
		m_VtxBufferItem = null;
		ResourceAllocator.spInstance.releaseBuffer( m_ColBufferItem );
		m_ColBufferItem = null;
		ResourceAllocator.spInstance.releaseBuffer( m_TexBufferItem );
		m_TexBufferItem = null;
		
		iMeshCount -= 1;
	}
	//---------------------------------------------------------------------------------------------
	// Function:		getVtxCount()
	// DESC:			Returns the number of vertices in the mesh.
	// PARAMETERS:		None
	// RETURN:			(int) vertex count
	//---------------------------------------------------------------------------------------------
	public int getVtxCount( ) { return 0; }
	public void render( RdrMaterial _pMaterial )
	{
		PlatformGLInterface.renderMesh( this, _pMaterial );
	}
    //---------------------------------------------------------------------------------------------
    // Function:		getBufferVtx()
    // DESC:			Returns the mesh vertex buffer.
    // PARAMETERS:		None
    // RETURN:			(vertex) pointer to vertex buffer
    //---------------------------------------------------------------------------------------------
	public Buffer getBufferVtx( ) 
    { 
    	((Buffer)m_VtxBuffer).position(0);
    	// The getters rewind to position 0 so GL reads from the first element, whatever relative
    	// puts happened before. The cast to Buffer binds the call to Buffer.position.
    	return m_VtxBuffer; 
    }

    //---------------------------------------------------------------------------------------------
    // Function:		getBufferCol()
    // DESC:			Returns the mesh color buffer.
    // PARAMETERS:		None
    // RETURN:			(float) pointer to color buffer
    //---------------------------------------------------------------------------------------------
    public Buffer getBufferCol( ) 
    {
    	((Buffer)m_ColBuffer).position(0);
    	return m_ColBuffer; 
    }

    //---------------------------------------------------------------------------------------------
	// Function:		getBufferTex()
	// DESC:			Returns the mesh texture coord buffer.
	// PARAMETERS:		None
	// RETURN:			(uvcoord) pointer to texture coord buffer
	//---------------------------------------------------------------------------------------------
	public Buffer getBufferTex( ) 
    {
    	((Buffer)m_TexBuffer).position(0);
    	return m_TexBuffer; 
    }
	//---------------------------------------------------------------------------------------------
	// Function:		getIdxBuffer()
	// DESC:			Returns the mesh index buffer.
	// PARAMETERS:		None
	// RETURN:			(short) pointer to index buffer
	//---------------------------------------------------------------------------------------------
    public ShortBuffer getIdxBuffer() 
    {
    	((Buffer)m_IdxBuffer).position(0);
    	return m_IdxBuffer; 
    }
    
    //---------------------------------------------------------------------------------------------
	// Function:		getIndices()
	// DESC:			Returns a buffer for short indices.  It will cache the buffer so
	//					it only gets bigger.
	//					Do not save the buffer.
	// PARAMETERS:		_iIdxCount	- How many indices you want
	// RETURN:			(short) pointer to index buffer
	//---------------------------------------------------------------------------------------------
	public ShortBuffer getIndices( int _iIdxCount )
	{
		// The index buffer only grows; a reallocation discards the old contents. It uses two bytes
		// per short, in native byte order.
		if ( m_IdxBuffer == null || m_IdxBuffer.capacity() < _iIdxCount )
		{
			// allocate index buffer
			ByteBuffer bb = ByteBuffer.allocateDirect(_iIdxCount * 2);
			bb.order(ByteOrder.nativeOrder());
			m_IdxBuffer = bb.asShortBuffer();
		}

		((Buffer)m_IdxBuffer).limit(_iIdxCount);
		
		// The limit is set to the request, so callers see exactly _iIdxCount indices even in a
		// larger buffer. The next call reuses the same buffer, so it must not be kept.
		return m_IdxBuffer;
	}
}
