/*
 * Loads the city file through DataLoader, keeping the cached copy for up to 24 hours, and parses
 * it into a CityRepository that is handed to an OnCitiesListener.
 */
package uy.lormera.meteorologia.inumet.loader;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import uy.lormera.meteorologia.inumet.model.City;
import uy.lormera.meteorologia.inumet.model.CityRepository;
import uy.lormera.meteorologia.inumet.model.OnCitiesListener;

public class CityLoader extends DataLoader<CityRepository, OnCitiesListener> {
    public CityLoader(Context context) {
        super(context, "ciudades.json", 24 * HOUR);
    }

    @Override
    protected CityRepository parse(String text) throws Exception {
        // The file must be a JSON array of objects, each with an int "id" and a string "nombre". A
        // missing key throws and fails the whole parse.
        JSONArray array = new JSONArray(text);
        List<City> cities = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            cities.add(new City(o.getInt("id"), o.getString("nombre")));
        }
        return new CityRepository(cities);
    }

    @Override
    protected void deliver(OnCitiesListener listener, CityRepository result) {
        // result is null when both the download and the cache failed, so the listener must accept
        // null.
        listener.onCitiesLoaded(context, result);
    }
}
