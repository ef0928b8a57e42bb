/*
 * Receives the forecasts on the main thread; forecasts is null when neither source could be
 * parsed.
 */
package uy.lormera.meteorologia.inumet.model;

import android.content.Context;

public interface OnForecastsListener {
    void onForecastsLoaded(Context context, ForecastRepository forecasts);
}
