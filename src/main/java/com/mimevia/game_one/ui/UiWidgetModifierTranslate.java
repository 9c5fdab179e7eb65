/*
 * Moves the widget's offset in a straight line between two positions as the weight goes from 0 to
 * 1.
 */
package com.mimevia.game_one.ui;

import com.mimevia.game_one.base.MathUtil;
import com.mimevia.game_one.base.MathUtil.Vector2;

/**
 * Moves the widget's offset from one position to another. Both are copied, so callers may reuse
 * their vectors.
 */
public class UiWidgetModifierTranslate extends UiWidgetModifier
{
	private final Vector2 m_v2From;
	private final Vector2 m_v2To;

	public UiWidgetModifierTranslate(UiWidget _Widget, Vector2 _v2From, Vector2 _v2To, float _fDuration)
	{
		super(_Widget, _fDuration);
		m_v2From = _v2From.clone();
		m_v2To = _v2To.clone();
		// The widget jumps to the start position at once instead of on the first update.
		_Widget.m_v2Offset.set(m_v2From);
	}

	@Override
	protected void apply(float _fWeight)
	{
		// At weight 1 the stored end is set directly, with no interpolation rounding.
		m_Widget.m_v2Offset.set(_fWeight < 1.0f ? MathUtil.interpolateLinear(m_v2From, m_v2To, _fWeight) : m_v2To);
	}
}
