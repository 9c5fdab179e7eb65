/*
 * Floating text label that drifts upward, fades out over its lifetime and then queues itself with
 * the scene for cleanup. The font is created from the text, drawn centred on the node's position
 * and released before the base cleanup.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.rdr.RdrFont;

public class DspRenderableDigits
	extends DspRenderableBase
{
	private float m_fActualLifeTime;
	private float m_fLifeTime;
	private RdrFont m_Font;
	
	public DspRenderableDigits(DspScene _pScene,
							   String _sText,
							   float _fLifeTime,
							   float _fRed, float _fGreen, float _fBlue,
							   MathUtil.Vector2 _v2Position)
	{
		super(_pScene);
		
		m_Font = new RdrFont(_sText);
		m_fActualLifeTime = _fLifeTime;
		m_fLifeTime = _fLifeTime;
		m_Font.setColor(_fRed, _fGreen, _fBlue, 1.0f);
		m_v2Position.set(_v2Position);
	}
	
	@Override
	public void cleanup()
	{
		m_Font.cleanup();
		m_Font = null;
		
		super.cleanup();
	}
	
	@Override
	public void update()
	{
		super.update();
		
		// Alpha is the fraction of life left, e.g. 0.5 s left of 2 s gives 0.25.
		m_Font.setAlpha(m_fActualLifeTime / m_fLifeTime);
		// Rises one world unit per second of elapsed time.
		m_v2Position.y += BaseTimer.sInstance.m_fCurrentTimeDelta;
		
		m_fActualLifeTime -= BaseTimer.sInstance.m_fCurrentTimeDelta;
		if (m_fActualLifeTime < 0.0f)
		{
			m_pScene.addNodeForCleanup(this);
		}
	}
	
	@Override
	public void render()
	{
		PlatformGLInterface.beginRender();
		PlatformGLInterface.translate(PlatformGLInterface.siWidth/2 + m_v2Position.x * DspApplication.sfResModifier,
									  PlatformGLInterface.siHeight/2 + m_v2Position.y * DspApplication.sfResModifier,
									  0.0f);
		
		// Offsets by half the text's bounding size so the text is centred on the position.
		m_Font.render(m_Font.m_v2BoundingSize.x * -0.5f, m_Font.m_v2BoundingSize.y * -0.5f);
		
		PlatformGLInterface.endRender();
	}
}
