/*
 * Keeps the home-screen weather widgets filled with the current observation from a nearby station
 * and a four-day forecast for the device's municipality. All data lives in static fields that
 * every instance of the service shares. A start request stores the widget ids and calls loadData.
 * loadData first fills the stores from the synchronous loaders, then asks each loader for an async
 * refresh. Each listener callback stores its result and re-runs updateStation or updateForecasts,
 * which both end in refreshWidgets. Neither update runs until the data it needs is present, so the
 * callbacks may arrive in any order.
 */
package uy.lormera.meteorologia.inumet;

import common.data.DownloadPolicy;
import common.geo.Location;
import common.log.Logger;
import common.util.DateUtils;
import common.util.LocationWatcher;
import common.util.NumberUtils;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import uy.lormera.meteorologia.inumet.loader.CityLoader;
import uy.lormera.meteorologia.inumet.loader.ForecastLoader;
import uy.lormera.meteorologia.inumet.loader.MunicipalityLoader;
import uy.lormera.meteorologia.inumet.loader.ObservationLoader;
import uy.lormera.meteorologia.inumet.loader.StationListLoader;
import uy.lormera.meteorologia.inumet.model.City;
import uy.lormera.meteorologia.inumet.model.CityRepository;
import uy.lormera.meteorologia.inumet.model.DataException;
import uy.lormera.meteorologia.inumet.model.Forecast;
import uy.lormera.meteorologia.inumet.model.ForecastRepository;
import uy.lormera.meteorologia.inumet.model.Municipality;
import uy.lormera.meteorologia.inumet.model.MunicipalityIndex;
import uy.lormera.meteorologia.inumet.model.ObservationStore;
import uy.lormera.meteorologia.inumet.model.Observation;
import uy.lormera.meteorologia.inumet.model.OnCitiesListener;
import uy.lormera.meteorologia.inumet.model.OnForecastsListener;
import uy.lormera.meteorologia.inumet.model.OnObservationsListener;
import uy.lormera.meteorologia.inumet.model.OnStationsListener;
import uy.lormera.meteorologia.inumet.model.Station;
import uy.lormera.meteorologia.inumet.model.StationFinder;
import uy.lormera.meteorologia.inumet.model.StationType;
import uy.lormera.meteorologia.inumet.util.DefaultLocations;
import uy.lormera.meteorologia.inumet.util.IconResolver;
import uy.lormera.meteorologia.inumet.util.LocationProvider;

