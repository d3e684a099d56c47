/*
 * Receives the expiry alarm set by scheduleReminder and only rebroadcasts the alert-and-reminder
 * UI update action through the shared DataUtils instance; any failure is printed and ignored.
 */
package ir.obrilin.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExpiryPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DataUtils dataUtils = DataUtils.getInstance(context);
            dataUtils.sendBroadcastForAlertAndReminderUIUpdate(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
