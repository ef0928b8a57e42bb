/*
 * Schedules an hourly inexact repeating alarm for the update broadcast, and when the broadcast
 * arrives, runs MainWidget's update for every placed widget.
 */
package uy.lormera.meteorologia.inumet.util;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import common.util.UpdateUtils;
import uy.lormera.meteorologia.inumet.MainWidget;

/**
 * The periodic update's alarm lands here and updates every placed widget.
 */
public class WidgetUpdater extends BroadcastReceiver {
    public static void start(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so an alarm due during sleep fires on the
        // next wake. The first alarm comes an hour after scheduling. Flags 0 creates or reuses the
        // pending intent that UpdateUtils.isScheduled looks for.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, UpdateUtils.getUpdateIntent(context, 0));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A new MainWidget is used only to run onUpdate with the ids of all widgets placed from
        // MainWidget; with none placed, the array is empty.
        new MainWidget().onUpdate(context, appWidgetManager,
                appWidgetManager.getAppWidgetIds(new ComponentName(context, MainWidget.class)));
    }
}
