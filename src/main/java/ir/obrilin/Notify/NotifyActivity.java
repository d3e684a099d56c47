/*
 * Runs the server request that records that an alert or reminder was shown, and returns the
 * outcome to the screen that started it. onCreate connects a NotifyPresenterImpl to this activity
 * as its view, shows a progress dialog and hands the request_json extra to httpNotify. The
 * presenter answers through parseResponse, which calls either processPositiveResult or
 * processNegativeResult. Both set a result carrying notify_result and then finish.
 */
package ir.obrilin.Notify;

import android.content.Intent;
import android.os.Bundle;

import ir.obrilin.BaseActivity;
import ir.obrilin.Notify.presenter.NotifyPresenterImpl;
import ir.obrilin.Notify.view.NotifyView;
import ir.obrilin.R;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.data.DbManager;

import org.json.JSONObject;

public class NotifyActivity extends BaseActivity implements NotifyView {

    DataUtils dataUtils;
    DbManager dbManager;
    NotifyPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_payload);
        dataUtils = DataUtils.getInstance(NotifyActivity.this);
        dbManager = new DbManager(NotifyActivity.this);
        presenter = new NotifyPresenterImpl();
        presenter.init(this);
        startProgress();
    }

    private void startProgress() {
        showProgressDialog();
        String item_requestJSON = getIntent().getStringExtra("request_json");
        presenter.httpNotify(this, item_requestJSON);
    }

    @Override
    public void parseResponse(String response) {
        try {
            // Dismissed first, so the dialog closes on every outcome. That includes the null the
            // presenter sends on failure, which makes the parse below throw and end in the catch.
            dismissProgressDialog();

            JSONObject jsonObject = new JSONObject(response);

                // Any reply with an Error key counts as failure; any other reply that parses
                // counts as success, whatever it holds.
                if (jsonObject.has("Error")) {
                    // The comparison ignores case, so "Token Session Expired" also wipes the local
                    // data and preferences.
                    if (jsonObject.getString("Error").toLowerCase().equals("token session expired")) {
                        new DbManager(this).wipeOffData(this);
                        DataUtils instance = DataUtils.getInstance(this);
                        // The clear is applied first, so the two puts after it leave the login
                        // token empty and the last download time at 0.
                        instance.getSharedPreferences().edit().clear().apply();
                        instance.getSharedPreferences().edit().putString("loginTokenJSONObject", "").apply();
                        instance.getSharedPreferences().edit().putLong("lastPayloadDownloadedAt", 0L).apply();
                    }

                    processNegativeResult();
                }
                else
                    processPositiveResult();

        } catch (Exception ex) {
            ex.printStackTrace();
            processNegativeResult();
        }
    }

    @Override
    public void processNegativeResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("notify_result", false);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void processPositiveResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("notify_result", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Left empty so that back cannot end the request early; the screen closes only by returning a
     * result.
     */
    @Override
    public void onBackPressed() {

    }
}
