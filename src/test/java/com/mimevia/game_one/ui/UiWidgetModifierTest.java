/*
 * Runs widget modifiers on a bare widget tree, without launching the app. update() sets the global
 * timer delta for each step and updates the root. Fade and translate must interpolate by elapsed
 * time, keep the endpoints they were given at construction, land exactly on their targets and then
 * remove themselves. A kill chained after a fade must remove the widget only once the fade has
 * finished.
 */
package com.mimevia.game_one.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimevia.game_one.base.BaseTimer;
import com.mimevia.game_one.base.MathUtil.Vector2;
import com.mimevia.game_one.rdr.RdrMaterial;
import com.mimevia.game_one.rdr.RdrTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiWidgetModifierTest
{
	private final UiWidget m_Root = new UiWidget();
	private final UiWidget m_Widget = new UiWidget(m_Root);
	{
		// The fade writes m_fAlpha, so the widget needs a material; a null texture is enough here.
		m_Widget.m_Material = new RdrMaterial((RdrTexture) null);
	}

	/** One UI update per delta (seconds), as the desktop runs them. */
	private void update(float... vDeltas)
	{
		for (float fDelta : vDeltas)
		{
			// BaseTimer.sInstance is global, and modifiers read this delta when the root updates.
			BaseTimer.sInstance.m_fCurrentTimeDelta = fDelta;
			m_Root.update();
		}
	}

	@Test
	public void fadeAndTranslateEndOnTargetsWhateverTheDeltas()
	{
		Vector2 v2From = new Vector2(1, 2), v2To = new Vector2(-3, 7.7f);
		new UiWidgetModifierFade(m_Widget, 0.1f, 0.7f, 100f);
		new UiWidgetModifierTranslate(m_Widget, v2From, v2To, 100f);
		// Changing the vectors after construction must not move the target, so the translate keeps
		// its own values.
		v2From.set(50, 50);
		v2To.set(60, 60);

		update(0.013f, 0.029f, 0.001f);
		// Deltas are in seconds and durations in milliseconds. 0.043 s of 100 ms gives progress
		// 0.43, so alpha is 0.358 and x is 1 - 4 * 0.43 = -0.72.
		assertEquals(0.1f + 0.6f * 0.43f, m_Widget.m_Material.m_fAlpha, 1e-4f);
		assertEquals(1 - 4 * 0.43f, m_Widget.m_v2Offset.x, 1e-4f);
		update(0.033f, 0.3f, 0.02f);
		// 0.396 s is well past 100 ms, and the value must clamp exactly to the target.
		assertEquals(0.7f, m_Widget.m_Material.m_fAlpha, 0f);
		assertEquals(new Vector2(-3, 7.7f), m_Widget.m_v2Offset);
		assertTrue(m_Widget.m_vModifier.isEmpty());
	}

	@Test
	public void killChainedToFadeRemovesWidgetOnlyWhenFadeEnds()
	{
		UiWidgetModifierFade fade = new UiWidgetModifierFade(m_Widget, 1f, 0f, 200f);
		fade.setNextModifier(new UiWidgetModifierKill(m_Widget));
		// 0.199 s is still under the 200 ms fade, so the widget stays.
		update(0.15f, 0.049f);
		assertTrue(m_Root.m_vChildren.contains(m_Widget));
		// This brings the total to 0.201 s, so the fade ends and its chained kill removes the
		// widget.
		update(0.002f);
		assertFalse(m_Root.m_vChildren.contains(m_Widget));
		assertEquals(0f, m_Widget.m_Material.m_fAlpha, 0f);
	}
}
