/*
 * Clickable rectangle textured from an asset, optionally with a centred text label as a child.
 * Every constructor sets position, clip rect, rectangle mesh and material from the same min and
 * max corners; the two text versions differ only in whether a font scale reaches the label.
 * onWidgetClicked adds a short alpha flicker when a release switches the button.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrRectangle;

//=====================================================================
public class UiWidgetButton
extends UiWidget
//=====================================================================
{
    //-----------------------------------------------------------------
    public UiWidgetButton( UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, int _iAssetID )
    //-----------------------------------------------------------------
    {
        // Position is the min corner; the clip rect spans min to max.
        super( _pParent, _v2Min );
        super.setClipRect( _v2Min, _v2Max );
        m_Material = new RdrMaterial( _iAssetID );
        m_Mesh = new RdrRectangle( _v2Min, _v2Max );
    }

    //-----------------------------------------------------------------
    public UiWidgetButton( UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, int _iAssetID, String _sText,
                float _fFontScale )
    //-----------------------------------------------------------------
    {
        super( _pParent, _v2Min );
        super.setClipRect( _v2Min, _v2Max );
        m_Mesh = new RdrRectangle( _v2Min, _v2Max );
        m_Material = new RdrMaterial( _iAssetID );
        // Created at zero offset with this button as parent, then placed once the font bounds are
        // known.
        UiWidgetLabel label = new UiWidgetLabel( this, new Vector2(), _sText, _fFontScale );
        // Half the button size minus half the text bounds; e.g. button 200x60 with text 100x20
        // gives offset (50,20).
        Vector2 v2LabelMin = _v2Max.getSubstracted( _v2Min );
        v2LabelMin.scale( 0.5f );
        v2LabelMin.x -= label.m_Font.m_v2BoundingSize.x * 0.5f;
        v2LabelMin.y -= label.m_Font.m_v2BoundingSize.y * 0.5f;
        label.m_v2Offset = v2LabelMin;
    }

    //-----------------------------------------------------------------
    public UiWidgetButton( UiWidget _pParent, Vector2 _v2Min, Vector2 _v2Max, int _iAssetID, String _sText )
    //-----------------------------------------------------------------
    {
        super( _pParent, _v2Min );
        super.setClipRect( _v2Min, _v2Max );
        m_Mesh = new RdrRectangle( _v2Min, _v2Max );
        m_Material = new RdrMaterial( _iAssetID );
        // Same centring as above, without a font scale.
        UiWidgetLabel label = new UiWidgetLabel( this, new Vector2(), _sText );
        Vector2 v2LabelMin = _v2Max.getSubstracted( _v2Min );
        v2LabelMin.scale( 0.5f );
        v2LabelMin.x -= label.m_Font.m_v2BoundingSize.x * 0.5f;
        v2LabelMin.y -= label.m_Font.m_v2BoundingSize.y * 0.5f;
        label.m_v2Offset = v2LabelMin;
    }

    //-----------------------------------------------------------------
    protected boolean onWidgetClicked( Vector2 _v2RelPos, boolean _bRelease )
    //-----------------------------------------------------------------
    {
        // The base class decides whether the click counts; its result is passed on unchanged.
        boolean bSwitched = super.onWidgetClicked( _v2RelPos, _bRelease );
        // Presses pass through without effect; only a switched release flickers.
        if ( _bRelease && bSwitched )
        {
            // Just a crude way of making it flicker old style...
            setAlpha( 1.0f );
            // Fade starts 0.5 below the material alpha, clamped at 0.
            float fAlphaMin = m_Material.m_fAlpha - 0.5f;
            if ( fAlphaMin < 0.0f )
            {
                fAlphaMin = 0.0f;
            }
            // Fades the widget from that lower alpha back to the material alpha with duration 400;
            // the modifier is not kept here.
            new UiWidgetModifierFade(this, fAlphaMin, m_Material.m_fAlpha, 400 );
        }
        return bSwitched;
    }

}
