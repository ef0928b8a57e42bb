/*
 * A mutable latitude and longitude pair in degrees, with an optional region name that is filled in
 * separately. The copy constructor carries all three fields over.
 */
package common.geo;

public class Location {
    public double latitude;
    public double longitude;
    public String region;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Location(Location location) {
        this(location.latitude, location.longitude);
        region = location.region;
    }

    public String getRegion() {
        return region;
    }
}
