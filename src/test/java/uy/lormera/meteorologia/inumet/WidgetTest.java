/*
 * Runs the app's widget, city loader and icon code under Robolectric, against a local HTTP server
 * whose responses come from the files map, a faked last GPS fix and a shadow Geocoder that names a
 * chosen region. The map is read on every request, so a test may change or clear it after the
 * server starts and the next download sees the change. locate must come before run, because the
 * service reads the location and region while it runs. The server is stopped after every test.
 */
package uy.lormera.meteorologia.inumet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.*;

import common.data.DownloadPolicy;
import common.geo.Location;
import uy.lormera.meteorologia.inumet.loader.CityLoader;
import uy.lormera.meteorologia.inumet.model.CityRepository;
import uy.lormera.meteorologia.inumet.util.IconResolver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.RegionGeocoder.class)
public class WidgetTest {
    /** Names the same region for every point. */
    @Implements(Geocoder.class)
    public static class RegionGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself, so locate sets the value
         * here before the service runs; it persists between tests.
         */
        static String region;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAdminArea(region);
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String> files = new HashMap<>();
    private HttpServer server;

    /** The data server at url_datos; loader callbacks run at the next idle. */
    private void startServer() throws Exception {
        // Runs AsyncTask background work at once on the calling thread, so only callbacks posted
        // to the main looper wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Takes the port from the same resource the app downloads from, but binds to localhost, so
        // the app's requests reach this server.
        int port = new URL(app.getString(R.string.url_datos)).getPort();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            // The path minus its leading slash is the key, so "/ciudades.json" serves
            // files.get("ciudades.json"); an unknown file gets 404 with no body.
            String file = files.get(exchange.getRequestURI().getPath().substring(1));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length());
            exchange.getResponseBody().write(file == null ? new byte[0] : file.getBytes());
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Null when the test never started a server, as in the icon test.
        if (server != null)
            server.stop(0);
    }

    private void locate(double latitude, double longitude, String region) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RegionGeocoder.region = region;
    }

    private void run(Intent start) {
        // Creates the service and delivers the widget's intent with flags 0 and start id 1.
        Robolectric.buildService(DataUpdateService.class, start).create().startCommand(0, 1);
        // Runs the callbacks the loaders posted, so the widgets hold their final views afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetsShowNearestStationAndCityForecast() throws Exception {
        // Prado is nearest but pluviometric, Melilla next but without observations.
        files.put("estaciones.json", "[{id:1,nombre:'Prado',tipo:'TE_PLUVIOMETRICA',latitud:-34.86,longitud:-56.2},"
                + "{id:2,nombre:'Melilla',tipo:'TE_METEOROLOGICA',latitud:-34.79,longitud:-56.26},"
                + "{id:3,nombre:'Carrasco',tipo:'TE_METEOROLOGICA',latitud:-34.83,longitud:-56.01},"
                + "{id:4,nombre:'Rocha',tipo:'TE_METEOROLOGICA',latitud:-34.49,longitud:-54.31}]");
        files.put("observaciones.json", "{fecha:'2026-12-15 09:00',observaciones:["
                + "{estacion:1,temperatura:30,humedad:10,viento:'S',estado:2},"
                + "{estacion:3,temperatura:21.5,humedad:70,viento:'NE 15 km/h',estado:1},"
                + "{estacion:4,viento:'N',estado:3}]}");
        files.put("ciudades.json", "[{id:1,nombre:'Montevideo'},{id:2,nombre:'Canelones'}]");
        String forecasts = "";
        // For each day from 3 down to 0 both cities get a forecast dated today plus that day, with
        // maxima 20+day and 30+day. For example, day 1 gives Canelones 31/15, expected in
        // txtMaxMinDia1, and day 3 gives Montevideo 23/10.
        for (int day = 3; day >= 0; day--) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, day);
            // %1$tF reuses the date without advancing the ordinary argument index, so the second
            // %d takes 30 + day. Locale.US keeps the digits ASCII.
            forecasts += String.format(Locale.US, ",{ciudad:1,fecha:'%tF',max:%d,min:10,estado:2}"
                    + ",{ciudad:2,fecha:'%1$tF',max:%d,min:15,estado:2}", date, 20 + day, 30 + day);
        }
        // substring(1) drops the comma that leads the first entry.
        files.put("pronosticos.json", "[" + forecasts.substring(1) + "]");
        startServer();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Without this, getViewFor could keep views from an earlier update instead of reflecting
        // the latest one.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // A point beside Prado, with a region that matches the Canelones forecast entry.
        locate(-34.86, -56.19, "Canelones");
        int[] ids = widgets.createWidgets(MainWidget.class, R.layout.main_widget, 2);
        // The service intent that creating the widgets started; it is reused at the second run
        // after relocating.
        Intent start = shadowOf(app).getNextStartedService();
        run(start);
        for (int id : ids) {
            View widget = widgets.getViewFor(id);
            assertEquals("Estación Carrasco", text(widget, R.id.txtEstacion));
            assertEquals("09:00", text(widget, R.id.txtHoraObs));
            assertEquals("21.5°", text(widget, R.id.txtTemperatura));
            assertEquals("HR 70%", text(widget, R.id.txtHumedad));
            assertEquals("", text(widget, R.id.txtMaxMinDia0));
            assertEquals("31° 15°", text(widget, R.id.txtMaxMinDia1));
        }

        // An unknown region gets Montevideo's forecast; missing values leave the layout's text.
        locate(-34.5, -54.3, "Nowhere");
        run(start);
        View widget = widgets.getViewFor(ids[1]);
        assertEquals("Estación Rocha", text(widget, R.id.txtEstacion));
        assertEquals("--", text(widget, R.id.txtTemperatura));
        assertEquals("--", text(widget, R.id.txtHumedad));
        assertEquals("23° 10°", text(widget, R.id.txtMaxMinDia3));
    }

    private int loadCityId() {
        // A one-slot array lets the lambda store the result. It stays null if the callback never
        // delivers cities, and the method then returns 0.
        final CityRepository[] loaded = new CityRepository[1];
        new CityLoader(app).loadAsync((context, cities) -> loaded[0] = cities,
                DownloadPolicy.DOWNLOAD_IF_MUST);
        shadowOf(Looper.getMainLooper()).idle();
        return loaded[0] == null ? 0 : loaded[0].findByName("salto").getId();
    }

    @Test
    public void downloadsOnlyWhenTheCachedCopyIsMissingOrStale() throws Exception {
        files.put("ciudades.json", "[{id:1,nombre:'Salto'}]");
        startServer();
        // The first load downloads id 1. The server then changes, but the fresh cached copy still
        // gives 1. A modification time of 0 makes the cache stale, so the next load downloads id
        // 2.
        assertEquals(1, loadCityId());
        files.put("ciudades.json", "[{id:2,nombre:'Salto'}]");
        assertEquals(1, loadCityId());
        File cache = new File(app.getFilesDir(), "ciudades.json");
        cache.setLastModified(0);
        assertEquals(2, loadCityId());

        // Download failing: a stale copy still serves, none gives null.
        files.clear();
        cache.setLastModified(0);
        assertEquals(2, loadCityId());
        cache.delete();
        // With no cached file and a failed download, nothing is loaded.
        assertEquals(0, loadCityId());
    }

    @Test
    public void nightIconOnlyForCurrentConditionsWhileTheSunIsDown() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The longitude where it is solar noon now, at 15 degrees per hour east of UTC noon. For
        // example, at 09:30 UTC this gives 15 × (12 − 9 − 0.5) = 37.5. Dividing by 60.0 keeps the
        // minutes fractional.
        double noon = 15 * (12 - utc.get(Calendar.HOUR_OF_DAY) - utc.get(Calendar.MINUTE) / 60.0);
        IconResolver resolver = new IconResolver();
        resolver.setLocation(new Location(0, noon));
        assertEquals("drawable/estado3", resolver.getIconName(3, true));
        // 180 degrees away from the noon longitude it is midnight, so the current-conditions icon
        // gets the night variant.
        resolver.setLocation(new Location(0, noon + 180));
        assertEquals("drawable/estado3_noche", resolver.getIconName(3, true));
        // With false, the day icon is expected even though it is night at this location.
        assertEquals("drawable/estado3", resolver.getIconName(3, false));
    }
}