public class DataUpdateService extends Service
        implements LocationWatcher.OnLocationChangedListener, OnStationsListener, OnObservationsListener, OnForecastsListener, OnCitiesListener {
    /**
     * Stations limited to the meteorological type once they come through onStationsLoaded;
     * loadData stores the loader result unfiltered.
     */
    private static StationFinder estaciones = null;
    private static ObservationStore observaciones = null;
    private static ForecastRepository pronosticos = null;
    private static CityRepository ciudades = null;

    /**
     * Station whose observation is shown; it is picked by updateStation and read by
     * refreshWidgets.
     */
    private static Station estacion = null;
    /**
     * Forecasts for the chosen city, in the order fillForecastViews reads them: the first four
     * fill day slots 0 to 3.
     */
    private static ArrayList<Forecast> pronosticosCiudad = null;
    private static Location ubicacion = null;

    private static MunicipalityIndex municipios = null;
    /**
     * Widget ids from the latest start intent; while this is null, refreshWidgets updates nothing.
     */
    private static int[] appWidgetIds = null;

    private static StationListLoader AsyncStationListLoader = null;
    private static ObservationLoader AsyncObservationLoader = null;
    private static ForecastLoader	AsyncForecastLoader = null;
    private static CityLoader    AsyncCitiesLoader = null;

    private static IconResolver iconResolver = new IconResolver();

    /**
     * Creates each loader once; later calls keep the existing instances. A null context leaves
     * them unset, and loadData would then throw on its first loader call.
     */
    private static void initHelpers(Context context) {
        if(context == null)
            return;

        if(AsyncObservationLoader == null)
            AsyncObservationLoader = new ObservationLoader(context);
        if (AsyncForecastLoader == null)
            AsyncForecastLoader = new ForecastLoader(context);
        if (AsyncStationListLoader == null)
            AsyncStationListLoader = new StationListLoader(context);
        if (AsyncCitiesLoader == null)
            AsyncCitiesLoader = new CityLoader(context);
    }

    /**
     * Reads indices 0 to 3 without a size check, so the list must hold at least four entries,
     * though single entries may be null.
     */
    private static void fillForecastViews(Context context, ArrayList<Forecast> forecasts, RemoteViews views) {
        Forecast forecast;
        forecast = forecasts.get(0);
        fillDayView(context, forecast, views, R.id.txtPronDia0, R.id.txtMaxMinDia0, R.id.imgPronDia0);

        forecast = forecasts.get(1);
        fillDayView(context, forecast, views, R.id.txtPronDia1, R.id.txtMaxMinDia1, R.id.imgPronDia1);

        forecast = forecasts.get(2);
        fillDayView(context, forecast, views, R.id.txtPronDia2, R.id.txtMaxMinDia2, R.id.imgPronDia2);

        forecast = forecasts.get(3);
        fillDayView(context, forecast, views, R.id.txtPronDia3, R.id.txtMaxMinDia3, R.id.imgPronDia3);
    }

    /**
     * A slot is written only when the forecast is non-null and its date, cut to the day, compares
     * to now as exactly 1. Any other slot keeps the values from the widget layout.
     */
    private static void fillDayView(Context context, Forecast forecast,
                                    RemoteViews views, int txtDay, int txtMaxMin, int imgIcon) {
        if (forecast != null
                    && DateUtils.truncate(forecast.getDate(), Calendar.DATE).compareTo(DateUtils.now()) == 1) {
            views.setTextViewText(txtDay, DateUtils.formatDay(context, forecast.getDate()));

            // Temperatures outside this range are treated as invalid
            if (forecast.getMin() > -60.0 && forecast.getMin() < 60.0) {
                views.setTextViewText(txtMaxMin,
                        Long.toString(Math.round(forecast.getMax())) + "° " +
                                Long.toString(Math.round(forecast.getMin())) + "°");

                views.setImageViewResource(imgIcon,
                        context.getResources().getIdentifier(
                                iconResolver.getIconName(forecast.getState(), false), null,
                                context.getPackageName()));
            }
        }
    }

    /**
     * Loads the municipality index once. If loading fails, the error is logged and the field stays
     * null, and updateForecasts keeps returning early.
     */
    private static void initMunicipalities(Context context) {
        if(municipios == null) {
            try {
                municipios = MunicipalityLoader.load(context);
            } catch (DataException e) {
                Logger.error(e);
            }
        }
    }

    private void refresh() {
        loadData();
    }


    /**
     * Needs forecasts, cities, municipalities and a location. The device's region picks a
     * municipality, and the city with that municipality's name is looked up. When no municipality
     * matches, the city named "montevideo" is used.
     */
    private void updateForecasts() {
        if (pronosticos == null || ciudades == null
                || municipios == null || ubicacion == null)
            return;

        Municipality municipio = municipios.find(ubicacion.getRegion());
        City ciudad = municipio == null ? ciudades.findByName("montevideo") : ciudades.findByName(municipio.getName());
        pronosticosCiudad = pronosticos.getForCity(ciudad.getId());

        refreshWidgets();
    }

    /**
     * Needs both stations and observations. Without a location, it sets the default coordinates
     * and the station with id 39. Otherwise it picks the station nearest the location among the
     * ids that have observations, so the chosen station always has data to show.
     */
    private void updateStation() {
        if (estaciones == null || observaciones == null)
            return;

        if(ubicacion == null) {
            ubicacion = new Location(DefaultLocations.DEFAULT.latitude, DefaultLocations.DEFAULT.longitude);
            // No location known yet: use the default station
            estacion = estaciones.findById(39);
        } else
            estacion = estaciones.findNearest(ubicacion, observaciones.getStationIds());

        iconResolver.setLocation(ubicacion);
        refreshWidgets();
    }

    private void refreshWidgets() {
        if (estacion == null)
            return;

        // The widget is drawn when there is either an observation or a forecast list. Each part is
        // filled only when its own data is present.
        Observation observacion = observaciones.getObservation(estacion.getId());
        if (observacion == null && pronosticosCiudad == null)
            return;

        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        if (appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                // Each widget gets fresh RemoteViews, and updateAppWidget replaces its whole
                // content. Any view not set here falls back to the layout's value.
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.main_widget);

                if(observacion != null) {
                    views.setTextViewText(R.id.txtFecha,
                            DateUtils.formatDate(context, DateUtils.now()));
                    views.setTextViewText(R.id.txtEstacion,
                            context.getText(R.string.estacion) + " " + estacion.getName());

                    views.setTextViewText(R.id.txtViento, observacion.getWind());
                    // The time shown is the store's update time in 24-hour HH:mm, not the moment
                    // the widget is drawn, which txtFecha shows.
                    views.setTextViewText(R.id.txtHoraObs, new SimpleDateFormat("HH:mm").format(observaciones.getUpdateDate().getTime()));

                    if (!NumberUtils.isMissing(observacion.getTemperature()))
                        views.setTextViewText(R.id.txtTemperatura,
                                Double.toString(observacion.getTemperature()) + "°");

                    // Double.MIN_VALUE marks a missing humidity. A reading of 63.7 shows as the
                    // short label followed by " 64%".
                    if (observacion.getHumidity() != Double.MIN_VALUE) {
                        views.setTextViewText(R.id.txtHumedad,
                                context.getString(R.string.humedad_relativa_corto)
                                        + " " + Integer.toString(
                                        (int) Math.round(observacion.getHumidity()))
                                        + "%");
                    }

                    views.setImageViewResource(
                            R.id.iconoEstadoActual,
                            context.getResources().getIdentifier(
                                    iconResolver.getIconName(observacion.getState(), true),
                                    null,
                                    context.getPackageName()));
                }

                if(pronosticosCiudad != null)
                    fillForecastViews(context, pronosticosCiudad, views);
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        }
    }

    /**
     * Passes this service to LocationProvider as the listener, so later fixes come in through
     * onLocationChanged. When no fix is available it falls back to DefaultLocations.DEFAULT, so
     * ubicacion is non-null after this call.
     */
    public void updateLocation() {
        Context context = getApplicationContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Logger.debug("----------- actualizarDatosLocales.ServicioUbicacionActivado");
        ubicacion = LocationProvider
                .getLocation(context, locationManager,
                        this, true, true);

        if(ubicacion == null) {
            Logger.debug("----------- actualizarDatosLocales Ubicacion por defecto");
            ubicacion = new Location(DefaultLocations.DEFAULT);
        }
        iconResolver.setLocation(ubicacion);
    }

    @Override
    public void onLocationChanged(Context context, Location location) {
        Logger.debug("--> Widget --> Cambio de ubicacion");
        if(location == null)
            return;

        ubicacion = location;
        iconResolver.setLocation(ubicacion);
        updateStation();
    }

    @Override
    public void onStationsLoaded(Context context, StationFinder stations) {
        if(stations != null) {
            estaciones = stations.filter(new StationType[]{StationType.TE_METEOROLOGICA});
            updateStation();
        } else
            AsyncStationListLoader.loadAsync(this, DownloadPolicy.DOWNLOAD_IF_MUST);
    }

    @Override
    public void onObservationsLoaded(Context context, ObservationStore observations) {
        if(observations != null) {
            observaciones = observations;
            updateStation();
        } else
            AsyncObservationLoader.loadAsync(this, DownloadPolicy.DOWNLOAD_IF_MUST);
    }

    @Override
    public void onForecastsLoaded(Context context, ForecastRepository forecasts) {
        if(forecasts != null) {
            pronosticos = forecasts;
            updateForecasts();
        } else
            AsyncForecastLoader.loadAsync(this, DownloadPolicy.DOWNLOAD_IF_MUST);
    }

    @Override
    public void onCitiesLoaded(Context context, CityRepository cities) {
        if(cities != null) {
            ciudades = cities;
            updateForecasts();
        } else
            AsyncCitiesLoader.loadAsync(this, DownloadPolicy.DOWNLOAD_IF_MUST);
    }

    /**
     * The order matters. The location is set before updateStation so a real position is used, and
     * municipalities exist before updateForecasts. The synchronous loads draw the widget right
     * away if they succeed. Each failure is only logged, and the async requests at the end refresh
     * every store through the listener callbacks.
     */
    public void loadData() {
        Context context = getApplicationContext();
        initMunicipalities(context);
        initHelpers(context);
        updateLocation();
        try {
            estaciones = AsyncStationListLoader.load(context);
        } catch (DataException e) {Logger.error(e);}

        try {
            observaciones = AsyncObservationLoader.load(context);
        } catch (DataException e) {Logger.error(e);}

        updateStation();

        try {
            pronosticos = AsyncForecastLoader.load(context);
        } catch (DataException e) {Logger.error(e);}

        try {
            ciudades = AsyncCitiesLoader.load(context);
        } catch (DataException e) {Logger.error(e);}

        updateForecasts();

        AsyncCitiesLoader.loadAsync(this, DownloadPolicy.DOWNLOAD_IF_MUST);
        AsyncObservationLoader.loadAsync(this, DownloadPolicy.DOWNLOAD_IF_MUST);
        AsyncStationListLoader.loadAsync(this, DownloadPolicy.DOWNLOAD_IF_MUST);
        AsyncForecastLoader.loadAsync(this, DownloadPolicy.DOWNLOAD_IF_MUST);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent clears the widget ids, so that refresh loads data without drawing any
        // widget.
        if (intent != null) {
            appWidgetIds = intent.getIntArrayExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS);
        } else {
            appWidgetIds = null;
        }

        refresh();

        return super.onStartCommand(intent, flags, startId);
    }
}
