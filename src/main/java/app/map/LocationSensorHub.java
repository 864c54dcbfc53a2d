/*
 * Fans location and compass events out to listener lists. The hub is the single TrackerListener of
 * its LocationTracker and the SensorEventListener of an orientation CompassListener. It forwards
 * each callback unchanged to every non-null entry in the matching list. It also turns the
 * tracker's last fix into a GeoPoint.
 */
package app.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;

import app.geo.CompassListener;
import app.geo.LocationTracker;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.GeoConverter;

import java.util.ArrayList;

public class LocationSensorHub implements LocationTracker.TrackerListener, SensorEventListener {
	/**
	 * Only stored and returned; none of the dispatch methods consult it.
	 */
	private boolean enabled = false;
	private ArrayList<LocationTracker.TrackerListener> locationListeners = new ArrayList<LocationTracker.TrackerListener>();
	private ArrayList<SensorEventListener> sensorListeners = new ArrayList<SensorEventListener>();

	private LocationTracker locationTracker;
	
	/**
	 * No reference to the CompassListener is kept; it is built only so it sends orientation data
	 * here.
	 */
	public LocationSensorHub(Context context){
		//...THIS HUB RECEIVES THE LOCATION UPDATES
		this.locationTracker = new LocationTracker(context, this);
		
		//...RECEIVE THE COMPASS SENSOR DATA IN THIS HUB
		new CompassListener(context, Sensor.TYPE_ORIENTATION, this);
	}
	
	public void setEnabled(boolean flag){
		enabled = flag;
	}
	
	public boolean getEnabled(){
		return enabled;
	}
	
	public GeoPoint getCurrentPoint(){
		// Null until the tracker has a fix; the point is built from longitude, then latitude.
		Location location = locationTracker.getLastLocation();
		if(location == null){
			return null;
		}
		return GeoConverter.fromDegrees(location.getLongitude(), location.getLatitude());
	}
	
	@Override
	public void onStarted() {
		int iSize = locationListeners.size();
		// Walking from the end means a listener that removes itself during its callback does not
		// shift the entries still to be visited.
		for (int i = iSize - 1; i >= 0; i--) {
			LocationTracker.TrackerListener listener = locationListeners.get(i);
			// Null entries are skipped rather than removed.
			if (listener != null) {
				listener.onStarted();
			}
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		int iSize = locationListeners.size();
		for (int i = iSize - 1; i >= 0; i--) {
			LocationTracker.TrackerListener listener = locationListeners.get(i);
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		int iSize = locationListeners.size();
		for (int i = iSize - 1; i >= 0; i--) {
			LocationTracker.TrackerListener listener = locationListeners.get(i);
			if (listener != null) {
				listener.onStatusChanged(provider, status, extras);
			}
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		int iSize = locationListeners.size();
		for (int i = iSize - 1; i >= 0; i--) {
			LocationTracker.TrackerListener listener = locationListeners.get(i);
			if (listener != null) {
				listener.onProviderDisabled(provider);
			}
		}
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		int iSize = locationListeners.size();
		for (int i = iSize - 1; i >= 0; i--) {
			LocationTracker.TrackerListener listener = locationListeners.get(i);
			if (listener != null) {
				listener.onProviderEnabled(provider);
			}
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Sensor events use a separate list from location events but the same reverse order.
		int iSize = sensorListeners.size();
		for (int i = iSize - 1; i >= 0; i--) {
			SensorEventListener listener = sensorListeners.get(i);
			if (listener != null) {
				listener.onSensorChanged(event);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		int iSize = sensorListeners.size();
		for (int i = iSize - 1; i >= 0; i--) {
			SensorEventListener listener = sensorListeners.get(i);
			if (listener != null) {
				listener.onAccuracyChanged(sensor, accuracy);
			}
		}
	}

}
