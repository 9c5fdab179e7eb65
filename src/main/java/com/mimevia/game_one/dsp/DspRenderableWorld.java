/*
 * Draws the terrain as one coloured triangle strip of vertical columns, one per whole world unit
 * across the screen width around the camera. Each column's top vertex sits at the heightfield
 * height, and its bottom vertex follows the camera's height. The strip colour is picked once, at
 * random within a range set by the current difficulty. The mesh is rebuilt whenever the camera
 * moves or a cratering impact reports in through the heightfield listener, which also drives
 * impact particles, explosion effects and sounds.
 */
package com.mimevia.game_one.dsp;

import static com.mimevia.game_one.base.MathUtil.getRandomFloat;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.log.ILogHeightfieldListener;
import com.mimevia.game_one.log.LogHeightfield;
import com.mimevia.game_one.log.LogManager;
import com.mimevia.game_one.log.LogWorld;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.platform.PlatformTweakables;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

public class DspRenderableWorld extends DspRenderableBase implements ILogHeightfieldListener {
    /**
     * Column range relative to the camera x; m_iScaleLeft is inclusive and m_iScaleRight
     * exclusive.
     */
    int m_iScaleLeft;
    int m_iScaleRight;
    /**
     * Camera position the mesh was last built for.
     */
    Vector2 m_v2LastCamPos = new Vector2();
    private LogHeightfield m_pWorld;



