/*
 * Moves the widget's alpha in a straight line between two values as the weight goes from 0 to 1.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil;

/**
 * Fades the widget's alpha from one value to another.
 */
public class UiWidgetModifierFade extends UiWidgetModifier
{
	private final float m_fFrom;
	private final float m_fTo;

	public UiWidgetModifierFade(UiWidget _Widget, float _fFrom, float _fTo, float _fDuration)
	{
		super(_Widget, _fDuration);
		m_fFrom = _fFrom;
		m_fTo = _fTo;
		// Applied at once, so the widget shows the start value before its first update.
		_Widget.setAlpha(_fFrom);
	}

	@Override
	protected void apply(float _fWeight)
	{
		m_Widget.setAlpha(_fWeight < 1.0f ? MathUtil.interpolateLinear(m_fFrom, m_fTo, _fWeight) : m_fTo);
	}
}
