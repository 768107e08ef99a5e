package com.lantatra.DressUp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Detects a shake: an accelerometer reading that differs from the previous one by at least the
 * threshold. The threshold falls as the sensitivity (0..100) rises: 50 needs a change of 30 m/s2,
 * 100 needs 5; 0 turns detection off.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	private OnShakeListener shakeListener = null;
	private int sensitivity = 50;
	private float[] last = null;

	public void setOnShakeListener(OnShakeListener listener) {
		shakeListener = listener;
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Copied because the platform may reuse the event's values array.
		float[] now = { event.values[0], event.values[1], event.values[2] };
		// The first reading is only stored; sensitivity 0 or no listener turns detection off.
		if (last != null && sensitivity > 0 && shakeListener != null) {
			float dx = now[0] - last[0], dy = now[1] - last[1], dz = now[2] - last[2];
			// Threshold (110 - s) / 2: 50 needs 30, 100 needs 5, 10 needs 50.
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) >= (110 - sensitivity) / 2.0)
				shakeListener.onShake();
		}
		// Stored even when detection is off, so re-enabling compares fresh readings.
		last = now;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
