package uy.lormera.meteorologia.inumet.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds every parsed forecast and hands out one city's forecasts in date order.
 */
public class ForecastRepository {
    private final List<Forecast> forecasts;

    public ForecastRepository(List<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public ArrayList<Forecast> getForCity(int cityId) {
        // The matches go into a new list, so the shared list is never reordered. An unknown city
        // gives an empty list.
        ArrayList<Forecast> forCity = new ArrayList<>();
        for (Forecast forecast : forecasts)
            if (forecast.cityId == cityId)
                forCity.add(forecast);
        // Ascending by date. Collections.sort is stable, so forecasts with equal dates keep their
        // file order.
        Collections.sort(forCity, new Comparator<Forecast>() {
            @Override
            public int compare(Forecast a, Forecast b) {
                return a.getDate().compareTo(b.getDate());
            }
        });
        return forCity;
    }
}
