/*
 * Runs a timed animation in steps. Each update turns the elapsed time into a weight from 0 to 1
 * and passes it to the subclass's apply. A chained modifier is kept off the widget until the
 * weight reaches 1.
 */
package com.mimevia.game_one.ui;

/**
 * Animates a widget over a time span. The constructor attaches the modifier to its widget, whose
 * update drops it once update returns false; a modifier set with setNextModifier is attached only
 * then.
 */
public abstract class UiWidgetModifier
{
	protected final UiWidget m_Widget;
	/** Length of the animation in milliseconds. */
	private final float m_fDuration;
	private float m_fElapsed = 0.0f;
	private UiWidgetModifier m_NextModifier;

	protected UiWidgetModifier(UiWidget _Widget, float _fDuration)
	{
		m_Widget = _Widget;
		m_fDuration = _fDuration;
		m_Widget.addModifier(this);
	}

	/**
	 * Detaches _NextModifier from its widget until this modifier has finished.
	 */
	public void setNextModifier(UiWidgetModifier _NextModifier)
	{
		// The next modifier's own constructor already attached it, so it is removed here and added
		// back by update.
		_NextModifier.m_Widget.removeModifier(_NextModifier);
		m_NextModifier = _NextModifier;
	}

	/**
	 * @param _fTimeDelta seconds since the last update
	 * @return false once the modifier has finished
	 */
	public boolean update(float _fTimeDelta)
	{
		// Seconds become milliseconds: with a 500 ms duration, one update of 0.1 s brings the
		// weight to 0.2.
		m_fElapsed += _fTimeDelta * 1000.0f;
		// The last step applies weight 1 exactly, so the widget ends on the final value.
		float fWeight = (m_fElapsed >= m_fDuration) ? 1.0f : m_fElapsed / m_fDuration;
		apply(fWeight);
		if (fWeight < 1.0f)
			return true;

		if (m_NextModifier != null)
			m_NextModifier.m_Widget.addModifier(m_NextModifier);
		return false;
	}

	/**
	 * @param _fWeight 0 at the start, 1 at the end
	 */
	protected abstract void apply(float _fWeight);
}
