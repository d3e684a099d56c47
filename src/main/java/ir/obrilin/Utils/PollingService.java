/*
 * Polls a remote server at configured minutes of the hour and applies the returned payload to
 * local storage. onStartCommand starts a single background thread for each service instance. That
 * thread checks the current minute against the config's polling times, posts the saved token, and
 * then calls stopSelf. The download callback hands the JSON to parsePayloadData, which writes
 * config and screens to shared preferences, syncs list data into the database, reschedules alerts
 * and reminders, and finally acknowledges the payload id. Parse or download failures are logged
 * and reported back through httpNotify.
 */
package ir.obrilin.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import ir.obrilin.Model.AccountPOJO;
import ir.obrilin.Model.CalendarPOJO;
import ir.obrilin.Model.ConfigPOJO;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.Model.EventPOJO;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.Utils.alert.AlertUtils;
import ir.obrilin.Utils.data.DbManager;
import ir.obrilin.Utils.reminder.ReminderUtils;
import ir.obrilin.Utils.reminder.RemindersUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollingService extends Service {
    /**
     * Path strings passed to AsyncTaskPost.execute: url_to_notify carries failure reports, and
     * url_to_download_payload is used for both the download and the acknowledgement request.
     */
    String url_to_notify = "/Notify";
    String url_to_download_payload = "/GetPayload";

    /**
     * Guards backgroundThread.start, because a Thread throws IllegalThreadStateException if it is
     * started twice; repeated onStartCommand calls on the same instance are ignored.
     */
    private boolean isRunning;
    private Context context;
    private Thread backgroundThread;
    private DataUtils dataUtils;
    private DbManager dbManager;

    public PollingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The service is itself a Context, and it is kept here so the Runnable and the network
        // callbacks can reach preferences, the database and the log.
        this.context = this;
        this.dataUtils = DataUtils.getInstance(this.context);

        // On Android 8.0 (API 26) and later the service runs in the foreground with a notification
        // built by DataUtils, before any polling work starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(199091, dataUtils.getNotification(context, "Sample Customer App", ""));
        }
        this.isRunning = false;
        // A new Thread is built for each service instance but not started; onStartCommand starts
        // it once.
        this.backgroundThread = new Thread(pollingTask);
        this.dbManager = new DbManager(this.context);
    }

    /**
     * Runs once per start: it decides whether this minute is a polling minute, records it, starts
     * the download, then stops the service whether or not a poll happened.
     */
    private Runnable pollingTask = new Runnable() {
        public void run() {
            try {
                long timeInMilliseconds = System.currentTimeMillis();
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(new java.util.Date(timeInMilliseconds));
                // Only the minute matters here, so a config time of 30 matches 10:30, 11:30 and so
                // on.
                boolean shouldPoll = isPollingRequired(context, calendar.get(java.util.Calendar.MINUTE));
                // Skip if a poll already ran in this same hour:minute
                if(dataUtils.getSharedPreferences().getString("recent_polling_time", "").equals(calendar.get(java.util.Calendar.HOUR_OF_DAY) + ":" + calendar.get(java.util.Calendar.MINUTE))
                        ) {
                    shouldPoll = false;
                }
                Log.d("POLLING SERVICE", "TIME : " + FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "dd/MM/yyyy HH:mm") + ", Polling : " + (shouldPoll ? "TRUE" : "FALSE"));
                if(shouldPoll) {
                    // The key is stored without zero padding, so 9:05 becomes "9:5". The same hour
                    // and minute on a later day also matches the stored value and is skipped,
                    // unless a poll ran at some other time in between.
                    dataUtils.getSharedPreferences()
                            .edit()
                            .putString("recent_polling_time", (calendar.get(java.util.Calendar.HOUR_OF_DAY) + ":" + calendar.get(java.util.Calendar.MINUTE)))
                            .apply();
                    getPayloadData(context, true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }


            // Reached after the request has only been dispatched; the payload response is handled
            // later by the AsyncTaskPost callbacks.
            stopSelf();
        }
    };

    /**
     * Returns true if any entry in the config's polling array has an integer "Time" equal to the
     * given minute. A missing config, a missing array or an entry without "Time" throws, which is
     * caught and treated as "no poll".
     */
    private boolean isPollingRequired(Context context, int minute) {
        try {
            JSONArray pollingTimeInArray = DataUtils.getInstance(context).getConfigObject().getPolling();
            for(int i = 0; i < pollingTimeInArray.length(); i++) {
                JSONObject jsonObject = pollingTimeInArray.getJSONObject(i);
                if(jsonObject.getInt("Time") == minute) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies a downloaded payload section by section. Each section is optional and keyed by its
     * JSON name. Sections already applied stay applied if a later one throws; in that case the
     * outer catch reports failure and no acknowledgement is sent.
     */
    public void parsePayloadData(String payloadContent) {
        try {
            // parsePayloadData(null) is the failure path from the download callbacks; it is
            // reported either by this check or by the exception from the JSONObject constructor
            // below.
            if( !dataUtils.isValidPayloadToProcess(payloadContent) ) {
                startLogging("Invalid Payload Data!");
            }
            else {
                JSONObject jsonObject = new JSONObject(payloadContent);

                // Starts from the stored config, so a payload without a "config" section keeps the
                // current settings and still passes the null check below.
                ConfigPOJO config = dataUtils.getConfigObject();

                if(jsonObject.has("config")) {
                    config = new ConfigPOJO().fromJSONObject(jsonObject.getJSONObject("config"));
                }

                // The home-button and collection-reminder sections sit in their own try blocks, so
                // a malformed value there is skipped silently without aborting the rest of the
                // payload.
                try {
                    if(jsonObject.has("HomeButtons")) {
                        dataUtils.getSharedPreferences().edit().putString("homeButtonsJSONObject", jsonObject.getJSONObject("HomeButtons").toString()).apply();
                    }
                }
                catch(Exception ex) {}

                try {
                    if(jsonObject.has("CollectionReminders")) {
                        dataUtils.getSharedPreferences().edit().putString("collectionRemindersJSONObject", jsonObject.getJSONObject("CollectionReminders").toString()).apply();
                    }
                }
                catch(Exception ex) {}


                // A reload replaces stored data instead of merging with it. It is true only when
                // config.Operation equals "reload" in any letter case, and false when the config
                // or the Operation key is missing.
                boolean reload = false;
                try {
                    JSONObject config_j = jsonObject.getJSONObject("config");
                    reload = config_j.getString("Operation").toLowerCase().equals("reload");
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    reload = false;
                }

                if(config != null) {
                    // The config is written back even when unchanged, so a newly received config
                    // is persisted before the dependent sections run.
                    dataUtils.getSharedPreferences().edit().putString("configJSONObject", config.toJsonString()).apply();

                    if(jsonObject.has("alerts")) {
                        AlertUtils alertUtils = AlertUtils.getInstance(context);
                        // With a reload, existing alerts are cancelled first, so the new schedule
                        // replaces the old one.
                        if (reload) {
                            alertUtils.cancelAlert();
                        }
                        alertUtils.scheduleAlert(jsonObject.getJSONObject("alerts"));
                    }


                    if(jsonObject.has("reminders")) {
                        ReminderUtils reminderUtils = ReminderUtils.getInstance(this);
                        if (reload) {
                            reminderUtils.cancelReminder();
                        }
                        reminderUtils.scheduleReminder(jsonObject.getJSONObject("reminders"));
                    }

                    // Reminder groups are scheduled through RemindersUtil. With a reload,
                    // ReminderUtils cancels the scheduled reminders and all stored ReminderPOJO
                    // rows are deleted first.
                    if (jsonObject.has("reminders_group")) {
                        ReminderUtils reminderUtils = ReminderUtils.getInstance(this);
                        if (reload) {
                            reminderUtils.cancelReminder();
                            new ReminderPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                        }
                        RemindersUtil remindersUtil = RemindersUtil.getInstance(this);
                        remindersUtil.scheduleReminders(jsonObject.getJSONObject("reminders_group"));
                    }


                    if (jsonObject.has("Home Screen")) {
                        HomeScreenPOJO homeScreen = new HomeScreenPOJO().fromJSONObject(jsonObject.getJSONObject("Home Screen"));
                        dataUtils.getSharedPreferences().edit().putString("homeScreenJSONObject", homeScreen.toJsonString()).apply();
                    }

                    if (jsonObject.has("account info")) {
                        AccountPOJO accountInfo = new AccountPOJO().fromJSONObject(jsonObject.getJSONObject("account info"));
                        dataUtils.getSharedPreferences().edit().putString("accountJSONObject", accountInfo.toJsonString()).apply();
                    }

                    // Transactions, bin history and support history share one pattern: optional
                    // table wipe on reload, save or clear the "Date Sort" value, then sync all
                    // "item" entries. A missing "item" array throws and aborts the rest of the
                    // payload.
                    if (jsonObject.has("transactions")) {
                        if (reload) {
                            new TransactionPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                        }
                        JSONObject transactions = jsonObject.getJSONObject("transactions");
                        if (transactions.has("Date Sort")) {
                            dataUtils.getSharedPreferences().edit().putString("transactionsDateSort", transactions.getString("Date Sort")).apply();
                        } else {
                            // The sort value is reset to an empty string, so a value from an
                            // earlier payload does not linger when this one has none.
                            dataUtils.getSharedPreferences().edit().putString("transactionsDateSort", "").apply();
                        }

                        JSONArray items = transactions.getJSONArray("item");
                        // The array has the same length as the JSON list, so every slot is filled
                        // before synchroniseTransactions receives it. An empty list produces a
                        // zero-length array.
                        TransactionPOJO[] itemArray = new TransactionPOJO[items.length()];
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemjsonObject = items.getJSONObject(i);
                            TransactionPOJO object = new TransactionPOJO();
                            object.fromJSONObject(itemjsonObject);
                            itemArray[i] = object;
                        }

                        dbManager.synchroniseTransactions(itemArray);
                    }

                    if (jsonObject.has("bin history")) {
                        if (reload) {
                            new LiftPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                        }

                        JSONObject transactions = jsonObject.getJSONObject("bin history");
                        if (transactions.has("Date Sort")) {
                            dataUtils.getSharedPreferences().edit().putString("binHistoryDateSort", transactions.getString("Date Sort")).apply();
                        } else {
                            dataUtils.getSharedPreferences().edit().putString("binHistoryDateSort", "").apply();
                        }

                        JSONArray items = transactions.getJSONArray("item");
                        LiftPOJO[] itemArray = new LiftPOJO[items.length()];
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemjsonObject = items.getJSONObject(i);
                            itemArray[i] = new LiftPOJO().fromJSONObject(itemjsonObject);
                        }

                        dbManager.synchroniseLifts(itemArray);
                    }


                    if (jsonObject.has("support history")) {
                        if (reload) {
                            new EnquiryPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                        }

                        JSONObject transactions = jsonObject.getJSONObject("support history");
                        if (transactions.has("Date Sort")) {
                            dataUtils.getSharedPreferences().edit().putString("supportHistoryDateSort", transactions.getString("Date Sort")).apply();
                        } else {
                            dataUtils.getSharedPreferences().edit().putString("supportHistoryDateSort", "").apply();
                        }

                        JSONArray items = transactions.getJSONArray("item");
                        EnquiryPOJO[] itemArray = new EnquiryPOJO[items.length()];
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemjsonObject = items.getJSONObject(i);
                            itemArray[i] = new EnquiryPOJO().fromJSONObject(itemjsonObject);
                        }

                        dbManager.synchroniseEnquiries(itemArray);
                    }

                    if(jsonObject.has("calendar")) {
                        if(reload) {
                            new EventPOJO().dbdeleteAll(dbManager.getWritableDatabase());
                        }

                        JSONObject calendarObject = jsonObject.getJSONObject("calendar");
                        CalendarPOJO calendar = new CalendarPOJO().fromJSONObject(calendarObject);
                        // Events are synced only when there is at least one. A reload with no
                        // events therefore leaves the event table empty.
                        if(calendar.getEvents() != null && calendar.getEvents().length > 0) {
                            dbManager.synchroniseEvents(calendar.getEvents());
                        }
                    }

                    // The timestamp is saved before the acknowledgement. A missing "payload id"
                    // key throws after all data has been stored and is then reported as an invalid
                    // payload.
                    dataUtils.getSharedPreferences().edit().putLong("lastPayloadDownloadedAt", System.currentTimeMillis()).apply();

                    acknowledgePayloadData(context, jsonObject.getString("payload id"));
                }
                else {
                    startLogging("Invalid Payload Data!");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            startLogging("Invalid Payload Data!");
        }
    }

    /**
     * The failure message is logged locally, then posted as a PayloadFailure event.
     */
    private void startLogging(String message) {
        try {
            LogUtils.writeLog(context, "Payload failed to Parse : " + FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "dd-MM-yyyy HH:mm") + "\n" + message);
            JSONObject logJsonObject = new JSONObject();
            // The report carries the token, the event name "PayloadFailure", the message and a
            // creation timestamp, and it goes through httpNotify, so nothing is sent without a
            // token or network.
            logJsonObject.put("token",dataUtils.getToken());
            logJsonObject.put("event","PayloadFailure");
            logJsonObject.put("text", message);
            logJsonObject.put("Date Created", FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

            httpNotify(context, logJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fire-and-forget POST: the request is sent only with a non-blank token and an available
     * network, and both listener callbacks ignore the outcome.
     */
    public void httpNotify(final Context context, String postData) {
        try {
            String token = DataUtils.getInstance(context).getToken();
            if(token != null && token.trim().length() > 0 && FuncUtils.isNetworkAvailable(context)) {

                AsyncTaskPost asyncTaskPost = new AsyncTaskPost(context, postData, new AsyncTaskPost.PostDataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                    }

                    @Override
                    public void dataDownloadFailed() {
                    }
                }, DataUtils.CALL_TYPE_OTHERS, 0);
                asyncTaskPost.execute(this.url_to_notify);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts a body holding only the token, for example {"token":"abc"}. It does nothing, apart
     * from the initial log line, when the token is blank or there is no network. The polling flag
     * is not read in this method.
     */
    public void getPayloadData(final Context context, final boolean polling) {
        try {
            LogUtils.writeLog(context, "Polling Initiated : " + FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "dd-MM-yyyy HH:mm"));
            String token = DataUtils.getInstance(context).getToken();
            if(token != null && token.trim().length() > 0 && FuncUtils.isNetworkAvailable(context)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", token);

                String postData = jsonObject.toString();
                AsyncTaskPost asyncTaskPost = new AsyncTaskPost(context, postData, new AsyncTaskPost.PostDataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String payloadData) {
                        try {
                            LogUtils.writeLog(context, "Payload Downloaded : " + FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "dd-MM-yyyy HH:mm") + "\n" + payloadData);
                            // Validates the response as JSON before parsing
                            new JSONObject(payloadData);
                            parsePayloadData(payloadData);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            // A response that is not a JSON object, or any failure while parsing,
                            // is routed to the same reporting path as a failed download.
                            parsePayloadData(null);
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                        parsePayloadData(null);
                    }
                }, DataUtils.CALL_TYPE_OTHERS, 0);
                asyncTaskPost.execute(this.url_to_download_payload);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Tells the server that the payload with this id was applied, by posting the token and the
     * payload id. It is skipped when there is no token or no network.
     */
    public void acknowledgePayloadData(final Context context, String payloadID) {
        try {
            LogUtils.writeLog(context, "Payload Acknowledgement Initiated:" + FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "dd-MM-yyyy HH:mm") + "\nPayload ID : " + payloadID);
            String token = DataUtils.getInstance(context).getToken();
            if(token != null && token.trim().length() > 0 && FuncUtils.isNetworkAvailable(context)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", token);
                jsonObject.put("payload id", payloadID);

                String postData = jsonObject.toString();
                AsyncTaskPost asyncTaskPost = new AsyncTaskPost(context, postData, new AsyncTaskPost.PostDataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String payloadData) {
                        try {
                            LogUtils.writeLog(context, "Payload Acknowledgement Done : " + FuncUtils.getDateStringFromMS(System.currentTimeMillis(), "dd-MM-yyyy HH:mm") + "\n" + payloadData);
                            // The response is only logged and checked as JSON; a failed
                            // acknowledgement is neither retried nor reported.
                            new JSONObject(payloadData);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dataDownloadFailed() {
                    }
                }, DataUtils.CALL_TYPE_OTHERS, 0);
                asyncTaskPost.execute(this.url_to_download_payload);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Only the flag is cleared here; the polling thread is not interrupted.
        this.isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        if(!isRunning) {
            isRunning = true;
            backgroundThread.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed. A recreated
        // instance runs onCreate again and gets a fresh thread.
        return START_STICKY;
    }
}
