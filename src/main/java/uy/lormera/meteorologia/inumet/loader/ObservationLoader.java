/*
 * Loads the observation file, keeping the cached copy for at most half an hour, into an
 * ObservationStore keyed by station id, together with the time the data was issued. Unlike the
 * other loaders, the file is a JSON object: an "observaciones" array plus a "fecha" timestamp.
 */
package uy.lormera.meteorologia.inumet.loader;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import common.util.NumberUtils;
import uy.lormera.meteorologia.inumet.model.Observation;
import uy.lormera.meteorologia.inumet.model.ObservationStore;
import uy.lormera.meteorologia.inumet.model.OnObservationsListener;

public class ObservationLoader extends DataLoader<ObservationStore, OnObservationsListener> {
    public ObservationLoader(Context context) {
        super(context, "observaciones.json", HOUR / 2);
    }

    @Override
    protected ObservationStore parse(String text) throws Exception {
        JSONObject data = new JSONObject(text);
        JSONArray array = data.getJSONArray("observaciones");
        Map<Integer, Observation> observations = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // "estacion" is required, and a repeated id keeps only the last entry. "temperatura"
            // and "humedad" default to NumberUtils.MISSING, "viento" to an empty string through
            // optString, and "estado" to 0.
            observations.put(o.getInt("estacion"), new Observation(
                    o.optDouble("temperatura", NumberUtils.MISSING),
                    o.optDouble("humedad", NumberUtils.MISSING),
                    o.optString("viento"), o.optInt("estado")));
        }
        // "fecha" must be year-month-day followed by hour:minute in 24-hour form.
        return new ObservationStore(observations,
                parseDate("yyyy-MM-dd HH:mm", data.getString("fecha")));
    }

    @Override
    protected void deliver(OnObservationsListener listener, ObservationStore result) {
        listener.onObservationsLoaded(context, result);
    }
}
