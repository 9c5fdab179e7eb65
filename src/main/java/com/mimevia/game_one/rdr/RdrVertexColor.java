/*
 * Pairs a position with a color and writes them into int buffers only. put appends both, and
 * update rewrites the color at the slot that the position recorded during put.
 */
package com.mimevia.game_one.rdr;

import java.nio.IntBuffer;

/**
 * Color-Vertex combo shortcut class.
 */
public class RdrVertexColor
{
	RdrVertex   vertex;
	RdrColor    color;
	
	RdrVertexColor()
	{		
		vertex = new RdrVertex();
	}
	/**
	 * color stays null until assigned, so put and update fail with NullPointerException before
	 * then.
	 */
	RdrVertexColor(float x, float y, float z, int i)
	{		
		vertex = new RdrVertex(x, y, z, i);
	}
	
    public boolean equals(Object other) 
    {
    	boolean retVal = false;
    	
    	if (other instanceof RdrVertexColor)
    	{
    		RdrVertexColor	v = (RdrVertexColor) other;
            retVal = (vertex.equals(v.vertex));
    	}
    	
        return retVal;
    }
    /**
     * 16.16 fixed point, so 1.0 becomes 65536.
     */
    public static int toFixed(float x)
    {
        return (int)(x * 65536.0f);
    }
    
    public void put(IntBuffer vertexBuffer, IntBuffer colorBuffer)
    {
    	vertex.put(vertexBuffer);	
    	color.put(colorBuffer);
    } 
    public void update(IntBuffer vertexBuffer, IntBuffer colorBuffer)
    {
    	vertex.update(vertexBuffer);
    	// Must follow a put, because vertex.index is -1 before one.
    	color.update(vertex.index, colorBuffer);
    }  
};
