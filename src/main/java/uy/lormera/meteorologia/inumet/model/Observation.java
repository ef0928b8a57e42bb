package uy.lormera.meteorologia.inumet.model;

/**
 * One station's latest reading: temperature, humidity, wind text and a state code. The numeric
 * fields hold NumberUtils.MISSING when the file lacks them, so check them with isMissing before
 * showing them. wind is empty when absent.
 */
public class Observation {
    private final double temperature;
    private final double humidity;
    private final String wind;
    private final int state;

    public Observation(double temperature, double humidity, String wind, int state) {
        this.temperature = temperature;
        this.humidity = humidity;
        this.wind = wind;
        this.state = state;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getHumidity() {
        return humidity;
    }

    public String getWind() {
        return wind;
    }

    public int getState() {
        return state;
    }
}
