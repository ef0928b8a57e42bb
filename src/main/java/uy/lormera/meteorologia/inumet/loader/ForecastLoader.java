/*
 * Loads the forecast file, keeping the cached copy for up to 3 hours, into a ForecastRepository
 * for an OnForecastsListener. Each array element becomes one Forecast; grouping by city and
 * ordering by date happen later, in ForecastRepository.getForCity.
 */
package uy.lormera.meteorologia.inumet.loader;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.util.NumberUtils;
import uy.lormera.meteorologia.inumet.model.Forecast;
import uy.lormera.meteorologia.inumet.model.ForecastRepository;
import uy.lormera.meteorologia.inumet.model.OnForecastsListener;

public class ForecastLoader extends DataLoader<ForecastRepository, OnForecastsListener> {
    public ForecastLoader(Context context) {
        super(context, "pronosticos.json", 3 * HOUR);
    }

    @Override
    protected ForecastRepository parse(String text) throws Exception {
        JSONArray array = new JSONArray(text);
        List<Forecast> forecasts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // "ciudad" and "fecha" are required and throw when absent. "min" and "max" fall back
            // to NumberUtils.MISSING, and "estado" falls back to 0 through optInt. "fecha" must be
            // year-month-day and parses to midnight of that day.
            forecasts.add(new Forecast(o.getInt("ciudad"),
                    parseDate("yyyy-MM-dd", o.getString("fecha")),
                    o.optDouble("min", NumberUtils.MISSING),
                    o.optDouble("max", NumberUtils.MISSING), o.optInt("estado")));
        }
        return new ForecastRepository(forecasts);
    }

    @Override
    protected void deliver(OnForecastsListener listener, ForecastRepository result) {
        listener.onForecastsLoaded(context, result);
    }
}
