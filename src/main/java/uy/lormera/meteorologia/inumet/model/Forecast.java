package uy.lormera.meteorologia.inumet.model;

import java.util.Calendar;

/**
 * One day's forecast for a city: a date, min and max values, and a state code. min and max hold
 * NumberUtils.MISSING when absent. cityId is package-visible so ForecastRepository can filter on
 * it.
 */
public class Forecast {
    final int cityId;
    private final Calendar date;
    private final double min;
    private final double max;
    private final int state;

    public Forecast(int cityId, Calendar date, double min, double max, int state) {
        this.cityId = cityId;
        this.date = date;
        this.min = min;
        this.max = max;
        this.state = state;
    }

    public Calendar getDate() {
        return date;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public int getState() {
        return state;
    }
}
