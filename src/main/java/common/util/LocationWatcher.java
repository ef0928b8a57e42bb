/*
 * Turns platform location readings into common Location objects whose region comes from reverse
 * geocoding, and passes each one to a listener along with the stored context. toLocation is
 * static, so callers that already hold a reading can use it directly. Of the listener callbacks,
 * only onLocationChanged does anything.
 */
package common.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

import common.geo.Location;
import common.log.Logger;

/**
 * Hands on each fix as a Location with its region.
 */
public class LocationWatcher implements LocationListener {
    public interface OnLocationChangedListener {
        void onLocationChanged(Context context, Location location);
    }

    private final Context context;
    private final OnLocationChangedListener listener;

    public LocationWatcher(Context context, OnLocationChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Location toLocation(Context context, android.location.Location fix) {
        Location location = new Location(fix.getLatitude(), fix.getLongitude());
        try {
            // Asks for at most one address; the region is that address's admin area.
            List<Address> addresses = new Geocoder(context)
                    .getFromLocation(location.latitude, location.longitude, 1);
            // With no address, or when the geocoder throws IOException (which is logged), the
            // region stays null but the coordinates are still returned.
            if (addresses != null && !addresses.isEmpty())
                location.region = addresses.get(0).getAdminArea();
        } catch (IOException e) {
            Logger.error(e);
        }
        return location;
    }

    @Override
    public void onLocationChanged(android.location.Location fix) {
        // The geocoder lookup runs inside this callback, before the listener is called.
        listener.onLocationChanged(context, toLocation(context, fix));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
