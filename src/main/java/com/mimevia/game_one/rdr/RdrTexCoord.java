/*
 * A U/V texture coordinate pair that writes itself into float buffers, or into int buffers as
 * 16.16 fixed point. It can either append at the buffer's position or write at the two slots that
 * belong to a vertex index.
 */
package com.mimevia.game_one.rdr;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class RdrTexCoord
{
    public float         u;
    public float         v;	

	RdrTexCoord()
	{
		u = 0.0f;
		v = 0.0f;
	}	
	RdrTexCoord(float u, float v)
	{
		this.u = u;
		this.v = v;
	}
    public boolean equals(Object other) 
    {
    	boolean retVal = false;
    	
    	if (other instanceof RdrTexCoord)
    	{
            RdrTexCoord	tOther = (RdrTexCoord) other;
            retVal = (u == tOther.u && v == tOther.v);
    	}
    	
        return retVal;
    }
    
    /**
     * 16.16 fixed point: 0.5 becomes 32768, and the cast truncates toward zero.
     */
    public static final int toFixed(float x)
    {
        return (int)(x * 65536.0f);
    }
    
    public void put(IntBuffer coordBuffer)
    {
        coordBuffer.put(toFixed(u));        
        coordBuffer.put(toFixed(v));
    }
    /**
     * Absolute writes leave the buffer position unchanged; index 3 fills elements 6 and 7.
     */
    public void update(int index, IntBuffer coordBuffer)
    {
        coordBuffer.put(index*2, toFixed(u));        
        coordBuffer.put(index*2+1, toFixed(v));
    }
    public void put(FloatBuffer coordBuffer)
    {
        coordBuffer.put(u);        
        coordBuffer.put(v);
    }
    public void update(int index, FloatBuffer coordBuffer)
    {
        coordBuffer.put(index*2, u);        
        coordBuffer.put(index*2+1, v);
    }
};
