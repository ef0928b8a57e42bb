/*
 * Builds a MunicipalityIndex synchronously from a bundled raw JSON object, whose keys are region
 * names and whose values are municipality names; no cache or download is involved. Any read or
 * JSON error becomes a DataException.
 */
package uy.lormera.meteorologia.inumet.loader;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import uy.lormera.meteorologia.inumet.R;
import uy.lormera.meteorologia.inumet.model.DataException;
import uy.lormera.meteorologia.inumet.model.Municipality;
import uy.lormera.meteorologia.inumet.model.MunicipalityIndex;

/**
 * Reads res/raw/municipios.json: each region's municipality, by the city whose forecast applies.
 */
public class MunicipalityLoader {
    public static MunicipalityIndex load(Context context) throws DataException {
        try {
            // DataLoader.read closes the raw resource stream once it has read it.
            JSONObject file = new JSONObject(DataLoader.read(
                    context.getResources().openRawResource(R.raw.municipios)));
            Map<String, Municipality> byRegion = new HashMap<>();
            // Each key comes once, so every region maps to exactly one municipality. A later
            // lookup by region is an exact, case-sensitive match.
            for (Iterator<String> regions = file.keys(); regions.hasNext(); ) {
                String region = regions.next();
                byRegion.put(region, new Municipality(file.getString(region)));
            }
            return new MunicipalityIndex(byRegion);
        } catch (Exception e) {
            throw new DataException(e);
        }
    }
}
