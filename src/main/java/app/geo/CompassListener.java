/*
 * Forwards sensor events of one type to a wrapped listener only when the whole-degree bearing,
 * corrected for display rotation, changes. The correction reads the window's rotation through the
 * context, so the context must be an Activity. The forwarded event is the original one, so
 * receivers see the raw values[0], not the corrected bearing.
 */
package app.geo;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class CompassListener implements SensorEventListener {

	private Context context = null;
	private int sensorType = 0;
	private boolean enabled = true;
	private float lastBearing = 0.0f;

	private SensorEventListener listener = null;
	
	public CompassListener(Context context, int sensorType, SensorEventListener eventListener) {
		this.context = context;
		this.sensorType = sensorType;
		this.listener = eventListener;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != this.sensorType) 
			return;

		float bearingDegree = event.values[0];
		Activity act = (Activity) context;
		int rotation = act.getWindowManager().getDefaultDisplay().getOrientation();
		// The rotation index runs 0–3, so this adds 0, 90, 180 or 270; e.g. 350.4 with index 1
		// becomes 440.4 and is not brought back below 360.
		bearingDegree += (rotation*90);
		
		// round
		if ((int) bearingDegree == (int) lastBearing) 
			return;
		
		// This is updated before the enabled check, so deduplication advances even while
		// forwarding is off; e.g. after 440.4, a reading of 440.9 truncates to the same 440 and is
		// dropped.
		lastBearing = bearingDegree;
		
		// notify to listener
		if (this.enabled && this.listener != null) 
			listener.onSensorChanged(event);

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (enabled && this.listener != null) {
			listener.onAccuracyChanged(sensor, accuracy);
		}
	}
}
