/*
 * A single shared timer measures the wall-clock time between update calls and tracks a step count
 * and a weight between fixed simulation ticks. Each frame, update must be called to advance the
 * clock. step counts one simulation step and zeroes the weight, which the next update recomputes
 * from the log manager's last step tick.
 */
package com.mimevia.game_one.base;

import com.mimevia.game_one.log.LogManager;

public class BaseTimer
{
	public static final BaseTimer sInstance = new BaseTimer();

	/***** Time scaling factor */
	public static final float sMultiplier = 1.0f;

	public long m_iCurrentMillisecs;
	public float m_fCurrentTimeDelta;
	public long m_iCurrentDelta;
	public int m_iLogStep;
	public float m_fWeight;

	/*****************************
	 * Constructor
	 ****************************/
	private BaseTimer()
	{
		reset();
	}

	/*****************************
	 * Reset
	 ****************************/
	public void reset()
	{
		m_iCurrentMillisecs = System.currentTimeMillis();
		m_iLogStep = 0;
		m_fWeight = 0;
	}

	/*****************************
	 * One more simulation step
	 ****************************/
	public void step()
	{
		m_iLogStep++;
		m_fWeight = 0;
	}

	/*****************************
	 * Get the time delta since the last update
	 ****************************/
	public void update()
	{
		// Milliseconds elapsed since the stored clock, times the multiplier; at 1.0 a 16 ms gap
		// gives 16.
		m_iCurrentDelta = (long) ((System.currentTimeMillis() - m_iCurrentMillisecs) * sMultiplier);

		/* Avoid div by zero: always need a non-zero timedelta */
		if (m_iCurrentDelta == 0)
		{
			m_iCurrentDelta = 1;
		}

		m_fCurrentTimeDelta = (float) ((double) (m_iCurrentDelta) / 1000.0) * sMultiplier;
		// The clock advances by the delta rather than rereading the time, so no elapsed time is
		// dropped. When a zero delta was forced to 1, the stored clock runs 1 ms ahead.
		m_iCurrentMillisecs += m_iCurrentDelta;

		/* Weight */
		if (LogManager.sInstance != null)
		{
			int iDelta = (int) (m_iCurrentMillisecs - LogManager.sInstance.m_iLastStepTick);
			// 50 ms since the last step tick, with 100 ms per tick, gives 0.5. The value is capped
			// at 1 but not floored.
			m_fWeight = ((float) (iDelta)) / (float) (GameConstants.kGameTicks);
			if (m_fWeight > 1.0f)
			{
				m_fWeight = 1.0f;
			}
		}
	}

}
