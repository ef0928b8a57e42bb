/*
 * Maps region names to municipalities. find returns null for a region that is not in the map,
 * including a null region.
 */
package uy.lormera.meteorologia.inumet.model;

import java.util.Map;

public class MunicipalityIndex {
    private final Map<String, Municipality> byRegion;

    public MunicipalityIndex(Map<String, Municipality> byRegion) {
        this.byRegion = byRegion;
    }

    public Municipality find(String region) {
        return byRegion.get(region);
    }
}
