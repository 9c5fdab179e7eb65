/*
 * Builds a flat textured quad from four vertices drawn as a triangle strip, using the buffer
 * helpers of RdrMeshDirect. The constructor writes the corner positions, the texture coordinates
 * and the indices 0 to 3. update later moves the corners and leaves the texture coordinates as
 * they are.
 */
package com.mimevia.game_one.rdr;

import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformGLInterface;

import java.nio.ShortBuffer;

public class RdrRectangle extends RdrMeshDirect
{
	public RdrRectangle(MathUtil.Vector2 _v2Min, MathUtil.Vector2 _v2Max)
	{
		super(kVertexTex, kTriangleStrip);
        // Create our vertex buffer
		allocateBuffers(4);
		
        // UBL
        updateVtx(0, _v2Min.x, _v2Min.y, 0.0f);
        // V is flipped: the minimum y gets v = 1 and the maximum y gets v = 0.
        updateTex(0, 	0.0f, 1.0f);
        
        // UTL
        updateVtx(1, _v2Min.x, _v2Max.y, 0.0f);
        updateTex(1, 	0.0f, 0.0f);

        // UBR
        updateVtx(2, _v2Max.x, _v2Min.y, 0.0f);
        updateTex(2, 1.0f, 1.0f);
        
        // UTR
        updateVtx(3, _v2Max.x, _v2Max.y, 0.0f);
        updateTex(3, 1.0f, 0.0f);
        
        // The corner order min-min, min-max, max-min, max-max makes the strip form two triangles
        // that cover the rectangle.
        ShortBuffer pIndices = getIndices(4);

        for(int i=0; i<4; i++)
        {
            // Write the value.
        	pIndices.put(i, (short) i);
        }       
	}
	
	public void render(RdrMaterial _pMaterial)
	{
	    PlatformGLInterface.renderMesh(this, _pMaterial);
	}

	/**
	 * Only positions are rewritten; this assumes the four vertices allocated by the constructor.
	 */
	public void update(MathUtil.Vector2 _v2Min, MathUtil.Vector2 _v2Max)
	{
        updateVtx(0, _v2Min.x, _v2Min.y, 0.0f);
        updateVtx(1, _v2Min.x, _v2Max.y, 0.0f);
        updateVtx(2, _v2Max.x, _v2Min.y, 0.0f);
        updateVtx(3, _v2Max.x, _v2Max.y, 0.0f);
	}	
}
