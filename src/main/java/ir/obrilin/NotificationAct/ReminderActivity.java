/*
 * Shows a reminder stored in the local database and reports to the server that it was shown.
 * onCreate looks up the row whose id arrives in the notification_id extra. Only when its
 * mainscreen flag is 1 does it record the reminder as the most recent one, fill the title and
 * text, and start NotifyActivity with a logging request; otherwise it opens SplashActivity and
 * finishes. The close button goes through onBackPressed to finishMyActivity(false), and the open
 * button goes to SplashActivity.
 */
package ir.obrilin.NotificationAct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import ir.obrilin.BaseActivity;
import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Notify.NotifyActivity;
import ir.obrilin.R;
import ir.obrilin.Splash.SplashActivity;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DbManager;

import org.json.JSONObject;

public class ReminderActivity extends BaseActivity {

    private Toolbar toolbar;
    DbManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Each screen makes its own DbManager; its readable database feeds the single-row lookup
        // below.
        dbManager = new DbManager(ReminderActivity.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        try {
            // If the extra is missing the id is 0, and the lookup still runs with that value.
            int notificationId = getIntent().getIntExtra("notification_id", 0);

            ReminderPOJO reminderPOJO = new ReminderPOJO();
            reminderPOJO.retrieveSingle(dbManager.getReadableDatabase(), notificationId);

            if (reminderPOJO.getMainscreen() == 1) {
                // Saved before the text is set and before logging, so the id is kept even when
                // building the logging request fails.
                dataUtils.getSharedPreferences().edit().putInt("recent_reminder_id", reminderPOJO.getId()).apply();

                ((TextView) findViewById(R.id.tvNotificationTitle)).setText(getString(R.string.app_name) + " Reminder!");
                ((TextView) findViewById(R.id.tvNotificationContent)).setText(reminderPOJO.getPopup());

                // Any exception in this block, including from the lookup, goes to the landing
                // page through the catch below.
                startLogging(reminderPOJO.getPopup(), "" + reminderPOJO.getId());

            } else {
                gotoLandingPage();
            }
        } catch (Exception ignore) {
            gotoLandingPage();
        }

        findViewById(R.id.layCloseNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.layOpenApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLandingPage();
            }
        });
    }

    /**
     * Builds the same request as the alert screen, but with the event name reminders. The Date
     * Created key, which contains a space, holds the current local time as yyyy-MM-dd HH:mm:ss. A
     * failure is only printed, so the reminder stays on screen.
     */
    private void startLogging(String alertText, String reminderID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", reminderID);
            jsonObject.put("token", dataUtils.getToken());
            jsonObject.put("event", "reminders");
            jsonObject.put("text", alertText);
            jsonObject.put("Date Created", FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

            Intent notifyIntent = new Intent(ReminderActivity.this, NotifyActivity.class);
            notifyIntent.putExtra("request_json", jsonObject.toString());
            startActivityForResult(notifyIntent, DataUtils.INTENT_DOWNLOAD_PAYLOAD);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DataUtils.INTENT_NOTIFY) {

        }
    }

    private void setToolbarTitle() {
        getSupportActionBar().setTitle(getString(R.string.NotificationTitle));
    }

    /**
     * Used both for a reminder that is not shown here and for the open button; finish removes this
     * screen so that back does not return to it.
     */
    public void gotoLandingPage() {
        Intent startApp = new Intent(ReminderActivity.this, SplashActivity.class);
        startActivity(startApp);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishMyActivity(false);
    }

}
