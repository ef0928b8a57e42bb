/*
 * Loads the station list, keeping the cached copy for up to a day, into a StationFinder for an
 * OnStationsListener; each element carries an id, a name, a type and coordinates.
 */
package uy.lormera.meteorologia.inumet.loader;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.geo.Location;
import uy.lormera.meteorologia.inumet.model.OnStationsListener;
import uy.lormera.meteorologia.inumet.model.Station;
import uy.lormera.meteorologia.inumet.model.StationFinder;
import uy.lormera.meteorologia.inumet.model.StationType;

public class StationListLoader extends DataLoader<StationFinder, OnStationsListener> {
    public StationListLoader(Context context) {
        super(context, "estaciones.json", 24 * HOUR);
    }

    @Override
    protected StationFinder parse(String text) throws Exception {
        JSONArray array = new JSONArray(text);
        List<Station> stations = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Every key is required. "tipo" must match a StationType constant exactly, or valueOf
            // throws IllegalArgumentException; the whole parse then fails and loadAsync falls back
            // to the cache. The Location has no region.
            stations.add(new Station(o.getInt("id"), o.getString("nombre"),
                    StationType.valueOf(o.getString("tipo")),
                    new Location(o.getDouble("latitud"), o.getDouble("longitud"))));
        }
        return new StationFinder(stations);
    }

    @Override
    protected void deliver(OnStationsListener listener, StationFinder result) {
        listener.onStationsLoaded(context, result);
    }
}
