package com.fennora.news.ui.helper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake: MIN_MOVES moves within MAX_SHAKE_DURATION, a move
 * being an event whose acceleration magnitude exceeds gravity by at least MIN_FORCE. Time is taken
 * from the events' timestamps, so the same events always give the same result.
 */
public class ShakeEventListener implements SensorEventListener {

	/** Acceleration beyond gravity, in m/s², that makes an event a move. */
	private static final float MIN_FORCE = 5f;

	/** Moves that make a shake. */
	private static final int MIN_MOVES = 3;

	/** Longest time, in nanoseconds, from the first move of a shake to its last: one second. */
	private static final long MAX_SHAKE_DURATION = 1000000000L;

	private OnShakeListener mShakeListener;

	/** Timestamp of the first move of the shake being counted. */
	private long mFirstMoveTime;

	/** Moves counted so far, 0 when no shake is being counted. */
	private int mMoveCount;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (force < MIN_FORCE) {
			return;
		}

		// A move too long after the first one starts a new count.
		if (mMoveCount == 0 || event.timestamp - mFirstMoveTime > MAX_SHAKE_DURATION) {
			mFirstMoveTime = event.timestamp;
			mMoveCount = 1;
		} else {
			mMoveCount++;
		}

		if (mMoveCount >= MIN_MOVES) {
			mMoveCount = 0;
			mShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
