/*
 * Builds and draws a star field for the background. A static block precomputes the u/v origins of
 * a 4x4 grid of texture tiles. The constructor gives each star quad one of those tiles and samples
 * simplex noise on a 32x32 grid to place up to 64 stars. It fills vertices, texture coordinates
 * and indices into one direct mesh. render then draws that mesh shifted by the scaled camera
 * position.
 */
package com.mimevia.game_one.dsp;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathSimplexNoise;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class DspSky extends DspRenderableBase
{
	static final float	sfTileWidth			= 0.25f;
	static final int		siTilesPerTex		= 4;
	static int					s_iSkyElements	= 64;
	private static final float[]	svTexOffsets = new float[32];	// u/v offset pairs of the 4x4 tiles: 0.0f, 0.0f, 0.0f, 0.25f, 0.0f, 0.5f, etc.

	private MathSimplexNoise			m_Noise;

	static
	{
		// hardcode texture coords (4x4 tiles, one u/v pair per tile, which is 32 values)
		for (int i = 0; i < siTilesPerTex; ++i)
		{
			// The outer index i sets u and the inner index j sets v. Tile 5 (i=1, j=1) stores
			// u=0.25 and v=0.25 at slots 10 and 11.
			float	fU = 0.0f;
			if (i > 0)
				fU = i / (float)siTilesPerTex;
			for (int j = 0; j < siTilesPerTex; ++j)
			{
				float	fV = 0.0f;
				if (j > 0)
					fV = j / (float)siTilesPerTex;
				int iIdx	= (i * siTilesPerTex + j) * 2;
				svTexOffsets[iIdx] = fU;
				svTexOffsets[iIdx + 1] = fV;
			}
		}
	}

	/**
	 * Dsp Sky initialization
	 *
	 * @param _pScene the scene the sky belongs to
	 */
	DspSky(DspScene _pScene)
	{
		super(_pScene);
		m_Mesh = new RdrMeshDirect(RdrMesh.kVertexTex, RdrMesh.kTriangles);
		// 6 indices per quad
		m_Mesh.getIndices(s_iSkyElements * 6);
		// The cast to int binds before %, so a negative truncated time gives a remainder from -3
		// to 0, and that is flipped to positive. The starting tile is therefore 0 to 3.
		int iTexQuad = (int)System.currentTimeMillis() % siTilesPerTex;
		if (iTexQuad < 0)
			iTexQuad = -iTexQuad;
		RdrMeshDirect directMesh = ((RdrMeshDirect)m_Mesh);
		directMesh.allocateBuffers(s_iSkyElements * 4);
		{
			for (int i = 0; i < s_iSkyElements; ++i)
			{
				// Each quad takes the next tile in turn, wrapping after 16. Starting at tile 3,
				// the quads use tiles 3, 4, ..., 15, 0, 1 and so on.
				float	fTexOffsetU = svTexOffsets[iTexQuad * 2], fTexOffsetV = svTexOffsets[iTexQuad * 2 + 1];
				int	iIdx = i * 4;
				directMesh.updateTex(iIdx, fTexOffsetU, fTexOffsetV);
				directMesh.updateTex(iIdx + 1, fTexOffsetU, sfTileWidth + fTexOffsetV);
				directMesh.updateTex(iIdx + 2, sfTileWidth + fTexOffsetU, fTexOffsetV);
				directMesh.updateTex(iIdx + 3, sfTileWidth + fTexOffsetU, sfTileWidth + fTexOffsetV);
				iTexQuad = (iTexQuad + 1) % (siTilesPerTex * siTilesPerTex);
			}
		}

		// Seeded from the shared game random, so the star layout differs from run to run.
		m_Noise = new MathSimplexNoise(LogManager.sInstance.m_Random.nextInt());
		m_Material = new RdrMaterial(GameConstants.kTexStars);
		m_Material.setColor(0.0f, 0.0f, 0.0f, 1.0f);

		ShortBuffer pIndices = m_Mesh.getIndices(s_iSkyElements * 6);
		int iNumElements = 0, iIdxCount = 0;
		float fSkyContrast = 0.7f, fMult = 0.5f;
		float fHalfWidth = PlatformGLInterface.siWidth * 0.5f, fHalfHeight = PlatformGLInterface.siHeight * 0.5f;
		// The grid is scanned column by column, and scanning stops as soon as 64 stars exist.
		// Noise is sampled at half the grid step.
		for (float fX = -16.0f; fX < 16.0f  && iNumElements < s_iSkyElements; fX += 1.0f)
			for (float fY = -16.0f; fY < 16.0f && iNumElements < s_iSkyElements; fY += 1.0f)
			{
				float	fLocalX = fX, fLocalY = fY;
				float	fValue = m_Noise.noise(fX * fMult, fY * fMult);
				{
					// only the brightest noise values become stars
					if (fValue > fSkyContrast)
					{
						float fNewPosZ = 1.0f;
						// Maps the noise value in (0.7, 1] to an offset in (-0.5, 0.5] times the
						// resolution factor. A value of 0.85 gives 0.15/0.3 - 0.5 = 0, so there is
						// no shift. The same offset moves x and y.
						float fOffset = (((fValue - fSkyContrast)/(1.0f - fSkyContrast) - 0.5f)) * DspApplication.sfResModifier;
						float fNewPosX = fLocalX * DspApplication.sfResModifier + fHalfWidth +
															fOffset,
									fNewPosY = fLocalY * DspApplication.sfResModifier + fHalfHeight +
															fOffset;
						// Half-extent shrinks as the value grows. Value 0.8 gives 1.25 times the
						// resolution factor, and 1.0 gives exactly that factor.
						float fSize = DspApplication.sfResModifier / fValue;
						int			iVtxIdx = iNumElements * 4;
						directMesh.updateVtx(iVtxIdx++, fNewPosX - fSize, fNewPosY - fSize, fNewPosZ);
						directMesh.updateVtx(iVtxIdx++, fNewPosX + fSize, fNewPosY - fSize, fNewPosZ);
						directMesh.updateVtx(iVtxIdx++, fNewPosX - fSize, fNewPosY + fSize, fNewPosZ);
						directMesh.updateVtx(iVtxIdx++, fNewPosX + fSize, fNewPosY + fSize, fNewPosZ);
						// Two triangles per quad, (0,1,2) and (1,2,3). At most 256 vertices are
						// used, which fits in a short index.
						pIndices.put(iIdxCount++, (short)(iNumElements * 4));
						pIndices.put(iIdxCount++, (short)(iNumElements * 4 + 1));
						pIndices.put(iIdxCount++, (short)(iNumElements * 4 + 2));

						pIndices.put(iIdxCount++, (short)(iNumElements * 4 + 1));
						pIndices.put(iIdxCount++, (short)(iNumElements * 4 + 2));
						pIndices.put(iIdxCount++, (short)(iNumElements * 4 + 3));
						iNumElements++;
					}
				}
			}
		// Called with the number of indices actually written, six per star. For example, 5 stars
		// give 30.
		m_Mesh.getIndices(iIdxCount);
	}

	@Override
	public void render()
	{
		PlatformGLInterface.beginRender();
		// Offsets the whole field by the interpolated camera position, scaled like the star
		// positions.
		PlatformGLInterface.translate(m_pScene.m_pCamera.m_v2InterpolatedPos.x * DspApplication.sfResModifier,
																	m_pScene.m_pCamera.m_v2InterpolatedPos.y * DspApplication.sfResModifier, 0.0f);
		m_Mesh.render(m_Material);
		PlatformGLInterface.endRender();
	}
}
