/*
 * Stand-in for the crash-report library's application class, which no registry serves here. On an
 * uncaught exception it writes a report (form id, notification texts, stack trace) into the app's
 * private files and hands the exception on to the handler that was there before.
 */
package org.acra;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.io.OutputStream;
import java.io.PrintWriter;

public abstract class CrashReportingApplication extends Application
{
	public abstract String getFormId();

	public abstract Bundle getCrashResources();

	@Override
	public void onCreate()
	{
		super.onCreate();
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread _thread, Throwable _error)
			{
				// Nothing is posted to the form named by getFormId, and no notification is shown.
				// The id and the three texts only go into the file.
				writeReport(_error);
				if (previous != null)
					previous.uncaughtException(_thread, _error);
			}
		});
	}

	private void writeReport(Throwable _error)
	{
		// A null bundle, or a key whose id is missing, makes the lines below throw inside the try.
		// The catch only logs that, possibly leaving a partly written file, and the previous
		// handler still runs.
		Bundle resources = getCrashResources();
		try (OutputStream out = openFileOutput("crash-" + System.currentTimeMillis() + ".txt", MODE_PRIVATE);
			 PrintWriter writer = new PrintWriter(out))
		{
			writer.println("form: " + getFormId());
			writer.println(getString(resources.getInt("RES_NOTIF_TICKER_TEXT")));
			writer.println(getString(resources.getInt("RES_NOTIF_TITLE")));
			writer.println(getString(resources.getInt("RES_NOTIF_TEXT")));
			_error.printStackTrace(writer);
		}
		catch (Exception e)
		{
			Log.e("CrashReport", "could not write the crash report", e);
		}
	}
}
