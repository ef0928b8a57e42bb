/*
 * Widget provider that, on each update broadcast, starts DataUpdateService with the ids of the
 * widgets to refresh. The service reads them from EXTRA_APPWIDGET_IDS in onStartCommand.
 */
package uy.lormera.meteorologia.inumet;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class MainWidget extends AppWidgetProvider {
    private PendingIntent updatePendingIntent = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, DataUpdateService.class);

        // The pending intent is built only the first time onUpdate runs on this provider object.
        if(updatePendingIntent == null)
            updatePendingIntent = PendingIntent.getService(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent widgetIntent = new Intent(context.getApplicationContext(), DataUpdateService.class);
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(widgetIntent);
    }
}
