package com.proxy.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Finds where the phone is: the newest last known location of the enabled providers, or else the
 * first update one of them gives. The location goes to the result and, as "latitude" and
 * "longitude" strings, into the "coordinates" preferences that queries read.
 */
public class MyLocation
{
	public static abstract class LocationResult
	{
		public abstract void gotLocation(Location location);
	}

	public void getLocation(final Context context, final LocationResult result)
	{
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Only enabled providers are asked, and the newest fix by time wins. With no enabled
		// provider, nothing is requested below and the result is never called.
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		if (best != null) {
			found(context, best, result);
			return;
		}
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// One listener is registered with every provider, so the first update from any of
				// them stops all of them.
				lm.removeUpdates(this);
				found(context, location, result);
			}
		};
		for (String provider : lm.getProviders(true))
			lm.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
	}

	private void found(Context context, Location location, LocationResult result)
	{
		// apply writes to disk later, but the in-memory preferences change at once, so readers in
		// the process see them before the result is called.
		context.getSharedPreferences("coordinates", Context.MODE_PRIVATE).edit()
				.putString("latitude", String.valueOf(location.getLatitude()))
				.putString("longitude", String.valueOf(location.getLongitude()))
				.apply();
		result.gotLocation(location);
	}
}
