/*
 * Timed quad effect: a four-vertex triangle strip with full-texture coordinates and a red colour,
 * faded by rewriting the alpha of its four vertices each frame. When its lifetime runs out it
 * queues itself with the scene for cleanup. Vertex positions come only from setExtent and are
 * relative to the node's position, which render applies together with rotation about z.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class DspRenderableFxBillboard
	extends DspRenderableBase
{
	private float m_fLifeTimeTotal;
	private float m_LifeTime;
	
	DspRenderableFxBillboard(DspScene _pScene, MathUtil.Vector2 _v2Position, float _fLifetime)
	{
		super(_pScene);
		
		m_v2Position.set(_v2Position);
		m_fLifeTimeTotal = _fLifetime;
		m_LifeTime = _fLifetime;
		
		m_Mesh = new RdrMeshDirect(RdrMesh.kVertexColTex, RdrMesh.kTriangleStrip);
		RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
		directMesh.allocateBuffers(4);
		directMesh.updateTex(0, 0.0f, 0.0f);
		directMesh.updateTex(1, 0.0f, 1.0f);
		directMesh.updateTex(2, 1.0f, 0.0f);
		directMesh.updateTex(3, 1.0f, 1.0f);
		
		ShortBuffer pIndices = directMesh.getIndices(4);
		for (int i=0; i<4; i++)
		{
			directMesh.updateCol(i, 1.0f, 0.0f, 0.0f, 1.0f);
			pIndices.put(i, (short)i);
		}

		m_Material = new RdrMaterial(null);
	}
	
	@Override
	public void update()
	{
		m_LifeTime -= BaseTimer.sInstance.m_fCurrentTimeDelta;
		if (m_LifeTime <= 0.0f)
		{
			m_pScene.addNodeForCleanup(this);
		}
		else
		{
			// fade out: alpha channel of each of the four vertices
			float fPart = m_LifeTime / m_fLifeTimeTotal;
			RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
			// Colour holds four floats per vertex, so 3, 7, 11 and 15 are the alpha values of
			// vertices 0–3.
			directMesh.m_ColBuffer.put(3, fPart);
			directMesh.m_ColBuffer.put(7, fPart);
			directMesh.m_ColBuffer.put(11, fPart);
			directMesh.m_ColBuffer.put(15, fPart);
		}
	}
	
	@Override
	public void render()
	{
		PlatformGLInterface.beginRender();
		
		PlatformGLInterface.translate(PlatformGLInterface.siWidth * 0.5f + m_v2Position.x * DspApplication.sfResModifier,
									  PlatformGLInterface.siHeight * 0.5f + m_v2Position.y * DspApplication.sfResModifier,
									  0.0f);
		PlatformGLInterface.rotate(m_fAngleZ, 0.0f, 0.0f, 1.0f);
		
		m_Mesh.render(m_Material);
		
		PlatformGLInterface.endRender();
	}
	
	/**
	 * Corners are local to m_v2Position and follow the same bottom-left, top-left, bottom-right,
	 * top-right order as the texture coordinates.
	 */
	public void setExtent(MathUtil.Vector2 _v2Min, MathUtil.Vector2 _v2Max)
	{
		RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
		directMesh.updateVtx(0, _v2Min.x, _v2Min.y, 0.0f);
		directMesh.updateVtx(1, _v2Min.x, _v2Max.y, 0.0f);
		directMesh.updateVtx(2, _v2Max.x, _v2Min.y, 0.0f);
		directMesh.updateVtx(3, _v2Max.x, _v2Max.y, 0.0f);
	}
}
