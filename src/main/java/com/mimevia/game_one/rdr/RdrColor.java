/*
 * Holds an RGBA colour as four public floats and writes it into NIO buffers, either as plain
 * floats or as 16.16 fixed-point ints. The put methods append at the buffer's position, while the
 * update methods overwrite the four slots of a given vertex index.
 */
package com.mimevia.game_one.rdr;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class RdrColor
{
    public float red;
    public float green;
    public float blue;
    public float alpha;

	// Constructor
    public RdrColor( float _red, float _green, float _blue, float _alpha )
    {
        red = _red;
        green = _green;
        blue = _blue;
        alpha = _alpha;
    }
    
	/**
	 * Components are compared with ==, so only exact matches are equal.
	 */
	@Override
	public boolean equals( Object _Other )
	{
		boolean bEqual = _Other instanceof RdrColor;
		if ( bEqual )
		{
			RdrColor pColor = (RdrColor)_Other;
			bEqual = this.red == pColor.red &&
				     this.green == pColor.green &&
				     this.blue == pColor.blue &&
				     this.alpha == pColor.alpha;
		}
		
		return bEqual;
	}	

    // converts to 16.16 fixed point
    public static final int toFixed(float x)
    {
    	// Scales by 2^16 and truncates toward zero: 0.5 gives 32768 and 1.0 gives 65536.
    	return (int)(x * 65536.0f);
    }
    public void put( IntBuffer colorBuffer )
    {
		// Relative puts advance the buffer position by four, so repeated calls lay colours out
		// back to back.
		colorBuffer.put(toFixed(red));
		colorBuffer.put(toFixed(green));
		colorBuffer.put(toFixed(blue));
		colorBuffer.put(toFixed(alpha));
    }
    public void update( short index, IntBuffer colorBuffer )
    {
		// Absolute puts leave the position unchanged; index 3 writes slots 12 to 15.
		colorBuffer.put( index * 4, toFixed(red));
		colorBuffer.put( index * 4 + 1, toFixed(green));
		colorBuffer.put( index * 4 + 2, toFixed(blue));
		colorBuffer.put( index * 4 + 3, toFixed(alpha));
    }
    public void put( FloatBuffer colorBuffer )
    {
		colorBuffer.put(red);
		colorBuffer.put(green);
		colorBuffer.put(blue);
		colorBuffer.put(alpha);
    }
    public void update( short index, FloatBuffer colorBuffer )
    {
		colorBuffer.put( index * 4, red);
		colorBuffer.put( index * 4 + 1, green);
		colorBuffer.put( index * 4 + 2, blue);
		colorBuffer.put( index * 4 + 3, alpha);
    }
}
