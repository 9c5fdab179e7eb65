package com.mimevia.game_one.rdr;

import com.mimevia.game_one.base.ResourceAllocator;

/**
 * Mesh whose vertices are written in place by index, with buffers taken from ResourceAllocator.
 */
public class RdrMeshDirect extends RdrMesh
{
	public int m_iVtxCount;
	
	//---------------------------------------------------------------------------------------------
	// Function:		RdrMeshDirect ()
	// DESC:			Constructor
	// PARAMETERS:		None
	// RETURN:			None
	//---------------------------------------------------------------------------------------------
	public RdrMeshDirect( int _iVtxFormat, int _iPrimitiveType )
	{
		super( _iVtxFormat, _iPrimitiveType );
	}
	//---------------------------------------------------------------------------------------------
	// Function:		allocateBuffers()
	// DESC:			Allocates the vertex buffers if they haven't previously been created.
	// PARAMETERS:		_iVtxCount	- Number of vertices to allocate
	// RETURN:			None
	//---------------------------------------------------------------------------------------------
	public void allocateBuffers( int _iVtxCount )
	{
		// The count is updated even when the buffers are reused, so getVtxCount reflects the
		// latest request.
		m_iVtxCount	= _iVtxCount;

		// buffers already created
		// todo maybe we shouldn't be destroying and recreating the buffers when they get bigger?
		if ( m_VtxBuffer != null && m_iVtxCount * 3 <= m_VtxBuffer.capacity() )
			return;
		
		// Create vertex buffer
		ResourceAllocator.spInstance.releaseBuffer( m_VtxBufferItem );
		// The reuse check above looks only at vertex capacity; the optional buffers are regrown
		// together with it. Sizes are in bytes: 3 floats of 4 bytes per vertex, so 40 vertices
		// need 480.
		m_VtxBufferItem = ResourceAllocator.spInstance.getBuffer( m_iVtxCount * 3 * 4 );
		m_VtxBuffer = m_VtxBufferItem.cast();
		
		// Fill out the optional buffers
		if (m_iVtxFormat == kVertexColTex)
		{
			// Only kVertexColTex meshes get a color buffer, 4 floats (16 bytes) per vertex.
			ResourceAllocator.spInstance.releaseBuffer( m_ColBufferItem );
			m_ColBufferItem = ResourceAllocator.spInstance.getBuffer( m_iVtxCount * 4 * 4 );
			m_ColBuffer = m_ColBufferItem.cast();
		}
		
		// Both textured formats get texture coordinates, 2 floats (8 bytes) per vertex. Plain
		// kVertex gets neither optional buffer.
		if ( m_iVtxFormat == kVertexTex || m_iVtxFormat == kVertexColTex )
		{
			ResourceAllocator.spInstance.releaseBuffer( m_TexBufferItem );
			m_TexBufferItem = ResourceAllocator.spInstance.getBuffer( m_iVtxCount * 2 * 4 );
			m_TexBuffer = m_TexBufferItem.cast();
		}
	}
	//---------------------------------------------------------------------------------------------
	// Function:		getVtxCount()
	// DESC:			Returns the number of vertices in the mesh.
	// PARAMETERS:		None
	// RETURN:			(int) vertex count
	//---------------------------------------------------------------------------------------------
	@Override
	public int getVtxCount() 
	{ 
		return m_iVtxCount; 
	}
	//---------------------------------------------------------------------------------------------
	// Function:		updateVtx()
	// DESC:			Updates a vertex.
	// PARAMETERS:		_iIdx	- (int) index into the vertex buffer
	//		 			x		- (float) x coordinate of vertex
	//		 			y		- (float) y coordinate of vertex
	//		 			z		- (float) z coordinate of vertex
	// RETURN:			None
	//---------------------------------------------------------------------------------------------
	public void updateVtx( int _iIdx, float x, float y, float z )
	{
		// Absolute puts: _iIdx must be below the allocated vertex count, or put throws
		// IndexOutOfBoundsException. The position is left unchanged.
		m_VtxBuffer.put(_iIdx * 3, x);
		m_VtxBuffer.put(_iIdx * 3 + 1, y);
		m_VtxBuffer.put(_iIdx * 3 + 2, z);
	}
	//---------------------------------------------------------------------------------------------
	// Function:		updateTex()
	// DESC:			Updates a texture coord.
	// PARAMETERS:		_iIdx	- (int) index into the texture coord buffer
	//		 			u		- (float) u component
	//		 			v		- (float) v component
	// RETURN:			None
	//---------------------------------------------------------------------------------------------
	public void updateTex( int _iIdx, float u, float v )
	{
		// Same indexing rule at 2 floats per vertex; only textured formats have this buffer.
		m_TexBuffer.put(_iIdx * 2, u);
		m_TexBuffer.put(_iIdx * 2 + 1, v);
	}
	//---------------------------------------------------------------------------------------------
	// Function:		updateCol()
	// DESC:			Updates a vertex color.
	// PARAMETERS:		_iIdx	- (int) index into the vertex buffer
	//		 			r		- (float) red component
	//		 			g		- (float) green component
	//		 			b		- (float) blue component
	//		 			a		- (float) alpha component
	// RETURN:			None
	//---------------------------------------------------------------------------------------------
	public void updateCol( int _iIdx, float r, float g, float b, float a )
	{
		// Only valid on kVertexColTex meshes, since other formats never allocate a color buffer.
		m_ColBuffer.put(_iIdx * 4, r);
		m_ColBuffer.put(_iIdx * 4 + 1, g);
		m_ColBuffer.put(_iIdx * 4 + 2, b);
		m_ColBuffer.put(_iIdx * 4 + 3, a);
	}
}
