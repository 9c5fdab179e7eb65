/*
 * Bundles a position, a color and a texture coordinate and writes the three into separate buffers.
 * put appends to each buffer, so all three stay aligned only if they start at the same vertex
 * count. update reuses the slot that the position recorded during put for all three writes.
 */
package com.mimevia.game_one.rdr;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Color-Tex-Vertex combo shortcut class.
 */
public class RdrVertexColTex
{
	public RdrVertex    vertex;
	public RdrColor     color;
	public RdrTexCoord  texCoord;
	
	RdrVertexColTex()
	{		
		vertex = new RdrVertex();
	}
	/**
	 * Only the position is created; color and texCoord stay null until assigned, and put or update
	 * throws NullPointerException before then.
	 */
	RdrVertexColTex(float x, float y, float z, int i)
	{		
		vertex = new RdrVertex(x, y, z, i);
	}
	
    public boolean equals(Object other) 
    {
    	boolean retVal = false;
    	
    	if (other instanceof RdrVertexColTex)
    	{
    		RdrVertexColTex	v = (RdrVertexColTex) other;
            // Two vertices are equal when their positions match, whatever their colors or texture
            // coordinates.
            retVal = (vertex.equals(v.vertex));
    	}
    	
        return retVal;
    }

    public void put(IntBuffer vertexBuffer, IntBuffer colorBuffer, IntBuffer texBuffer)
    {
    	vertex.put(vertexBuffer);	
    	color.put(colorBuffer);
    	texCoord.put(texBuffer);
    } 
    public void update(IntBuffer vertexBuffer, IntBuffer colorBuffer, IntBuffer texBuffer)
    {
    	vertex.update(vertexBuffer);
    	// The color and the texture coordinate use the position's recorded slot; for slot 2 the
    	// texture coordinate lands in elements 4 and 5.
    	color.update(vertex.index, colorBuffer);
    	texCoord.update(vertex.index, texBuffer);
    }  
    public void put(FloatBuffer vertexBuffer, FloatBuffer colorBuffer, FloatBuffer texBuffer)
    {
    	vertex.put(vertexBuffer);	
    	color.put(colorBuffer);
    	texCoord.put(texBuffer);
    } 
    public void update(FloatBuffer vertexBuffer, FloatBuffer colorBuffer, FloatBuffer texBuffer)
    {
    	vertex.update(vertexBuffer);
    	color.update(vertex.index, colorBuffer);
    	texCoord.update(vertex.index, texBuffer);
    }  
    public void put(Buffer _VtxBuffer, Buffer _ColorBuffer, Buffer _TexBuffer)
    {
    	// Every buffer must be a FloatBuffer, or the casts throw ClassCastException.
    	put((FloatBuffer)_VtxBuffer, (FloatBuffer)_ColorBuffer, (FloatBuffer)_TexBuffer);
    }   
    public void update(Buffer _VtxBuffer, Buffer _ColorBuffer, Buffer _TexBuffer)
    {
    	update((FloatBuffer)_VtxBuffer, (FloatBuffer)_ColorBuffer, (FloatBuffer)_TexBuffer);
    }	    
};
