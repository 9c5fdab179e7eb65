/*
 * Draws a textured square centered where a pointer was pressed and fades it out over sfLifeTime
 * seconds before removing itself. The constructor attaches it as a child of the given widget, so
 * that widget's update and render calls drive it each frame. The input manager creates one for
 * each pick that is not a release.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.dsp.DspApplication;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;

import java.nio.ShortBuffer;

/**
 * Description: Short fading sprite shown at the position of a pointer press
 *
 * Predecessor: UiWidget
 *
 */
public class UiPickFeedback extends UiWidget
{
    /** How long should the feedback be shown */
    static float sfLifeTime = 0.5f;
    /** Start Size of the feedback sprite */
    static float sfInitialSize = DspApplication.sfResModifier;

    private MathUtil.Vector2 m_v2Position;

    private RdrMeshDirect m_Mesh;
    private float m_fLifeTime;

    /**
     * Constructor
     * @param _parent The UiWidget which was picked
     * @param _v2Center {@link #m_v2Position}
     */
    public UiPickFeedback(UiWidget _parent, MathUtil.Vector2 _v2Center)
    {
        super(_parent);
        m_v2Position = _v2Center;

        m_Material = new RdrMaterial(GameConstants.kTexPick);
        m_Mesh = new RdrMeshDirect(RdrMesh.kVertexTex, RdrMesh.kTriangleStrip);
        m_Mesh.allocateBuffers(4);

        // The corners go lower-left, upper-left, lower-right, upper-right, so the strip indices 0
        // to 3 form two triangles covering a square of side 2*sfInitialSize, in absolute
        // coordinates.
        m_Mesh.updateVtx(0, m_v2Position.x-sfInitialSize, m_v2Position.y-sfInitialSize, 0);
        m_Mesh.updateTex(0,0,0);
        m_Mesh.updateVtx(1, m_v2Position.x-sfInitialSize, m_v2Position.y+sfInitialSize, 0);
        m_Mesh.updateTex(1, 0 ,1);
        m_Mesh.updateVtx(2, m_v2Position.x+sfInitialSize, m_v2Position.y-sfInitialSize, 0);
        m_Mesh.updateTex(2, 1, 0);
        m_Mesh.updateVtx(3, m_v2Position.x + sfInitialSize, m_v2Position.y + sfInitialSize, 0);
        m_Mesh.updateTex(3, 1, 1);

        ShortBuffer pIndices = m_Mesh.getIndices(4);
        for(int i = 0; i < 4; i++)
        pIndices.put(i, (short)i);
        m_fLifeTime = sfLifeTime;
    }

    @Override
    public void cleanup()
    {
        // This m_Mesh shadows UiWidget.m_Mesh, which stays null, so only this class frees the
        // mesh. The base cleanup detaches the widget from its parent, which is allowed mid-update
        // because the parent loops over a copy of its children.
        m_Mesh.cleanup();
        m_Mesh = null;
        super.cleanup();
    }

    @Override
    public void update()
    {
        super.update();
        m_fLifeTime -= BaseTimer.sInstance.m_fCurrentTimeDelta;
        // With sfLifeTime 0.5, a remaining life of 0.25 gives sin(PI/4), an alpha of about 0.71.
        if(m_fLifeTime < 0.0f)
            cleanup();
        else
        {
            // fade out along a quarter sine wave
            float fAlpha = MathUtil.fastSin(m_fLifeTime/sfLifeTime*MathUtil.kHalfPI);
            m_Material.setColor(1.0f, 1.0f, 1.0f, fAlpha);
        }
    }

    @Override
    public void render()
    {

        // No translate is needed because the vertices are already absolute. Unlike the base
        // render, no children are drawn here.
        PlatformGLInterface.beginRender();
        m_Mesh.render(m_Material);
        PlatformGLInterface.endRender();
    }
}
