/*
 * Wraps a GL texture id together with the image size and a power-of-two storage size, and passes
 * bind, unbind and destroy through to PlatformGLInterface. The private constructor grows the
 * storage size and derives the ratio of storage size to image size.
 */
package com.mimevia.game_one.rdr;

import com.mimevia.game_one.platform.PlatformGLInterface;

public class RdrTexture
{
	public int m_iAssetID;
	/**
	 * Starts at zero, and nothing in this class changes it.
	 */
	public int m_iRefCount=0;
	public int m_iWidth;
	public int m_iHeight;
  
	private int m_iTextureID;
    private float m_fWidthRatio;
    private float m_fHeightRatio;
    private	int m_iTextureWidth;
    private	int m_iTextureHeight;
    
    private RdrTexture(	int _assetID, 
    					int textureID, 
    					int width, 
    					int height,
    					int textureWidth,
    					int textureHeight)
    {
    	// Doubles from the starting value until it reaches the image size; from 2, a width of 100
    	// becomes 128, and a width of 1 stays 2.
    	while (textureWidth < width)
    		textureWidth *= 2;
    	while (textureHeight < height)
    		textureHeight *= 2;

        m_iTextureID = textureID;
        m_iWidth = width;
        m_iHeight = height;
        // Storage size divided by image size, for example 128 / 100 = 1.28.
        m_fWidthRatio = (float)textureWidth / (float)width;
        m_fHeightRatio = (float)textureHeight / (float)height;
        m_iTextureWidth = textureWidth;
        m_iTextureHeight = textureHeight;
        m_iAssetID = _assetID;
    }

    public RdrTexture(	int _assetID,
    					int textureID, 
    					int width, 
    					int height)
    {
    	this(_assetID, textureID, width, height, 2, 2);
    }
    
    /**
     * Deletes only the GPU texture; this object and its fields stay as they were.
     */
    public void destroy()
    {
        PlatformGLInterface.destroyTexture2D(m_iTextureID);
    }
   
    public void bind()
    {
        PlatformGLInterface.bindTexture2D(m_iTextureID);
    }
   
    public void unbind()
    {
        PlatformGLInterface.unbindTexture2D();
    }
   
    public String toString()
    {
        return "Texture [" + m_iTextureID + "] + "+ m_iAssetID +", ref: "+ m_iRefCount;
    }
}
