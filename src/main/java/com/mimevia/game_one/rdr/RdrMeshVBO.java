/*
 * Keeps vertex positions, colors and texture coordinates in plain float arrays wrapped by
 * FloatBuffers, and mirrors them into GPU buffer objects through PlatformGLInterface. The
 * updateVtx, updateTex and updateCol methods write into the arrays and set the dirty flag. render
 * then uploads every buffer once, only while that flag is set, and draws. The buffer ids are
 * created when the object is built, according to the vertex format, and cleanup releases them.
 */
package com.mimevia.game_one.rdr;

import com.mimevia.game_one.platform.PlatformGLInterface;

import java.nio.FloatBuffer;

public class RdrMeshVBO extends RdrMesh
{
	public int m_iVtxCount; 
	public short[] m_Indices; 
	public float[] m_Vertices; 
	public float[] m_Colors; 
	public float[] m_TexCoords; 
	
	/**
	 * Starts true so the first render uploads the initial data.
	 */
	boolean m_Dirty = true;
	
	/**
	 * Created during field initialisation, before the constructor body runs, for every format.
	 */
	public int m_iVboVtx = PlatformGLInterface.createVBOID();
	public int m_iVboCol;
	public int m_iVboTex;
	public int m_iVboIdx;
	
	public RdrMeshVBO(int _iVtxFormat, int _iPrimitiveType) 
	{
		super(_iVtxFormat, _iPrimitiveType);
		
		if (m_iVtxFormat == kVertexColTex)
		{
			m_iVboCol = PlatformGLInterface.createVBOID();	
		}			
		if (m_iVtxFormat == kVertexTex || m_iVtxFormat == kVertexColTex)
		{ 
			m_iVboTex = PlatformGLInterface.createVBOID();
		}
		
		m_iVboIdx = PlatformGLInterface.createVBOID();
	}
	
	public void cleanup()
	{
		PlatformGLInterface.destroyVBOID(m_iVboVtx);
		PlatformGLInterface.destroyVBOID(m_iVboCol);
		PlatformGLInterface.destroyVBOID(m_iVboTex);
		PlatformGLInterface.destroyVBOID(m_iVboIdx);
		super.cleanup();
	}
	
	public void allocateBuffers(int _iVtxCount)
	{
		m_iVtxCount = _iVtxCount;

		// Arrays large enough for the new count are reused, while m_iVtxCount still takes the new
		// value and limits what is drawn.
		if (m_Vertices == null || m_iVtxCount * 3 > m_Vertices.length)
		{
			m_Vertices = new float[_iVtxCount * 3];
			m_VtxBuffer = FloatBuffer.wrap(m_Vertices);
			
			if (m_iVtxFormat == kVertexColTex)
			{
				m_Colors = new float[_iVtxCount * 4];
				m_ColBuffer = FloatBuffer.wrap(m_Colors);
			}			
			if (m_iVtxFormat == kVertexTex || m_iVtxFormat == kVertexColTex)
			{ 
				m_TexCoords = new float[_iVtxCount * 2];
				m_TexBuffer = FloatBuffer.wrap(m_TexCoords);
			}	
		}
	}

	public void update()
	{
		if (m_Dirty)
		{
			PlatformGLInterface.uploadVBO(m_iVboVtx, m_VtxBuffer);
			PlatformGLInterface.uploadVBO(m_iVboCol, m_ColBuffer);
			PlatformGLInterface.uploadVBO(m_iVboTex, m_TexBuffer);
			
			if (m_IdxBuffer != null)
			{
				PlatformGLInterface.uploadIdxVBO(m_iVboIdx, m_IdxBuffer);
			}
			
			m_Dirty = false;
		}
	}
	
	public void render(RdrMaterial _pMaterial)
	{
	    // An empty mesh is neither uploaded nor drawn.
	    if (m_iVtxCount > 0)
	    {
	    	update();
	    	PlatformGLInterface.renderMeshVBO(this, _pMaterial);
	    }
	}
	
	public int getVtxCount()
	{
		return m_iVtxCount;
	}

	public void updateVtx(int _iIdx, float x, float y, float z) 
	{
		// Converts the vertex number to a float offset; vertex 2 starts at element 6.
		_iIdx *= 3;
		
		m_Vertices[_iIdx++] = x;
		m_Vertices[_iIdx++] = y;
		m_Vertices[_iIdx] = z;
		
		m_Dirty = true;
	}

	public void updateTex(int _iIdx, float u, float v) 
	{
		// Two floats per vertex, so vertex 2 starts at element 4.
		_iIdx *= 2;
		
		m_TexCoords[_iIdx++] = u;
		m_TexCoords[_iIdx] = v;
		
		m_Dirty = true;
	}
	
	public void updateCol(int _iIdx, float r, float g, float b, float a) 
	{
		// Four floats per vertex, so vertex 2 starts at element 8.
		_iIdx *= 4;
		
		m_Colors[_iIdx++] = r;
		m_Colors[_iIdx++] = g;
		m_Colors[_iIdx++] = b;
		m_Colors[_iIdx] = a;
		
		m_Dirty = true;
	}	
}
