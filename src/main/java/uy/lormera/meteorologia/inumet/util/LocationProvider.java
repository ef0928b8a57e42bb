/*
 * Registers location updates on the chosen enabled providers and returns the freshest last known
 * reading as a common Location. A single static LocationWatcher is shared: each call removes the
 * previous watcher's updates before making a new one, so only the latest listener receives
 * readings.
 */
package uy.lormera.meteorologia.inumet.util;

import android.content.Context;
import android.location.LocationManager;

import common.geo.Location;
import common.util.LocationWatcher;

public class LocationProvider {
    /**
     * Update hints: at most every 15 minutes, and only after moving 1000 meters.
     */
    private static final long MIN_TIME = 15 * 60 * 1000;
    private static final float MIN_DISTANCE = 1000;

    private static LocationWatcher watcher = null;

    /** The newest last known fix, or null. Later fixes reach the listener of the last call. */
    public static Location getLocation(Context context, LocationManager locationManager,
                                       LocationWatcher.OnLocationChangedListener listener,
                                       boolean gps, boolean network) {
        if (watcher != null)
            locationManager.removeUpdates(watcher);
        watcher = new LocationWatcher(context, listener);

        android.location.Location best = null;
        // Unwanted providers become null entries that the loop skips; GPS is checked before
        // network.
        for (String provider : new String[]{gps ? LocationManager.GPS_PROVIDER : null,
                network ? LocationManager.NETWORK_PROVIDER : null}) {
            if (provider == null || !locationManager.isProviderEnabled(provider))
                continue;
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, watcher);
            android.location.Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the reading with the later timestamp; on a tie, the one from the earlier
            // provider, GPS, is kept.
            if (last != null && (best == null || last.getTime() > best.getTime()))
                best = last;
        }
        // Returns null when no enabled provider has a last known reading. Reverse geocoding in
        // toLocation runs on the calling thread.
        return best == null ? null : LocationWatcher.toLocation(context, best);
    }
}
