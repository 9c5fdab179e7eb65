/*
 * Gives the crash reporting library a form identifier and the resource ids for the notification
 * and dialog shown after a crash.
 */
package com.mimevia.android.paperwars;

import android.os.Bundle;

import com.mimevia.android.game.R;

import org.acra.CrashReportingApplication;

public class CrashReport extends CrashReportingApplication
{
	@Override
	public String getFormId()
	{
		return "YOUR_FORM_ID";
	}
	
	@Override
	public Bundle getCrashResources() {
		Bundle result = new Bundle();
		result.putInt("RES_NOTIF_TICKER_TEXT", R.string.crash_notif_ticker_text);
		result.putInt("RES_NOTIF_TITLE", R.string.crash_notif_title);
		result.putInt("RES_NOTIF_TEXT", R.string.crash_notif_text);
		result.putInt("RES_NOTIF_ICON", android.R.drawable.stat_notify_error);
		result.putInt("RES_DIALOG_TEXT", R.string.crash_dialog_text);
		result.putInt("RES_DIALOG_ICON", android.R.drawable.ic_dialog_info);
		result.putInt("RES_DIALOG_TITLE", R.string.crash_dialog_title);
		result.putInt("RES_DIALOG_COMMENT_PROMPT", R.string.crash_dialog_comment_prompt);
		result.putInt("RES_DIALOG_OK_TOAST", R.string.crash_dialog_ok_toast);
		return result;
	}
}
