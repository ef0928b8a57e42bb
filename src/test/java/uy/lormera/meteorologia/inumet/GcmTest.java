/*
 * Robolectric tests that send push broadcasts through the receiver, run any started
 * GcmIntentService by hand, and read notification id 1 to check what was shown. One test checks an
 * alert's title, text, risk icon and tap target. The other checks that a message without extras
 * shows nothing, while a send error shows its text.
 */
package uy.lormera.meteorologia.inumet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The notification shown, if any. */
    private Notification push(Intent message) {
        // The receive action routes the broadcast to GcmBroadcastReceiver, and idling the main
        // looper delivers it.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        shadowOf(Looper.getMainLooper()).idle();
        // startWakefulService is recorded rather than run, so the service is built and
        // handleIntent is called directly. When no service was started, nothing is handled.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null)
            Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        // Returns null when no notification with id 1 exists.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
    }

    @Test
    public void alertShowsNotificationThatOpensMainActivity() {
        Notification alert = push(new Intent().putExtra("title", "Tormenta")
                .putExtra("message", "Lluvias intensas").putExtra("riesgo", "2"));
        assertEquals("Tormenta", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lluvias intensas", alert.extras.getString(Notification.EXTRA_BIG_TEXT));
        // A "riesgo" of "2" is expected to select the riesgo2 drawable.
        assertEquals(R.drawable.riesgo2, alert.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sendErrorShowsTextAndNoExtrasNothing() {
        // This must come before the send error push, or that notification would already be present
        // under id 1.
        assertNull(push(new Intent()));
        Notification error = push(new Intent().putExtra("message_type", "send_error"));
        assertTrue(error.extras.getString(Notification.EXTRA_BIG_TEXT).startsWith("Send error: "));
    }
}
