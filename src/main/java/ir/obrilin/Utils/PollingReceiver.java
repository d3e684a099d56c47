package ir.obrilin.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Fired by the repeating polling alarm each minute; starts PollingService, which checks the
 * configured polling minutes itself.
 */
public class PollingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent service = new Intent(context, PollingService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
