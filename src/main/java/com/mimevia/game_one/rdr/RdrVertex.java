/*
 * A 3D position that remembers which slot it was written to. The put methods append at the
 * buffer's position and record that slot, and the update methods rewrite the three values at the
 * recorded slot. The IntBuffer variants store 16.16 fixed point, and the generic Buffer variants
 * treat the buffer as a FloatBuffer.
 */
package com.mimevia.game_one.rdr;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class RdrVertex
{
	public float x,y,z;
	/**
	 * Stays -1 until a put call assigns the vertex's slot.
	 */
	public short index;

	RdrVertex()
	{
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;

		index = -1;
	}	
	public RdrVertex(float x, float y, float z, int i)
	{
		this.x = x;
		this.y = y;
		this.z = z;

		this.index = (short)i;
	}
	
    public boolean equals(Object other) 
    {
    	boolean retVal = false;
    	
    	if (other instanceof RdrVertex)
    	{
            RdrVertex	v = (RdrVertex) other;
            // Equality compares only the coordinates and ignores the slot index.
            retVal = (x == v.x && y == v.y && z == v.z);
    	}
    	
        return retVal;
    }    
    
    public static final int toFixed(float x)
    {
        return (int)(x * 65536.0f);
    }
    
    public void put(IntBuffer vertexBuffer)
    {
        // The slot is taken from the position before writing, so a position of 9 gives index 3;
        // the short cast wraps above 32767.
        this.index = (short)(vertexBuffer.position()/3);
        
        vertexBuffer.put(toFixed(x));
        vertexBuffer.put(toFixed(y));
        vertexBuffer.put(toFixed(z));
    }   
    public void update(IntBuffer vertexBuffer)
    {
        // Needs an earlier put; with index -1 the offset is negative and the absolute put throws
        // IndexOutOfBoundsException.
        vertexBuffer.put(this.index*3, toFixed(x));
        vertexBuffer.put(this.index*3+1, toFixed(y));
        vertexBuffer.put(this.index*3+2, toFixed(z));
    }   
    public void put(FloatBuffer vertexBuffer)
    {
        this.index = (short)(vertexBuffer.position()/3);
        
        vertexBuffer.put(x);
        vertexBuffer.put(y);
        vertexBuffer.put(z);
    }   
    public void update(FloatBuffer vertexBuffer)
    {
        vertexBuffer.put(this.index*3, x);
        vertexBuffer.put(this.index*3+1, y);
        vertexBuffer.put(this.index*3+2, z);
    }	
	
    /**
     * Throws ClassCastException unless the buffer is actually a FloatBuffer.
     */
    public void put(Buffer _VtxBuffer)
    {
    	put((FloatBuffer)_VtxBuffer);
    }   
    public void update(Buffer _VtxBuffer)
    {
    	update((FloatBuffer)_VtxBuffer);
    }	
};
