/*
 * Checks RectAA.intersects for four cases: one rectangle enclosing another, a crossing with no
 * corner of either rectangle inside the other, both argument orders, and a disjoint pair.
 */
package com.mimevia.game_one.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimevia.game_one.base.MathUtil.RectAA;
import com.mimevia.game_one.base.MathUtil.Vector2;

import org.junit.Test;

public class MathUtilTest
{
	private static RectAA rect(float _fX0, float _fY0, float _fX1, float _fY1)
	{
		return new RectAA(new Vector2(_fX0, _fY0), new Vector2(_fX1, _fY1));
	}

	@Test
	public void rectanglesOverlapWhenEnclosingOrCrossingWithNoCornerInside()
	{
		// cross spans x 0..6 and y 2.5..3.5, so it cuts through small, which spans 2..4 on both
		// axes, from edge to edge.
		RectAA small = rect(2, 2, 4, 4), cross = rect(0, 2.5f, 6, 3.5f);
		assertTrue(small.intersects(rect(0, 0, 10, 10)));
		assertTrue(small.intersects(cross));
		assertTrue(cross.intersects(small));
		assertFalse(small.intersects(rect(5, 0, 6, 10)));
	}
}
