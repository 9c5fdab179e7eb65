/*
 * Stand-in for the online leaderboard client: it sends nothing and logs each submitted score with
 * its board name through android.util.Log, so that a run can read it back.
 */
package com.andoop.highscore.api;

import android.content.Context;
import android.util.Log;

public class HighScoreManager
{
	public HighScoreManager(Context _context)
	{
	}

	public void submitScore(int _iScore, String _sName, String _sBoard)
	{
		// _sName is ignored here and appears neither in a request nor in the log line. The real
		// client submits it with the score.
		Log.i("HighScoreManager", "submitScore " + _iScore + " board " + _sBoard);
	}
}
