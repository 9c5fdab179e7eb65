/*
 * Draws a text string through an RdrFont at the widget's position, after the base widget render.
 * cleanup releases the font and sets it to null, so setText and render must not run after cleanup.
 * setAlpha checks for that null font and still passes the alpha to the base class.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.rdr.RdrFont;

public class UiWidgetLabel extends UiWidget {
    public RdrFont m_Font;

    /**
     * The font scale is passed to RdrFont; the other constructor leaves scaling to RdrFont's own
     * default.
     */
    protected UiWidgetLabel(UiWidget _pParent, Vector2 _v2Position, String _sText, float _fFontScale) {
        super(_pParent, _v2Position);

        m_Font = new RdrFont(_sText, _fFontScale);
    }

    protected UiWidgetLabel(UiWidget _pParent, Vector2 _v2Position, String _sText) {
        super(_pParent, _v2Position);

        m_Font = new RdrFont(_sText);
    }

    @Override
    public void cleanup() {
        m_Font.cleanup();
        m_Font = null;
        super.cleanup();
    }

    public void setText ( String _sText ) { m_Font.setText(_sText); }

    @Override
    public void render()
    {
        super.render();
        m_Font.render(m_v2Position);
    }

    @Override
    public void setAlpha( float _fAlpha ) {
        if ( m_Font != null )
            m_Font.setAlpha( _fAlpha );

        super.setAlpha( _fAlpha );
    }
}
