/*
 * Receives the loaded cities on the main thread; cities is null when neither the download nor the
 * cache succeeded.
 */
package uy.lormera.meteorologia.inumet.model;

import android.content.Context;

public interface OnCitiesListener {
    void onCitiesLoaded(Context context, CityRepository cities);
}
