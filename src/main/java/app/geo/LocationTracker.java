/*
 * Registers for GPS and network location updates and for GPS satellite status. Every accepted fix
 * goes through dispatchLocation, which records it as the latest and forwards it to one
 * TrackerListener. start() must run before updates flow, and provider-enabled callbacks
 * re-register only once started. Provider fixes and status reports are dropped while AndroidJni
 * reports NaviOnlineIsRun or GPSFollowIsRun, but satellite-status events still push last-known
 * locations.
 */
package app.geo;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.fenvalio.maps.AndroidJni;

public class LocationTracker implements LocationListener, GpsStatus.Listener {

	/**
	 * Adds a start notification to the standard location callbacks that the tracker forwards.
	 */
	public interface TrackerListener extends LocationListener {
		public void onStarted();
	}

	private LocationManager locationManager = null;
	private Location lastLocation = null;
	private boolean started = false;
	private TrackerListener listener = null;

	public LocationTracker(Context context, TrackerListener trackerListener) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		this.listener = trackerListener;
	}

	/**
	 * This is the single exit point for fixes and the only place the field is set, so
	 * getLastLocation returns null until the first dispatch.
	 */
	public void dispatchLocation(Location location) {
		lastLocation = location;
		if (listener != null)
			listener.onLocationChanged(location);
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	/**
	 * The flag is set before registering, so a second call returns true without registering again
	 * or re-notifying; every path returns true.
	 */
	public boolean start() {
		if (started)
			return true;

		started = true;
		requestProviderUpdates();
		if (listener != null)
			listener.onStarted();
		return true;
	}

	private void requestProviderUpdates() {
		// This local shadows the field and only collects a last-known fix to seed the listener;
		// the field itself changes through dispatchLocation.
		Location lastLocation = null;
		String provider = LocationManager.GPS_PROVIDER;

		locationManager.isProviderEnabled(provider);
		try {
			// Asks for fixes at most every 1000 ms with no minimum distance. A failure here, such
			// as a missing permission, is printed and the network provider is still tried.
			locationManager.requestLocationUpdates(provider, 1000, 0, this);

			// listen for GPS status changes while GPS is enabled
			if (isGpsEnabled()) {
				// The status listener is added only if GPS is enabled at this moment.
				locationManager.addGpsStatusListener(this);
			}

			lastLocation = locationManager.getLastKnownLocation(provider);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		provider = LocationManager.NETWORK_PROVIDER;
		locationManager.isProviderEnabled(provider);
		try {
			locationManager.requestLocationUpdates(provider, 1000, 0, this);
			// The GPS last-known fix takes priority; the network one is used only when GPS gave
			// none.
			if (lastLocation == null) {
				lastLocation = locationManager.getLastKnownLocation(provider);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (lastLocation != null) {
			dispatchLocation(lastLocation);
		}
	}

	public boolean isGpsEnabled() {
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// On satellite status updates, dispatch the last known GPS location,
	// falling back to the NETWORK location
	@Override
	public void onGpsStatusChanged(int event) {
		// Other status events, such as started, stopped or first fix, are ignored.
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			Location location = null;
			String provider = LocationManager.GPS_PROVIDER;
			if (locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}

			if (location == null) {
				provider = LocationManager.NETWORK_PROVIDER;
				if (locationManager.isProviderEnabled(provider)) {
					location = locationManager.getLastKnownLocation(provider);
				}
			}

			if (location != null) {
				dispatchLocation(location);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (AndroidJni.NaviOnlineIsRun() || AndroidJni.GPSFollowIsRun()) {
			return;
		}

		if (location == null) {
			return;
		}

		dispatchLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Forwards the event without removing any registration.
		if (listener != null)
			listener.onProviderDisabled(provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Once started, enabling either GPS or network repeats the full registration for both
		// providers and re-dispatches a last-known fix. Before start(), only the listener is told.
		if (started && provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER))
			requestProviderUpdates();
		else if (started
				&& provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
			requestProviderUpdates();

		if (listener != null)
			listener.onProviderEnabled(provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (AndroidJni.NaviOnlineIsRun() || AndroidJni.GPSFollowIsRun()) {
			return;
		}

		if (listener != null)
			listener.onStatusChanged(provider, status, extras);
	}

}
