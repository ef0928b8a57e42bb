package uy.lormera.meteorologia.inumet.model;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * Observations keyed by station id, plus the time they were issued.
 */
public class ObservationStore {
    private final Map<Integer, Observation> observations;
    private final Calendar updateDate;

    public ObservationStore(Map<Integer, Observation> observations, Calendar updateDate) {
        this.observations = observations;
        this.updateDate = updateDate;
    }

    /**
     * Returns null for a station with no observation.
     */
    public Observation getObservation(int stationId) {
        return observations.get(stationId);
    }

    public Set<Integer> getStationIds() {
        // This is a live view of the map's keys; passed to StationFinder.findNearest, it limits
        // the search to stations that reported.
        return observations.keySet();
    }

    /** When the observations were issued. */
    public Calendar getUpdateDate() {
        return updateDate;
    }
}
