/*
 * Widget showing a text label on a semi-transparent background with a square box at its right end
 * whose texture flips between two halves on each switched click. The constructor lays out box and
 * label from the clip-rect size, then calls switchedOn to write the unchecked texture coordinates;
 * switchedOn writes only when the state changes. render draws the base widget and then the box,
 * and setAlpha and cleanup cover the box mesh and material as well as the base ones.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.GameConstants;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.platform.PlatformGLInterface;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrMesh;
import com.mimevia.game_one.rdr.RdrMeshDirect;
import com.mimevia.game_one.rdr.RdrRectangle;

//=====================================================================
public class UiWidgetCheckbox
extends UiWidget
//=====================================================================
{
    /**
     * Initial state so the constructor's first switchedOn call always passes the change check.
     */
    static final int kiUninitialized = -1;
    static final int kiUnchecked = 0;
    static final int kiChecked = 1;

    private RdrMesh m_CheckMesh;
    private RdrMaterial m_CheckMaterial;
    private int m_iSwitchedOn = kiUninitialized;

    //-----------------------------------------------------------------
    public UiWidgetCheckbox( UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, int _iAssetID,
                String _sText, float _fFontScale )
    //-----------------------------------------------------------------
    {
        super( _pParent, _v2Min );
        super.setClipRect( _v2Min, _v2Max );
        // Box side is the smaller of width and height.
        Vector2 v2BoxSize = m_v2Size.clone();
        if ( v2BoxSize.x < v2BoxSize.y )
        {
            v2BoxSize.y = v2BoxSize.x;
        }
        else
        {
            v2BoxSize.x = v2BoxSize.y;
        }
        // The box ends at the widget's max corner and is raised by 5; e.g. size 300x40 gives box
        // (260,5) to (300,45).
        Vector2 v2BoxMin = m_v2Size.getSubstracted( v2BoxSize );
        v2BoxMin.y += 5;
        m_CheckMesh = new RdrRectangle( v2BoxMin, v2BoxMin.getAdded( v2BoxSize ) );
        m_CheckMaterial = new RdrMaterial( _iAssetID );
        UiWidgetLabel label = new UiWidgetLabel( this, new Vector2(), _sText, _fFontScale );
        // Text starts 0.7 of its width left of centre rather than half, pushing it away from the
        // box.
        Vector2 v2LabelMin = m_v2Size.clone();
        v2LabelMin.scale( 0.5f );
        v2LabelMin.x -= label.m_Font.m_v2BoundingSize.x * 0.7f;
        v2LabelMin.y -= label.m_Font.m_v2BoundingSize.y * 0.5f;
        label.m_v2Offset = v2LabelMin;
        // Background spans from minus the label offset to the widget size in label coordinates,
        // textured with the quarter where u and v run 0.5 to 1.
        label.m_Mesh = new RdrRectangle( v2LabelMin.getScaled( -1 ), m_v2Size );
        label.m_Material = new RdrMaterial( GameConstants.kTexGenBackgrounds );
        ( (RdrMeshDirect)label.m_Mesh ).updateTex( 0, 0.5f, 0.5f );
        ( (RdrMeshDirect)label.m_Mesh ).updateTex( 1, 0.5f, 1.0f );
        ( (RdrMeshDirect)label.m_Mesh ).updateTex( 2, 1.0f, 0.5f );
        ( (RdrMeshDirect)label.m_Mesh ).updateTex( 3, 1.0f, 1.0f );
        label.setAlpha( 0.6f );

        switchedOn( kiUnchecked );
    }

    //-----------------------------------------------------------------
    public void cleanup()
    //-----------------------------------------------------------------
    {
        // Box resources are released and nulled before base cleanup; setAlpha checks for null
        // afterwards.
        m_CheckMesh.cleanup();
        m_CheckMesh = null;
        m_CheckMaterial.cleanup();
        m_CheckMaterial = null;
        super.cleanup();
    }

    //-----------------------------------------------------------------
    protected boolean onWidgetClicked( Vector2 _v2RelPos, boolean _bRelease )
    //-----------------------------------------------------------------
    {
        boolean bSwitched = super.onWidgetClicked( _v2RelPos, _bRelease );
        // Unlike the button there is no release check, so every switched result flickers and
        // toggles.
        if ( bSwitched )
        {
            // Just a crude way of making it flicker old style...
            setAlpha( 1.0f );
            // setAlpha just set this to 1, so the fade runs from 0.5 back to 1.
            float fAlphaMin = m_CheckMaterial.m_fAlpha - 0.5f;
            if ( fAlphaMin < 0.0f )
            {
                fAlphaMin = 0.0f;
            }
            new UiWidgetModifierFade(this, fAlphaMin, m_CheckMaterial.m_fAlpha, 400 );

            switchedOn( m_iSwitchedOn == kiChecked ? kiUnchecked : kiChecked );
        }

        return bSwitched;
    }

    //-----------------------------------------------------------------
    public void switchedOn( int _iValue )
    //-----------------------------------------------------------------
    {
        // Repeating the current value is a no-op.
        if ( m_iSwitchedOn != _iValue )
        {
            m_iSwitchedOn = _iValue;
            // Any value other than kiUnchecked shows the checked half.
            if ( m_iSwitchedOn == kiUnchecked )
            {
                // Four (u,v) pairs, one per vertex; unchecked uses v from 0.5 to 1.
                m_CheckMesh.m_TexBuffer.put( 0, 0.0f );
                m_CheckMesh.m_TexBuffer.put( 1, 1.0f );
                m_CheckMesh.m_TexBuffer.put( 2, 0.0f );
                m_CheckMesh.m_TexBuffer.put( 3, 0.5f );
                m_CheckMesh.m_TexBuffer.put( 4, 1.0f );
                m_CheckMesh.m_TexBuffer.put( 5, 1.0f );
                m_CheckMesh.m_TexBuffer.put( 6, 1.0f );
                m_CheckMesh.m_TexBuffer.put( 7, 0.5f );
            }
            else
            {
                // Checked uses v from 0 to 0.5.
                m_CheckMesh.m_TexBuffer.put( 0, 0.0f );
                m_CheckMesh.m_TexBuffer.put( 1, 0.5f );
                m_CheckMesh.m_TexBuffer.put( 2, 0.0f );
                m_CheckMesh.m_TexBuffer.put( 3, 0.0f );
                m_CheckMesh.m_TexBuffer.put( 4, 1.0f );
                m_CheckMesh.m_TexBuffer.put( 5, 0.5f );
                m_CheckMesh.m_TexBuffer.put( 6, 1.0f );
                m_CheckMesh.m_TexBuffer.put( 7, 0.0f );
            }
        }
    }

    //-----------------------------------------------------------------
    public void render()
    //-----------------------------------------------------------------
    {
        super.render();

        // Separate pass after the base render so the box draws on top.
        PlatformGLInterface.beginRender();

        // Box mesh coordinates are relative to the widget position.
        PlatformGLInterface.translate( m_v2Position.x, m_v2Position.y, 0.0f );

        m_CheckMesh.render( m_CheckMaterial );

        PlatformGLInterface.endRender();
    }

    //-----------------------------------------------------------------
    public void setAlpha( float _fAlpha )
    //-----------------------------------------------------------------
    {
        super.setAlpha( _fAlpha );
        // Covers calls while the box material is unset, such as after cleanup.
        if ( m_CheckMaterial != null )
        {
            m_CheckMaterial.m_fAlpha = _fAlpha;
        }
    }

}
