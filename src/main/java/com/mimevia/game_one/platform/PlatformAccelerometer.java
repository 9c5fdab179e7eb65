/*
 * Keeps at most one accelerometer listener registered, held in static fields, and forwards the
 * three axis values of each reading to the handler passed to startListening.
 */
package com.mimevia.game_one.platform;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Registers for the accelerometer and hands each reading to a PlatformAccelerometerHandler.
 */
public class PlatformAccelerometer
{
	private static SensorManager sSensorManager = null;
	private static SensorEventListener sListener = null;

	public static void startListening(final PlatformAccelerometerHandler _Handler, SensorManager _SensorManager)
	{
		// Any earlier listener is unregistered first, so a repeated start never leaves two
		// registered.
		stopListening();

		Sensor accelerometer = _SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer it returns with both fields null, and no readings are
		// delivered.
		if (accelerometer == null)
			return;

		sListener = new SensorEventListener()
		{
			@Override
			public void onSensorChanged(SensorEvent _event)
			{
				_Handler.onChanged(_event.values[0], _event.values[1], _event.values[2]);
			}

			@Override
			public void onAccuracyChanged(Sensor _sensor, int _iAccuracy) { }
		};
		sSensorManager = _SensorManager;
		sSensorManager.registerListener(sListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Safe to call when nothing was started.
	 */
	public static void stopListening()
	{
		if (sSensorManager != null)
			sSensorManager.unregisterListener(sListener);
		sSensorManager = null;
		sListener = null;
	}
}
