package uy.lormera.meteorologia.inumet.model;

import java.util.List;

public class CityRepository {
    private final List<City> cities;

    public CityRepository(List<City> cities) {
        this.cities = cities;
    }

    /**
     * A linear scan where the first match wins and case is ignored. Returns null when no name
     * matches or when name is null.
     */
    public City findByName(String name) {
        for (City city : cities)
            if (city.getName().equalsIgnoreCase(name))
                return city;
        return null;
    }
}
