/*
 * Builds a drawable resource name from a state code, using the night variant for current
 * conditions when the sun is below the horizon at the set location. setLocation must be called
 * before asking for a current icon, because isNight reads the location.
 */
package uy.lormera.meteorologia.inumet.util;

import java.util.Calendar;
import java.util.TimeZone;

import common.geo.Location;

/**
 * Names a state's drawable, its night variant for current conditions after sunset.
 */
public class IconResolver {
    private Location location;

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getIconName(int state, boolean current) {
        // For example, state 3 gives drawable/estado3, or drawable/estado3_noche when current and
        // at night. With current false, the night variant is never used.
        return "drawable/estado" + state + (current && isNight() ? "_noche" : "");
    }

    /** The sun below the horizon, refraction aside. */
    private boolean isNight() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Hours are UTC with the minutes as a fraction, so 18:30 becomes 18.5.
        double hours = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0;
        // Adding 10 to the day of year puts the cosine's peak just before the new year, where the
        // declination reaches -23.44 degrees.
        double declination = Math.toRadians(-23.44
                * Math.cos(2 * Math.PI * (now.get(Calendar.DAY_OF_YEAR) + 10) / 365));
        // The hour angle is 15 degrees per hour from UTC noon, shifted by longitude; for example,
        // at longitude 0 and 18:00 UTC it is 90 degrees.
        double hourAngle = Math.toRadians(15 * (hours - 12) + location.longitude);
        double latitude = Math.toRadians(location.latitude);
        // This is the sine of the sun's elevation; below zero means night.
        return Math.sin(latitude) * Math.sin(declination)
                + Math.cos(latitude) * Math.cos(declination) * Math.cos(hourAngle) < 0;
    }
}
