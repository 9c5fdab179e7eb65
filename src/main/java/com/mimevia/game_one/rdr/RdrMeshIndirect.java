/*
 * Holds a mesh's vertices as a list of vertex objects and copies them into the mesh's inherited
 * buffers. The vertex format code decides which vertex class each element is cast to and which
 * buffers it writes into. The expected order is: add vertices, call updateSize so the buffers can
 * hold them, then call putBuffers to append each vertex. putBuffers also makes each vertex record
 * its slot, so later calls to updateBuffers can rewrite the data in place at those slots.
 */
package com.mimevia.game_one.rdr;

import com.mimevia.game_one.base.ResourceAllocator;

import java.util.ArrayList;

public class RdrMeshIndirect extends RdrMesh
{
	/**
	 * Elements are untyped, so each one must be of the vertex class that matches m_iVtxFormat, or
	 * the casts in putBuffers and updateBuffers throw ClassCastException.
	 */
	ArrayList<Object> m_Vertices = new ArrayList<Object>();
	
	public RdrMeshIndirect(int _iVtxFormat, int _iPrimitiveType)
	{
		super(_iVtxFormat, _iPrimitiveType);
	}
	
	/**
	 * Returns the new vertex's position in the list; for example, the third vertex added returns
	 * 2.
	 */
	public int addVertex(Object _pVertex) 
	{
		m_Vertices.add(_pVertex);
		return m_Vertices.size()-1;
	}
	
	public int getVtxCount()
	{
		return m_Vertices.size();
	}
	public void putBuffers()
	{
		// 3: position only, 5: position + tex, 9: position + color + tex
		if (m_iVtxFormat == 3)
		{
			for (Object obj : m_Vertices) 
			{
				RdrVertex pVtx = (RdrVertex)obj;
				pVtx.put(m_VtxBuffer);	
			}
		}
		else if (m_iVtxFormat == kVertexTex)
		{
			for (Object obj : m_Vertices) 
			{
				RdrVertexTex pVtx = (RdrVertexTex)obj;
				pVtx.put(m_VtxBuffer, m_TexBuffer);
			}			
		}
		else if (m_iVtxFormat == kVertexColTex)
		{
			for (Object obj : m_Vertices) 
			{
				RdrVertexColTex pVtx = (RdrVertexColTex)obj;
				pVtx.put(m_VtxBuffer, m_ColBuffer, m_TexBuffer);
			}			
		}
	}
	public void updateBuffers()
	{
		if (m_iVtxFormat == 3)
		{
			for (Object obj : m_Vertices) 
			{
				RdrVertex pVtx = (RdrVertex)obj;
				pVtx.update(m_VtxBuffer);	
			}
		}
		else if (m_iVtxFormat == kVertexTex)
		{
			for (Object obj : m_Vertices) 
			{
				RdrVertexTex pVtx = (RdrVertexTex)obj;
				pVtx.update(m_VtxBuffer, m_TexBuffer);
			}			
		}
		else if (m_iVtxFormat == kVertexColTex)
		{
			for (Object obj : m_Vertices) 
			{
				RdrVertexColTex pVtx = (RdrVertexColTex)obj;
				pVtx.update(m_VtxBuffer, m_ColBuffer, m_TexBuffer);
			}			
		}
	}

	public void updateSize()
	{
		// The buffers only ever grow: they are reallocated when none exists yet or when 3 floats
		// per vertex exceed the capacity, and a smaller vertex count keeps the larger buffers.
		if (m_VtxBuffer == null || m_Vertices.size() * 3 > m_VtxBuffer.capacity())
		{
			ResourceAllocator.spInstance.releaseBuffer(m_VtxBufferItem);
			// The size is given in bytes, 3 floats of 4 bytes each, so 10 vertices request 120
			// bytes.
			m_VtxBufferItem = ResourceAllocator.spInstance.getBuffer(m_Vertices.size() * 3 * 4);
			m_VtxBuffer = m_VtxBufferItem.cast();	
			
			if (m_iVtxFormat == kVertexColTex)
			{
				ResourceAllocator.spInstance.releaseBuffer(m_ColBufferItem);
				// Colors take 4 floats per vertex, so 10 vertices request 160 bytes.
				m_ColBufferItem = ResourceAllocator.spInstance.getBuffer(m_Vertices.size() * 4 * 4);
				m_ColBuffer = m_ColBufferItem.cast();
			}			
			if (m_iVtxFormat == kVertexTex || m_iVtxFormat == kVertexColTex)
			{ 
				ResourceAllocator.spInstance.releaseBuffer(m_TexBufferItem);
				// Texture coordinates take 2 floats per vertex.
				m_TexBufferItem = ResourceAllocator.spInstance.getBuffer(m_Vertices.size() * 2 * 4);
				m_TexBuffer = m_TexBufferItem.cast();	
			}
		}
	}
	
	/**
	 * Returns the stored vertex so the caller can change it in place, or null past the end; a
	 * negative index still throws from ArrayList.
	 */
	public Object updateVertex(int _iIdx)
	{
		if (_iIdx < m_Vertices.size())
		{
			return m_Vertices.get(_iIdx);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Only the list is emptied; the allocated buffers are kept for reuse.
	 */
	public void clear()
	{
		m_Vertices.clear();
	}
	public static RdrVertexTex createVertex(float x, float y, float z, float u, float v)
	{
		RdrVertexTex retVal;
	    
	    // The index 0 is a placeholder that RdrVertex.put replaces with the real slot.
	    retVal = new RdrVertexTex(x, y, z, 0);
	    retVal.texCoord = new RdrTexCoord(u, v);
	    
	    return retVal;
	}
	public static RdrVertex createVertex(float x, float y, float z)
	{
	    return new RdrVertex(x, y, z, 0);
	}
	public static RdrVertexColTex createVertex(float x, float y, float z, float u, float v, float r, float g, float b, float a)
	{
		RdrVertexColTex retVal;
	    
	    retVal = new RdrVertexColTex(x, y, z, 0);
	    retVal.texCoord = new RdrTexCoord(u, v);
	    retVal.color = new RdrColor(r, g, b, a);
	    
	    return retVal;
	}
}
