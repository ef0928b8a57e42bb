/*
 * Receives the station list on the main thread; stations is null when nothing could be loaded.
 */
package uy.lormera.meteorologia.inumet.model;

import android.content.Context;

public interface OnStationsListener {
    void onStationsLoaded(Context context, StationFinder stations);
}
