package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil;

/**
 * Description: Basic Observer template for UiEvents send by a UiWidget to its Observers
 */
public interface IUiObserver
{
    /**
     * Called when a UiWidget is clicked
     *
     * @param _widget The UiWidget which was "clicked"
     * @param _v2RelPos The position relative to the position of _widget
     * @param _bRelease If the event is send on pointer press or release
     *
     * @return If the event was "used" by this handler
     */
    public boolean onClick(UiWidget _widget, MathUtil.Vector2 _v2RelPos, boolean _bRelease);

    /**
     * Called when a UiWidget is dragged
     *
     * @param _widget The UiWidget which was "draged"
     * @param _v2Delta The delta distance relative to the Position of _widget
     *
     */
    public void onDrag(UiWidget _widget, MathUtil.Vector2 _v2Delta);
}