    //--------------------------------------------------------------------------------------
    public DspRenderableWorld(LogHeightfield _pWorld, DspScene _pScene){
        super(_pScene);
        m_pWorld=_pWorld;
        m_pWorld.listenerAdd(this);

        // create a color based on difficulty
        m_iScaleRight = (int) (0.5f * PlatformGLInterface.siWidth / DspApplication.sfResModifier + 0.5f) + 1;
        m_iScaleLeft = -m_iScaleRight;
        m_iScaleRight+=1;
        float fColors[] = new float[3];
        // Each difficulty draws the RGB channels from its own range; any other difficulty value
        // leaves the colour at 0, 0, 0.
        switch (LogManager.sInstance.m_ProgressInfo.m_iDifficulty){
            case LogWorld.siDifficultyEasy: // green
                fColors[0] = getRandomFloat(LogManager.sInstance.m_Random, 0.1f, 0.2f);
                fColors[1] = getRandomFloat(LogManager.sInstance.m_Random, 0.5f, 0.65f);
                fColors[2] = getRandomFloat(LogManager.sInstance.m_Random, 0.0f, 0.1f);
                break;
            case LogWorld.siDifficultyMedium: // yellow-green
                fColors[0] = getRandomFloat(LogManager.sInstance.m_Random, 0.4f, 0.6f);
                fColors[1] = getRandomFloat(LogManager.sInstance.m_Random, 0.5f, 0.7f);
                fColors[2] = getRandomFloat(LogManager.sInstance.m_Random, 0.1f, 0.2f);
                break;
            case LogWorld.siDifficultyHard: // purple-grey
                fColors[0] = getRandomFloat(LogManager.sInstance.m_Random, 0.4f, 0.65f);
                fColors[1] = getRandomFloat(LogManager.sInstance.m_Random, 0.3f, 0.5f);
                fColors[2] = getRandomFloat(LogManager.sInstance.m_Random, 0.4f, 0.6f);
                break;
            case LogWorld.siDifficultyExpert: // blue-purple
                fColors[0] = getRandomFloat(LogManager.sInstance.m_Random, 0.3f, 0.4f);
                fColors[1] = getRandomFloat(LogManager.sInstance.m_Random, 0.3f, 0.5f);
                fColors[2] = getRandomFloat(LogManager.sInstance.m_Random, 0.5f, 0.7f);
                break;
        }

        // create renderable
        //--------------------------------------------------------------------------------------------
        m_Mesh = new RdrMeshDirect(RdrMesh.kVertexColTex, RdrMesh.kTriangleStrip);
        // Two vertices per column, indexed in order, so the strip alternates top and bottom
        // vertices and each adjacent pair of columns forms a quad.
        ShortBuffer pIndices = m_Mesh.getIndices((m_iScaleRight - m_iScaleLeft) * 2);
        RdrMeshDirect directMesh = (RdrMeshDirect) m_Mesh;
        directMesh.allocateBuffers((m_iScaleRight - m_iScaleLeft) * 2);
        for (int i = m_iScaleLeft; i < m_iScaleRight; i++) {
            int iIdx = (i - m_iScaleLeft) * 2;
            // Colours and zero texture coordinates are fixed here; positions are written only by
            // updateMesh, which first runs once the camera position differs from m_v2LastCamPos.
            directMesh.updateTex(iIdx, 0, 0);
            directMesh.updateCol(iIdx, fColors[0], fColors[1], fColors[2], 1.0f);

            directMesh.updateTex(iIdx+1, 0, 0);
            directMesh.updateCol(iIdx + 1, fColors[0], fColors[1], fColors[2], 1.0f);

            pIndices.put(iIdx, (short) iIdx);
            pIndices.put(iIdx + 1, (short) (iIdx + 1));
        }
        //--------------------------------------------------------------------------------------------
    }
    //---ILogHeightfieldListener--------------------------------------------------------------------
    public void onDestroy(){
        // Stops listening to the heightfield before tearing down.
        m_pWorld.listenerRemove(this);
        cleanup();
    }
    //----------------------------------------------------------------------------------------
    public void onImpact(Vector2 _v2Pos, float _fRadius){
        // Crater impact: debris along the ground normal, a mesh rebuild because the heights have
        // changed, and an explosion effect sized by the impact radius.
        Vector2 v2Dir = m_pWorld.getNormal(_v2Pos);
        m_pScene.m_ParticleEngine.createExplosion(
                DspParticleEngine.EParticleType.kPartType_Debris,
                _v2Pos,
                v2Dir,
                MathUtil.kPI, PlatformTweakables.DspWorldImpactExplosionParticleCount, 2.0f, 9.0f);

        updateMesh();
        new DspRenderableFxExplosion(m_pScene, _v2Pos, v2Dir, _fRadius);

        DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_exp_earth, _v2Pos, 6.0f);
    }
    //----------------------------------------------------------------------------------------
    public void onImpact(Vector2 _v2Pos){
        // Plain ground hit: a smaller debris burst and a sound, with no mesh rebuild.
        m_pScene.m_ParticleEngine.createExplosion(
                DspParticleEngine.EParticleType.kPartType_Debris,
                _v2Pos,
                m_pWorld.getNormal(_v2Pos),
                MathUtil.kHalfPI, PlatformTweakables.DspWorldImpactParticleCount, 2.0f, 2.0f);
        DspApplication.sInstance.m_AudioManager.startSound(GameConstants.kAudio_hit_ground, _v2Pos, 4.0f);
    }
    //----------------------------------------------------------------------------------------
    public void update(){
        super.update();

        // Any camera movement at all (distance above 0) rebuilds the mesh for the new position.
        if (m_pScene.m_pCamera.m_v2InterpolatedPos.getDistance(m_v2LastCamPos) > 0){
            m_v2LastCamPos.set(m_pScene.m_pCamera.m_v2InterpolatedPos);
            updateMesh();
        }
    }
    //----------------------------------------------------------------------------------------
    public void render(){
        // Drawn every frame without a cull check.
        PlatformGLInterface.beginRender();
        m_Mesh.render(m_Material);
        PlatformGLInterface.endRender();
    }
    //----------------------------------------------------------------------------------------
    void updateMesh(){
        RdrMeshDirect directMesh = (RdrMeshDirect)m_Mesh;
        // update verts
        for (int i = m_iScaleLeft; i < m_iScaleRight; i++) {
            int iIdx = (i - m_iScaleLeft) * 2;
            // Column x snaps to a whole world unit: camera x 10.3 with i = -2 gives (int)8.8 = 8;
            // for negative sums the cast truncates toward zero instead.
            float fPosX = (int) ((i + m_v2LastCamPos.x + 0.5f));
            float fHeight = m_pWorld.getHeight(fPosX);
            // Top vertex: screen centre plus world position times sfResModifier, the same mapping
            // the tank renderer uses.
            directMesh.updateVtx(iIdx, (PlatformGLInterface.siWidth/2) + (fPosX * DspApplication.sfResModifier), (PlatformGLInterface.siHeight/2) + (fHeight * DspApplication.sfResModifier), 0.0f);
            // Bottom vertex: camera y times sfResModifier minus siHeight/2, which is a full
            // siHeight below where the camera's y lands under that mapping.
            directMesh.updateVtx(iIdx+1, (PlatformGLInterface.siWidth/2) + (fPosX * DspApplication.sfResModifier), (m_v2LastCamPos.y * DspApplication.sfResModifier) - (PlatformGLInterface.siHeight / 2), 0.0f);
        }
    }
}
