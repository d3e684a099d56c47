/*
 * Shows a stored alert as a full-screen notice and reports to the server that it was shown.
 * onCreate reads the alert JSON from shared preferences. Only when the alert's mainscreen flag is
 * 1 does it fill the title and text, record the alert id as the most recent one and start
 * NotifyActivity with a logging request; otherwise it opens SplashActivity and finishes. The close
 * button goes through onBackPressed to finishMyActivity(false), and the open button goes to
 * SplashActivity.
 */
package ir.obrilin.NotificationAct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import ir.obrilin.BaseActivity;
import ir.obrilin.Model.AlertPOJO;
import ir.obrilin.Notify.NotifyActivity;
import ir.obrilin.R;
import ir.obrilin.Splash.SplashActivity;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;

import org.json.JSONObject;

public class AlertActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Set at the start of onCreate, before the preference read and before startLogging asks it for
     * the token.
     */
    DataUtils dataUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        dataUtils = DataUtils.getInstance(AlertActivity.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        try {
            AlertPOJO alertPOJO = new AlertPOJO();
            // If the stored value does not parse, the catch below goes to the landing page, as for
            // an alert that is not to be shown.
            String sData = dataUtils.getSharedPreferences().getString("alertJSONObject", "");
            // fromJSONObject returns the filled object, which replaces the empty one made above.
            alertPOJO = alertPOJO.fromJSONObject(new JSONObject(sData));

            // Any mainscreen value other than 1 means the alert is not shown on this screen.
            if (alertPOJO.getMainscreen() == 1) {
                ((TextView) findViewById(R.id.tvNotificationTitle)).setText(getString(R.string.app_name) + " Alert!");
                ((TextView) findViewById(R.id.tvNotificationContent)).setText(alertPOJO.getPopup());
                // Saved before logging starts, so the id is stored even when building the logging
                // request fails.
                dataUtils.getSharedPreferences().edit().putInt("recent_alert_id", alertPOJO.getId()).apply();

                // The id is sent as a string, so an id of 7 goes into the request JSON as "7".
                startLogging(alertPOJO.getPopup(), "" + alertPOJO.getId());
            } else {
                gotoLandingPage();
            }
        } catch (Exception ignore) {
            gotoLandingPage();
        }

        // These listeners are attached on both paths, including after gotoLandingPage has already
        // called finish.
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
     * Builds the request body from the id, the stored token, the event name alerts, the shown text
     * and the current local time as yyyy-MM-dd HH:mm:ss. It passes the body as the request_json
     * extra to NotifyActivity, which posts it. A failure here is only printed, so the alert stays
     * on screen.
     */
    private void startLogging(String alertText, String alertID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", alertID);
            jsonObject.put("token", dataUtils.getToken());
            jsonObject.put("event", "alerts");
            jsonObject.put("text", alertText);
            jsonObject.put("Date Created", FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

            Intent notifyIntent = new Intent(AlertActivity.this, NotifyActivity.class);
            notifyIntent.putExtra("request_json", jsonObject.toString());
            startActivityForResult(notifyIntent, DataUtils.INTENT_DOWNLOAD_PAYLOAD);
        }
        catch (Exception ex){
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
     * Used both for an alert that is hidden or unreadable and for the open button; finish removes
     * this screen so that back does not return to it.
     */
    public void gotoLandingPage() {
        Intent startApp = new Intent(AlertActivity.this, SplashActivity.class);
        startActivity(startApp);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishMyActivity(false);
    }

}
