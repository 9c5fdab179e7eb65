package com.mimevia.game_one.log;

public class LogTriggerBase
{
	/**
	 * Absolute log step at which this trigger fires.
	 */
	private long  m_iTriggerStep;
	
	/* 
	 * Handling of cleanup can be done in two ways:
	 *  1. We remove this trigger from the trigger data, during the
	 *     remove loop of the log (easier?)...
	 *  2. We put up a 'live' check before a trigger is run. Faster
	 *     of course, but maybe if something isn't called that often
	 *     (LogTrigger), it doesn't matter?
	 */
	public void cleanup()
	{
		LogManager.sInstance.triggerRemove(this);
	}
	
	/*
	 * Schedules this trigger the given number of steps ahead.
	 */
	protected void triggerAdd(long _iOffset)
	{
		// Example: step 100 with offset 2 fires at step 102.
		m_iTriggerStep = LogManager.sInstance.m_iStep + _iOffset;
		LogManager.sInstance.triggerAdd(this);
	}
	
    /*
     * Trigger update functions, this one needs to be called by
     * the log manager...
     */
    public void triggerUpdate()
    {
    	// Removes itself, so a repeating subclass must call triggerAdd again after calling this.
    	LogManager.sInstance.triggerRemove(this);
    }

	public long getTriggerStep()
	{
		return m_iTriggerStep;
	}
}
