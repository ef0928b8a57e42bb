/*
 * Searches a station list by type, by id, or for the station nearest a point among given ids.
 * filter returns a new finder, so calls can be chained.
 */
package uy.lormera.meteorologia.inumet.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import common.geo.Location;

public class StationFinder {
    private final List<Station> stations;

    public StationFinder(List<Station> stations) {
        this.stations = stations;
    }

    public StationFinder filter(StationType[] types) {
        List<Station> filtered = new ArrayList<>();
        for (Station station : stations)
            if (Arrays.asList(types).contains(station.type))
                filtered.add(station);
        return new StationFinder(filtered);
    }

    public Station findById(int id) {
        // Returns the first station with that id, or null.
        for (Station station : stations)
            if (station.getId() == id)
                return station;
        return null;
    }

    /** The station nearest to location among those whose id is in ids, or null. */
    public Station findNearest(Location location, Collection<Integer> ids) {
        Station nearest = null;
        // Starting at Float.MAX_VALUE lets the first eligible station win. When no station's id is
        // in ids, the result stays null.
        float nearestDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (Station station : stations) {
            if (!ids.contains(station.getId()))
                continue;
            // distanceBetween writes the distance in meters into distance[0], and the array is
            // reused on every pass.
            android.location.Location.distanceBetween(location.latitude, location.longitude,
                    station.location.latitude, station.location.longitude, distance);
            // The comparison is strict, so on equal distances the earlier station in the list is
            // kept.
            if (distance[0] < nearestDistance) {
                nearest = station;
                nearestDistance = distance[0];
            }
        }
        return nearest;
    }
}
