/*
 * Removes its widget on the first update it receives.
 */
package com.mimevia.game_one.ui;

/**
 * Removes its widget when it runs; meant to follow another modifier through setNextModifier.
 */
public class UiWidgetModifierKill extends UiWidgetModifier
{
	public UiWidgetModifierKill(UiWidget _Widget)
	{
		// A zero duration gives weight 1 at once, so apply runs on that first update.
		super(_Widget, 0.0f);
	}

	@Override
	protected void apply(float _fWeight)
	{
		m_Widget.cleanup();
	}
}
