/*
 * Retargets the received broadcast at GcmIntentService and starts it wakefully. Intents with no
 * extras are dropped before any wake lock is taken.
 */
package uy.lormera.meteorologia.inumet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each push message to GcmIntentService, holding a wake lock until it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock id added here would leave no message without extras.
        if (intent.getExtras() == null)
            return;
        // setComponent changes the received intent itself, so the service sees the same extras.
        startWakefulService(context,
                intent.setComponent(new ComponentName(context, GcmIntentService.class)));
    }
}
