/*
 * Downloads a payload from the server when the screen opens, saves its sections to shared
 * preferences and the local database, and then finishes with a boolean "payload_result" extra for
 * the caller. onCreate sets up the helpers and the presenter, then asks the presenter for data
 * after a short delay. parsePayloadData is the view callback that takes the raw response text.
 * Each top-level key is handled on its own: settings and screen objects go to preferences, alerts
 * and reminders are scheduled, and history lists are synced into DbManager tables. Every failure
 * ends in gotoLoginPage, either directly or after NotifyActivity returns.
 */
package ir.obrilin.Payload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import ir.obrilin.BaseActivity;
import ir.obrilin.Model.AccountPOJO;
import ir.obrilin.Model.CalendarPOJO;
import ir.obrilin.Model.ConfigPOJO;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.Model.EventPOJO;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.Notify.NotifyActivity;
import ir.obrilin.Payload.presenter.PayloadDownloadPresenterImpl;
import ir.obrilin.Payload.view.PayloadDownloadView;
import ir.obrilin.R;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.alert.AlertUtils;
import ir.obrilin.Utils.data.DbManager;
import ir.obrilin.Utils.reminder.ReminderUtils;
import ir.obrilin.Utils.reminder.RemindersUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayloadDownloadActivity extends BaseActivity implements PayloadDownloadView {

    /**
     * This activity itself, kept as a Context for the dialogs and the DataUtils and DbManager
     * instances used in gotoLoginPage.
     */
    Context context = this;
    DataUtils dataUtils;
    PayloadDownloadPresenterImpl presenter;
    DbManager dbManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_payload);

        // dataUtils and dbManager must be assigned before startProgress runs, because
        // parsePayloadData reads both once the response arrives.
        dataUtils = DataUtils.getInstance(this);
        dbManager = new DbManager(this);

        presenter = new PayloadDownloadPresenterImpl();
        // The presenter is bound to this activity as its view before any request is made.
        presenter.init(this);

        startProgress();
    }

    /**
     * The progress dialog appears only when the caller passes "should_show_dialog" as true. The
     * "load_type" extra is handed to the presenter and defaults to false. The request is posted
     * 500 ms later through a Handler on the thread that calls this method, so onCreate returns
     * first.
     */
    private void startProgress() {
        if (getIntent().getBooleanExtra("should_show_dialog", false)) showProgressDialog();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                presenter.getPayloadData(PayloadDownloadActivity.this, getIntent().getBooleanExtra("load_type", false));
            }
        }, 500);
    }

    /**
     * Applies one payload response. The "Error", missing-config and exception paths all end in
     * gotoLoginPage, either directly or through startLogging. Sections are applied one after
     * another, so a failure partway through keeps whatever earlier sections already saved.
     */
    @Override
    public void parsePayloadData(String payloadData) {
        try {
            // The progress dialog is dismissed only on this valid branch. An invalid payload goes
            // straight to startLogging with the dialog still showing.
            if (dataUtils.isValidPayloadToProcess(payloadData)) {
                dismissProgressDialog();
                final JSONObject response_json = new JSONObject(payloadData);
                // Any "Error" key leads to gotoLoginPage. Local data is wiped first only when the
                // message matches "token session expired" case-insensitively, so "Token Session
                // Expired" also matches.
                if (response_json.has("Error")) {
                    if (response_json.getString("Error").toLowerCase().equals("token session expired")) {
                        new DbManager(this).wipeOffData(this);
                        // After the clear, the token key and the last-download time are written
                        // back as an empty string and 0, so later reads find these values rather
                        // than missing keys.
                        DataUtils.getInstance(this).getSharedPreferences().edit().clear().apply();
                        DataUtils.getInstance(this).getSharedPreferences().edit().putString("loginTokenJSONObject", "").apply();
                        DataUtils.getInstance(this).getSharedPreferences().edit().putLong("lastPayloadDownloadedAt", 0).apply();
                    }
                    gotoLoginPage();
                } else {
                    // Falls back to the stored config when the response has none. If both are
                    // absent, configPOJO is null and the payload is reported as invalid at the
                    // else branch below.
                    ConfigPOJO configPOJO = dataUtils.getConfigObject();
                    if (response_json.has("config"))
                        configPOJO = new ConfigPOJO().fromJSONObject(response_json.getJSONObject("config"));

                    // HomeButtons and CollectionReminders are each stored as raw JSON text inside
                    // their own try, so a malformed section is skipped without failing the rest of
                    // the payload.
                    try {
                        if (response_json.has("HomeButtons"))
                            DataUtils
                                    .getInstance(this)
                                    .getSharedPreferences()
                                    .edit()
                                    .putString("homeButtonsJSONObject", response_json.getJSONObject("HomeButtons").toString())
                                    .apply();
                    } catch (Exception ignored) {}

                    try {
                        if (response_json.has("CollectionReminders"))
                            DataUtils
                                    .getInstance(this)
                                    .getSharedPreferences()
                                    .edit()
                                    .putString("collectionRemindersJSONObject", response_json.getJSONObject("CollectionReminders").toString())
                                    .apply();
                    } catch (Exception ignored) {}

                    // The reload flag is read from the raw "config" object. When that object or
                    // its "Operation" field is missing, the exception is printed and the flag
                    // stays false, so existing data is kept and merged instead of replaced.
                    boolean isReloadOperation = false;
                    try {
                        isReloadOperation = response_json.getJSONObject("config").getString("Operation").toLowerCase().equals("reload");
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                    if (configPOJO != null) {
                        DataUtils
                                .getInstance(PayloadDownloadActivity.this)
                                .getSharedPreferences()
                                .edit()
                                .putString("configJSONObject", configPOJO.toJsonString())
                                .apply();

                        // On a reload, existing alerts are cancelled before the new ones are
                        // scheduled.
                        if (response_json.has("alerts")) {
                            AlertUtils alertUtils = AlertUtils.getInstance(context);
                            if (isReloadOperation) alertUtils.cancelAlert();
                            alertUtils.scheduleAlert(response_json.getJSONObject("alerts"));
                        }

                        // For "reminders_group", this thread sleeps 200 ms first. On a reload,
                        // scheduled reminders are cancelled and every ReminderPOJO row is deleted
                        // before RemindersUtil schedules the new group.
                        if (response_json.has("reminders_group")) {
                            Thread.sleep(200);
                            ReminderUtils reminderUtils = ReminderUtils.getInstance(PayloadDownloadActivity.this);
                            if (isReloadOperation) {
                                reminderUtils.cancelReminder();
                                new ReminderPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                            }
                            RemindersUtil.getInstance(this).scheduleReminders(response_json.getJSONObject("reminders_group"));
                        }

                        // The flat "reminders" object goes through ReminderUtils rather than
                        // RemindersUtil, and it is also cancelled first on a reload.
                        if (response_json.has("reminders")) {
                            ReminderUtils reminderUtils = ReminderUtils.getInstance(PayloadDownloadActivity.this);
                            if (isReloadOperation) reminderUtils.cancelReminder();
                            reminderUtils.scheduleReminder(response_json.getJSONObject("reminders"));
                        }

                        // The home screen and account info are parsed into POJOs and stored as
                        // those POJOs' toJsonString output, not as the server's raw text.
                        if (response_json.has("Home Screen")) {
                            HomeScreenPOJO homeScreenPOJO = new HomeScreenPOJO().fromJSONObject(response_json.getJSONObject("Home Screen"));
                            DataUtils
                                    .getInstance(PayloadDownloadActivity.this)
                                    .getSharedPreferences()
                                    .edit()
                                    .putString("homeScreenJSONObject", homeScreenPOJO.toJsonString())
                                    .apply();
                        }

                        if (response_json.has("account info")) {
                            AccountPOJO accountPOJO = new AccountPOJO().fromJSONObject(response_json.getJSONObject("account info"));
                            DataUtils
                                    .getInstance(PayloadDownloadActivity.this)
                                    .getSharedPreferences()
                                    .edit()
                                    .putString("accountJSONObject", accountPOJO.toJsonString())
                                    .apply();
                        }

                        // Transactions, bin history and support history follow the same pattern:
                        // clear the table on a reload, store the "Date Sort" value, build an array
                        // from "item", and sync it through DbManager.
                        if (response_json.has("transactions")) {
                            if (isReloadOperation) new TransactionPOJO().dbdeleteAll(dbManager.getWritableDatabase());

                            JSONObject jsonObject = response_json.getJSONObject("transactions");

                            // When "Date Sort" is absent, an empty string is written so that a
                            // sort value from an earlier payload does not carry over.
                            if (jsonObject.has("Date Sort")) {
                                DataUtils
                                        .getInstance(PayloadDownloadActivity.this)
                                        .getSharedPreferences()
                                        .edit()
                                        .putString("transactionsDateSort", jsonObject.getString("Date Sort"))
                                        .apply();
                            } else {
                                DataUtils
                                        .getInstance(PayloadDownloadActivity.this)
                                        .getSharedPreferences()
                                        .edit()
                                        .putString("transactionsDateSort", "")
                                        .apply();
                            }

                            // "item" is required. If it is missing, getJSONArray throws, and the
                            // outer catch reports the failure after earlier sections have already
                            // been saved.
                            JSONArray itemArray = jsonObject.getJSONArray("item");
                            // The array is sized to the item count and filled by index, so 3 items
                            // fill slots 0 to 2 in server order. An empty "item" array syncs a
                            // zero-length array.
                            TransactionPOJO[] transactionPOJOS = new TransactionPOJO[itemArray.length()];
                            for (int i = 0; i < itemArray.length(); i++) {
                                JSONObject itemJsonObject = itemArray.getJSONObject(i);
                                TransactionPOJO transactionPOJO = new TransactionPOJO();
                                // The instance itself is stored and the return value of
                                // fromJSONObject is not used, whereas the lift and enquiry loops
                                // store the returned object.
                                transactionPOJO.fromJSONObject(itemJsonObject);
                                transactionPOJOS[i] = transactionPOJO;
                            }
                            dbManager.synchroniseTransactions(transactionPOJOS);
                        }

                        if (response_json.has("bin history")) {
                            if (isReloadOperation) new LiftPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                            JSONObject jsonObject = response_json.getJSONObject("bin history");

                            if (jsonObject.has("Date Sort")) {
                                DataUtils
                                        .getInstance(PayloadDownloadActivity.this)
                                        .getSharedPreferences()
                                        .edit()
                                        .putString("binHistoryDateSort", jsonObject.getString("Date Sort"))
                                        .apply();
                            } else {
                                DataUtils
                                        .getInstance(PayloadDownloadActivity.this)
                                        .getSharedPreferences()
                                        .edit()
                                        .putString("binHistoryDateSort", "")
                                        .apply();
                            }

                            JSONArray itemArray = jsonObject.getJSONArray("item");
                            LiftPOJO[] liftPOJOS = new LiftPOJO[itemArray.length()];
                            for (int i = 0; i < itemArray.length(); i++) {
                                JSONObject itemJsonObject = itemArray.getJSONObject(i);
                                LiftPOJO liftPOJO = new LiftPOJO();
                                // Stores whatever fromJSONObject returns for each item.
                                liftPOJOS[i] = liftPOJO.fromJSONObject(itemJsonObject);
                            }
                            dbManager.synchroniseLifts(liftPOJOS);
                        }

                        if (response_json.has("support history")) {
                            if (isReloadOperation) new EnquiryPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                            JSONObject jsonObject = response_json.getJSONObject("support history");

                            if (jsonObject.has("Date Sort")) {
                                DataUtils
                                        .getInstance(PayloadDownloadActivity.this)
                                        .getSharedPreferences()
                                        .edit()
                                        .putString("supportHistoryDateSort", jsonObject.getString("Date Sort"))
                                        .apply();
                            } else {
                                DataUtils
                                        .getInstance(PayloadDownloadActivity.this)
                                        .getSharedPreferences()
                                        .edit()
                                        .putString("supportHistoryDateSort", "")
                                        .apply();
                            }

                            JSONArray itemArray = jsonObject.getJSONArray("item");
                            EnquiryPOJO[] enquiryPOJOS = new EnquiryPOJO[itemArray.length()];
                            for (int i = 0; i < itemArray.length(); i++) {
                                JSONObject itemJsonObject = itemArray.getJSONObject(i);
                                EnquiryPOJO enquiryPOJO = new EnquiryPOJO();
                                enquiryPOJOS[i] = enquiryPOJO.fromJSONObject(itemJsonObject);
                            }
                            dbManager.synchroniseEnquiries(enquiryPOJOS);
                        }

                        // On a reload, the event table is cleared even when the new calendar has
                        // no events. Syncing happens only for a non-null, non-empty events array,
                        // so a reload with zero events leaves the table empty.
                        if (response_json.has("calendar")) {
                            if (isReloadOperation) new EventPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                            CalendarPOJO calendarPOJO = new CalendarPOJO().fromJSONObject(response_json.getJSONObject("calendar"));
                            if (calendarPOJO.getEvents() != null && calendarPOJO.getEvents().length > 0)
                                dbManager.synchroniseEvents(calendarPOJO.getEvents());
                        }

                        // The download time is recorded only after every section above has been
                        // applied without throwing.
                        DataUtils
                                .getInstance(PayloadDownloadActivity.this)
                                .getSharedPreferences()
                                .edit()
                                .putLong("lastPayloadDownloadedAt", System.currentTimeMillis())
                                .apply();

                        // A missing "payload id" throws here and is reported as a failure, even
                        // though the data was already saved.
                        presenter.acknowledgePayloadData(this, response_json.getString("payload id")); // acknowledge payload received
                    } else {
                        startLogging("Invalid Payload Data!"); // report the failure
                    }
                }
            } else {
                startLogging("Invalid Payload Data!"); // report the failure
            }
        } catch (Exception e) {
            e.printStackTrace();
            startLogging("Invalid Payload Data!"); // report the failure
        }
    }

    /**
     * Builds a "PayloadFailure" event holding the token, the message and the current time
     * formatted as yyyy-MM-dd HH:mm:ss, and opens NotifyActivity for a result. If building the
     * event or starting the activity throws, it goes straight to gotoLoginPage.
     */
    private void startLogging(String message) {
        try {
            JSONObject js = new JSONObject();
            js.put("token", dataUtils.getToken());
            js.put("event", "PayloadFailure");
            js.put("text", message);
            js.put("Date Created", FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

            Intent intent = new Intent(this, NotifyActivity.class);
            intent.putExtra("request_json", js.toString());
            startActivityForResult(intent, DataUtils.INTENT_NOTIFY);
        } catch (Exception e) {
            e.printStackTrace();
            gotoLoginPage();
        }
    }

    /**
     * Whatever result NotifyActivity returns, control goes on to gotoLoginPage. Other request
     * codes are ignored here.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DataUtils.INTENT_NOTIFY) gotoLoginPage();
    }

    /**
     * When a home screen object is already stored, the user sees a notice and the activity then
     * finishes as a success, so the caller can continue with the cached data. Otherwise the local
     * database and preferences are wiped, and the activity finishes with RESULT_CANCELED and
     * payload_result false.
     */
    @Override public void gotoLoginPage() {
        if (DataUtils.getInstance(context).getHomeScreenObject() != null) {
            FuncUtils.showNotifyDialog(context, "Looks like there are no updates available. Please try again later. If the problem remains contact Example Waste Services.", new FuncUtils.OkCommunicator() {
                @Override public void onOkClicked() {
                    gotoLandingPage();
                }
            });
        } else {
            new DbManager(context).wipeOffData(context);
            DataUtils.getInstance(context).getSharedPreferences().edit().clear().apply();
            DataUtils.getInstance(context).getSharedPreferences().edit().putString("loginTokenJSONObject", "").apply();
            DataUtils.getInstance(context).getSharedPreferences().edit().putLong("lastPayloadDownloadedAt", 0).apply();

            // The token is read after the wipe. A non-blank token brings up a dialog whose OK
            // button cancels. A null or blank token cancels at once with no dialog.
            String token = DataUtils.getInstance(context).getToken();
            if (token != null && token.trim().length() > 0) {
                FuncUtils.showNotifyDialog(context, "Looks like your account details are temporarily unavailable. Please contact Example Waste Services", new FuncUtils.OkCommunicator() {
                    @Override public void onOkClicked() {
                        Intent intent = new Intent();
                        intent.putExtra("payload_result", false);
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }
                });
            } else {
                Intent intent = new Intent();
                intent.putExtra("payload_result", false);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        }
    }

    /**
     * Reports success with RESULT_OK and "payload_result" true, then closes.
     */
    @Override public void gotoLandingPage() {
        Intent intent = new Intent();
        intent.putExtra("payload_result", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Back presses are ignored, so the activity ends only through the result paths in
     * gotoLoginPage and gotoLandingPage.
     */
    @Override public void onBackPressed() {} // do nothing
}
