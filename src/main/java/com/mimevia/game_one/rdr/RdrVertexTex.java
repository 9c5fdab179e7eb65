/*
 * Pairs a position with a texture coordinate for float or 16.16 fixed-point int buffers. put
 * appends both in step, and update rewrites the texture coordinate at the slot that the position
 * recorded.
 */
package com.mimevia.game_one.rdr;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Tex-Vertex combo shortcut class.
 */
public class RdrVertexTex
{
	public RdrVertex   vertex;
	public RdrTexCoord texCoord;
	
	RdrVertexTex()
	{		
		vertex = new RdrVertex();
	}
	/**
	 * texCoord stays null until assigned, as RdrMeshIndirect.createVertex does right after
	 * construction.
	 */
	RdrVertexTex(float x, float y, float z, int i)
	{
		vertex = new RdrVertex(x, y, z, i);
	}
	
    public boolean equals(Object other) 
    {
    	boolean retVal = false;
    	
    	if (other instanceof RdrVertexTex)
    	{
    		RdrVertexTex	v = (RdrVertexTex) other;
            retVal = (vertex.equals(v.vertex));
    	}
    	
        return retVal;
    }
    
    public void put(IntBuffer vertexBuffer, IntBuffer texBuffer)
    {
    	vertex.put(vertexBuffer);	
    	texCoord.put(texBuffer);
    } 
    public void update(IntBuffer vertexBuffer, IntBuffer texBuffer)
    {
    	vertex.update(vertexBuffer);
    	// For slot 5 the texture coordinate goes to elements 10 and 11.
    	texCoord.update(vertex.index, texBuffer);
    }  
    public void put(FloatBuffer vertexBuffer, FloatBuffer texBuffer)
    {
    	vertex.put(vertexBuffer);	
    	texCoord.put(texBuffer);
    } 
    public void update(FloatBuffer vertexBuffer, FloatBuffer texBuffer)
    {
    	vertex.update(vertexBuffer);
    	texCoord.update(vertex.index, texBuffer);
    }  
    /**
     * Both buffers must be FloatBuffers, or the casts throw ClassCastException.
     */
    public void put(Buffer _VtxBuffer, Buffer _TexBuffer)
    {
    	put((FloatBuffer)_VtxBuffer, (FloatBuffer)_TexBuffer);
    }   
    public void update(Buffer _VtxBuffer, Buffer _TexBuffer)
    {
    	update((FloatBuffer)_VtxBuffer, (FloatBuffer)_TexBuffer);
    }	
};
