package uy.lormera.meteorologia.inumet.util;

import common.geo.Location;

/**
 * Holds one fixed Location constant with no region set.
 */
public class DefaultLocations {
    public static final Location DEFAULT = new Location(-34.9011, -56.1645);
}
