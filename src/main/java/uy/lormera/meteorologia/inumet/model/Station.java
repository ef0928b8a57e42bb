package uy.lormera.meteorologia.inumet.model;

import common.geo.Location;

/**
 * A station with an id, a name, a type and a location. type and location are package-visible for
 * StationFinder's filtering and distance checks, and the location carries no region.
 */
public class Station {
    private final int id;
    private final String name;
    final StationType type;
    final Location location;

    public Station(int id, String name, StationType type, Location location) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
