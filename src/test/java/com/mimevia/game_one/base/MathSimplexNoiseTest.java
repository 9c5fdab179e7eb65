/*
 * Checks that MathSimplexNoise output depends only on its seed. Two seed-7 generators agree
 * exactly in one and two dimensions at 400 points, a seed-8 generator differs at least once in
 * each, and every value stays within -1..1.
 */
package com.mimevia.game_one.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathSimplexNoiseTest
{
	@Test
	public void seedDecidesValuesWithinUnitRange()
	{
		MathSimplexNoise a = new MathSimplexNoise(7), b = new MathSimplexNoise(7), c = new MathSimplexNoise(8);
		boolean bDiffer1 = false, bDiffer2 = false;
		float fMin = 1, fMax = -1;
		for (int i = 0; i < 400; ++i)
		{
			float x = i * 0.37f - 70f, y = i * 0.53f - 90f, f1 = a.noise(x), f2 = a.noise(x, y);
			assertEquals(f1, b.noise(x), 0f);
			assertEquals(f2, b.noise(x, y), 0f);
			assertTrue(Math.abs(f1) <= 1 && Math.abs(f2) <= 1);
			bDiffer1 |= f1 != c.noise(x);
			bDiffer2 |= f2 != c.noise(x, y);
			fMin = Math.min(fMin, f1);
			fMax = Math.max(fMax, f1);
		}
		assertTrue(bDiffer1 && bDiffer2);
		// The 1D values must also spread by more than 0.5, so a nearly constant output fails.
		assertTrue(fMax - fMin > 0.5f);
	}
}
