/*
 * Robolectric tests of the main activity. The first covers drawer option selection and how it
 * survives recreation. The second covers the drawer starting closed once learned, and its toggle
 * scheduling the widget update alarm, whose firing reaches every placed widget.
 */
package uy.lormera.meteorologia.inumet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import common.util.UpdateUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the drawer's slide end: it moves as the window is drawn. */
    private static boolean drawerOpen(MainActivity activity) {
        // Advancing the looper one second lets the slide animation's posted frames run. Drawing
        // the decor view then settles the drawer position before isDrawerOpen reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas());
        shadowOf(Looper.getMainLooper()).idle();
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    @Test
    public void drawerSelectsAnOptionAndKeepsItAcrossRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView options = (ListView) activity.findViewById(R.id.lista_menu);
        // There are three options, and without the navigation_drawer_learned preference the drawer
        // starts open.
        assertEquals(3, options.getCount());
        assertTrue(drawerOpen(activity));

        // Clicking position 2 sets the title to that menu_options entry and closes the drawer.
        options.performItemClick(options.getChildAt(2), 2, 2);
        assertEquals("Alertas", activity.getSupportActionBar().getTitle());
        assertFalse(drawerOpen(activity));

        // recreate destroys and rebuilds the activity, so the list has to be looked up again; the
        // checked position and the title come back.
        activity = controller.recreate().get();
        options = (ListView) activity.findViewById(R.id.lista_menu);
        assertEquals(2, options.getCheckedItemPosition());
        assertEquals("Alertas", activity.getSupportActionBar().getTitle());
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void learnedDrawerStaysClosedAndToggleSchedulesWidgetUpdate() {
        // Two placed MainWidget instances provide the ids that the alarm's update must reach.
        int[] ids = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(MainWidget.class, R.layout.main_widget, 2);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertFalse(drawerOpen(activity));
        // No update alarm exists before the drawer has been toggled.
        assertFalse(UpdateUtils.isScheduled(app));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawerOpen(activity));
        // Closing the drawer after opening it is what schedules the alarm in this test.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(UpdateUtils.isScheduled(app));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Clearing the started services first makes the next started service the one the alarm
        // caused.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The update runs through a started service whose intent carries every placed widget id.
        assertArrayEquals(ids, shadowOf(app).getNextStartedService()
                .getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
