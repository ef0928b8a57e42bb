/*
 * Receives the observations on the main thread; observations is null when both the download and
 * the cache failed.
 */
package uy.lormera.meteorologia.inumet.model;

import android.content.Context;

public interface OnObservationsListener {
    void onObservationsLoaded(Context context, ObservationStore observations);
}
