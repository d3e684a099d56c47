/*
 * Central helper for cached app data, notifications and reminder alarms, shared as a lazily
 * created singleton. Server JSON is kept as strings in one private SharedPreferences file and
 * rebuilt into model objects on each read, giving null, an empty string or an empty list when
 * nothing usable is stored. Base URLs for API calls start from fixed defaults, which the cached
 * config and stored gateway preferences can override. Reminders parsed from JSON can be inserted
 * into the database and scheduled as two wake-up alarms. One alarm goes to NotificationPublisher
 * with the notification text as extras, and the other goes to ExpiryPublisher, which broadcasts a
 * UI-refresh action.
 */
package ir.obrilin.Utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ir.obrilin.Model.AccountPOJO;
import ir.obrilin.Model.AlertPOJO;
import ir.obrilin.Model.CalendarPOJO;
import ir.obrilin.Model.CollectionReminderPOJO;
import ir.obrilin.Model.ConfigPOJO;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.Model.HomeButtonPOJO;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.R;
import ir.obrilin.Utils.data.DbManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtils {

    /**
     * Extra keys that scheduleReminder attaches to the reminder alarm intent sent to
     * NotificationPublisher.
     */
    public static String NOTIFICATION_KEY_TYPE = "notification_type";
    public static String NOTIFICATION_KEY_TITLE = "notification_title";
    public static String NOTIFICATION_KEY_CONTENT = "notification_content";
    public static String NOTIFICATION_KEY_CONTENT_REF_ID = "notification_content_ref_id";

    /**
     * Notification type codes. scheduleReminder multiplies a type by 10000 and adds the reminder
     * id, so type 2 with id 7 gives notification id and request code 20007. Codes of different
     * types stay distinct only while ids are below 10000.
     */
    public static final int NOTIFICATION_POLLING = 0x0003;
    public static final int NOTIFICATION_ALERT = 0x0001;
    public static final int NOTIFICATION_REMINDER = 0x0002;

    /**
     * Action of the broadcast sent by sendBroadcastForAlertAndReminderUIUpdate; receivers must
     * register for this exact string.
     */
    public static String Action_UpdateAlertAndReminderUI = "ir.obrilin.Utils.Action_UpdateAlertAndReminderUI";

    public static int INTENT_NOTIFY = 0x90;
    public static int INTENT_DOWNLOAD_PAYLOAD = 0x8F;

    public static int CALL_TYPE_OTHERS = 2;
    public static int CALL_TYPE_AUTH = 1;

    /**
     * Context captured at construction; the singleton keeps whichever context was passed to the
     * first getInstance call.
     */
    Context dContext;
    /**
     * Stays null until getSharedPreferences opens it, so read preferences through that method
     * rather than this field.
     */
    SharedPreferences sharedPreferences;

    static DataUtils currentInstance;

    /**
     * Creates the shared instance on the first call and returns it afterwards, ignoring the
     * context of later calls. Instances made with the public constructor are separate and open
     * their own preferences handle.
     */
    public static DataUtils getInstance(Context context) {
        if (currentInstance == null) {
            currentInstance = new DataUtils(context);
        }
        return currentInstance;
    }

    public DataUtils(Context context) {
        dContext = context;
    }

    /**
     * Opens the private preferences file named after the app package once per instance and caches
     * it; every cached key in this class lives in that one file.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = dContext.getSharedPreferences(dContext.getPackageName(), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Maps a BIN_ code to its label. Any other value, including 0, gives null, so callers must
     * handle null.
     */
    public static String getBinType(int Type) {
        switch (Type) {
            case BIN_HOUSEHOLD:
                return "HouseHold";
            case BIN_COMPOST:
                return "Compost";
            case BIN_RECYCLING:
                return "Recycling";
        }
        return null;
    }

    public static final int BIN_HOUSEHOLD = 0x0001;
    public static final int BIN_COMPOST = 0x0002;
    public static final int BIN_RECYCLING = 0x0003;

    public static final String ALIGN_LEFT = "L";
    public static final String ALIGN_RIGHT = "R";
    public static final String ALIGN_CENTER = "C";

    /**
     * Drawable ids for a collection icon. The three digits of each drawable name mark household,
     * compost and recycling in that order, so EVENT_H_C uses bin_1_1_0 and EVENT_R_C uses
     * bin_0_1_1.
     */
    public static final int EVENT_NONE = R.drawable.bin_0_0_0;
    public static final int EVENT_H = R.drawable.bin_1_0_0;
    public static final int EVENT_H_C = R.drawable.bin_1_1_0;
    public static final int EVENT_H_C_R = R.drawable.bin_1_1_1;
    public static final int EVENT_H_R = R.drawable.bin_1_0_1;
    public static final int EVENT_C = R.drawable.bin_0_1_0;
    public static final int EVENT_R = R.drawable.bin_0_0_1;
    public static final int EVENT_R_C = R.drawable.bin_0_1_1;

    /**
     * Ensures the channel exists before building, since on Android O and above a notification
     * posted to an unknown channel is not shown. Title and text fill both the collapsed view and
     * the expanded big-text style. The result is cancelled when tapped and adds default lights,
     * vibration and sound.
     */
    public Notification getNotification(Context context, String Title, String Text) {
        setNotificationChannel(context);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(Title);
        bigTextStyle.bigText(Text);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(Title)
                .setContentText(Text)
                .setTicker(Title)
                .setStyle(bigTextStyle);

        // Both branches replace the launcher small icon with the white push icon; only API 21 and
        // above also get the accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_push_white);
            builder.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            builder.setSmallIcon(R.drawable.ic_push_white);
        }
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        return notification;
    }

    /**
     * Preference keys for cached raw JSON strings and sort settings. They are instance fields, so
     * code reaches them through an instance.
     */
    public final String KEY_LAST_PAYLOAD_MS = "lastPayloadDownloadedAt";

    public final int SYNC_DOWNLOAD_LIMIT = 30;
    public final String KEY_CONFIG = "configJSONObject";
    public final String KEY_HomeButtons = "homeButtonsJSONObject";
    public final String KEY_CollectionReminders = "collectionRemindersJSONObject";
    public final String KEY_TransactionsDateSort = "transactionsDateSort";
    public final String KEY_BinHistoryDateSort = "binHistoryDateSort";
    public final String KEY_SupportHistoryDateSort = "supportHistoryDateSort";
    public final String KEY_HOME_SCREEN = "homeScreenJSONObject";
    public final String KEY_ACCOUNT = "accountJSONObject";
    public final String KEY_LOGIN_TOKEN = "loginTokenJSONObject";
    public final String KEY_ALERT = "alertJSONObject";

    /**
     * Rebuilds the config from its cached JSON on each call; returns null when nothing is stored
     * or the stored text fails to parse.
     */
    public ConfigPOJO getConfigObject() {
        try {
            String jsonCacheObject = getSharedPreferences().getString(KEY_CONFIG, "");
            if (jsonCacheObject.length() > 0) {
                JSONObject jsonObject = new JSONObject(jsonCacheObject);
                return new ConfigPOJO().fromJSONObject(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same read pattern as getConfigObject for the home screen data: null when absent or
     * unparsable.
     */
    public HomeScreenPOJO getHomeScreenObject() {
        try {
            String jsonCacheObject = getSharedPreferences().getString(KEY_HOME_SCREEN, "");
            if (jsonCacheObject.length() > 0) {
                JSONObject jsonObject = new JSONObject(jsonCacheObject);
                return new HomeScreenPOJO().fromJSONObject(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same read pattern for the account: null when absent or unparsable.
     */
    public AccountPOJO getAccountObject() {
        try {
            String jsonCacheObject = getSharedPreferences().getString(KEY_ACCOUNT, "");
            if (jsonCacheObject.length() > 0) {
                JSONObject jsonObject = new JSONObject(jsonCacheObject);
                return new AccountPOJO().fromJSONObject(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the token field from the cached login JSON. Returns an empty string, not null, when
     * the entry or the field is missing or parsing fails.
     */
    public String getToken() {
        try {
            String jsonCacheObject = getSharedPreferences().getString(KEY_LOGIN_TOKEN, "");
            if (jsonCacheObject.length() > 0) {
                JSONObject jsonObject = new JSONObject(jsonCacheObject);
                if (jsonObject.has("token")) {
                    return jsonObject.getString("token");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds buttons from the item array of the cached JSON, and nothing stored gives an empty
     * list. If parsing an entry throws, the loop ends and the buttons added before it are still
     * returned; for example, a failure at index 2 returns two buttons.
     */
    public ArrayList<HomeButtonPOJO> getHomeButtons() {
        ArrayList<HomeButtonPOJO> homeButtonPOJOS = new ArrayList<>();
        try {
            String jsonCacheObject = getSharedPreferences().getString(KEY_HomeButtons, "");
            if (jsonCacheObject.length() > 0) {
                JSONObject requestObject = new JSONObject(jsonCacheObject);
                JSONArray itemArray = requestObject.getJSONArray("item");
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject jsonObject = itemArray.getJSONObject(i);
                    HomeButtonPOJO homeButtonPOJO = new HomeButtonPOJO();
                    homeButtonPOJO.fromJSONObject(jsonObject);
                    homeButtonPOJOS.add(homeButtonPOJO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeButtonPOJOS;
    }

    /**
     * Same pattern for collection reminders: an empty list when nothing is stored, and a partial
     * list if an entry throws mid-loop.
     */
    public ArrayList<CollectionReminderPOJO> getCollectionReminders() {
        ArrayList<CollectionReminderPOJO> collectionReminderPOJOS = new ArrayList<>();
        try {
            String jsonCacheObject = getSharedPreferences().getString(KEY_CollectionReminders, "");
            if (jsonCacheObject.length() > 0) {
                JSONObject requestObject = new JSONObject(jsonCacheObject);
                JSONArray itemArray = requestObject.getJSONArray("item");
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject jsonObject = itemArray.getJSONObject(i);
                    CollectionReminderPOJO remindersPOJO = new CollectionReminderPOJO();
                    remindersPOJO.fromJSONObject(jsonObject);
                    collectionReminderPOJOS.add(remindersPOJO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collectionReminderPOJOS;
    }

    /**
     * Auth calls use this single fixed endpoint; neither config nor preferences change it.
     */
    public String[] getAuthURLs() {
        String[] returnURL = new String[]{"https://gateway.service.example"};
        return returnURL;
    }

    /**
     * Returns two base URLs, primary then secondary, each chosen separately. A non-blank config
     * value wins (trimmed); otherwise a non-blank stored gateway preference is used as stored,
     * without trimming; otherwise the built-in default stays. A fresh array is built on each call.
     */
    public String[] getOtherBaseURLs() {
        String[] returnURL = new String[]{
                "https://api01.service.example",
                "https://api02.service.example"
        };
        ConfigPOJO configPOJO = getConfigObject();
        if (configPOJO != null) {
            if (configPOJO.getGateway_primary() != null && configPOJO.getGateway_primary().trim().length() > 0) {
                returnURL[0] = configPOJO.getGateway_primary().trim();
            } else {
                String customURL = getSharedPreferences().getString("gateway_primary", "");
                if (customURL != null && customURL.trim().length() > 0) {
                    returnURL[0] = customURL;
                }
            }
            if (configPOJO.getGateway_secondry() != null && configPOJO.getGateway_secondry().trim().length() > 0) {
                returnURL[1] = configPOJO.getGateway_secondry().trim();
            } else {
                String customURL = getSharedPreferences().getString("gateway_secondry", "");
                if (customURL != null && customURL.trim().length() > 0) {
                    returnURL[1] = customURL;
                }
            }
        } else {
            // Without a cached config, only the stored preferences can override the defaults.
            String customURL = getSharedPreferences().getString("gateway_primary", "");
            if (customURL != null && customURL.trim().length() > 0) {
                returnURL[0] = customURL;
            }
            customURL = getSharedPreferences().getString("gateway_secondry", "");
            if (customURL != null && customURL.trim().length() > 0) {
                returnURL[1] = customURL;
            }
        }
        return returnURL;
    }

    /**
     * Parses a downloaded payload and checks that each section present in it is well formed. A
     * config in the payload takes precedence over the cached one, and when neither exists the
     * method returns false before any preference write. Otherwise each section's Date Sort is
     * stored and its items are parsed. Any exception, such as malformed JSON or a section without
     * an item array, gives false, but sort values written before the failure stay stored.
     */
    public boolean isValidPayloadToProcess(String jsonPayload) {
        try {
            JSONObject requestObject = new JSONObject(jsonPayload);
            ConfigPOJO configPOJO = getConfigObject();

            if (requestObject.has("config")) {
                JSONObject jsonObject = requestObject.getJSONObject("config");
                configPOJO = new ConfigPOJO().fromJSONObject(jsonObject);
            }

            if (configPOJO != null) {
                if (requestObject.has("transactions")) {
                    JSONObject transactions = requestObject.getJSONObject("transactions");
                    // Storing an empty string when Date Sort is absent clears any value left by an
                    // earlier payload.
                    if (transactions.has("Date Sort")) {
                        getSharedPreferences().edit().putString(KEY_TransactionsDateSort, transactions.getString("Date Sort")).apply();
                    } else {
                        getSharedPreferences().edit().putString(KEY_TransactionsDateSort, "").apply();
                    }
                    // getJSONArray throws when item is missing, which makes the whole payload
                    // invalid.
                    JSONArray itemArray = transactions.getJSONArray("item");
                    TransactionPOJO[] transactionPOJOs = new TransactionPOJO[itemArray.length()];
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject jsonObject = itemArray.getJSONObject(i);
                        TransactionPOJO transactionPOJO = new TransactionPOJO();
                        transactionPOJO.fromJSONObject(jsonObject);
                        transactionPOJOs[i] = transactionPOJO;
                    }
                }
                if (requestObject.has("bin history")) {
                    JSONObject transactions = requestObject.getJSONObject("bin history");
                    if (transactions.has("Date Sort")) {
                        getSharedPreferences().edit().putString(KEY_BinHistoryDateSort, transactions.getString("Date Sort")).apply();
                    } else {
                        getSharedPreferences().edit().putString(KEY_BinHistoryDateSort, "").apply();
                    }
                    JSONArray itemArray = transactions.getJSONArray("item");
                    LiftPOJO[] liftPOJOs = new LiftPOJO[itemArray.length()];
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject jsonObject = itemArray.getJSONObject(i);
                        LiftPOJO liftPOJO = new LiftPOJO();
                        liftPOJOs[i] = liftPOJO.fromJSONObject(jsonObject);
                    }
                }
                if (requestObject.has("support history")) {
                    JSONObject transactions = requestObject.getJSONObject("support history");
                    if (transactions.has("Date Sort")) {
                        getSharedPreferences().edit().putString(KEY_SupportHistoryDateSort, transactions.getString("Date Sort")).apply();
                    } else {
                        getSharedPreferences().edit().putString(KEY_SupportHistoryDateSort, "").apply();
                    }
                    JSONArray itemArray = transactions.getJSONArray("item");
                    EnquiryPOJO[] enquiryPOJOs = new EnquiryPOJO[itemArray.length()];
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject jsonObject = itemArray.getJSONObject(i);
                        EnquiryPOJO enquiryPOJO = new EnquiryPOJO();
                        enquiryPOJOs[i] = enquiryPOJO.fromJSONObject(jsonObject);
                    }
                }
                // The calendar is only parsed as a check; a failure here also rejects the payload.
                if (requestObject.has("calendar")) {
                    JSONObject calendarObject = requestObject.getJSONObject("calendar");
                    CalendarPOJO calendarPOJO = new CalendarPOJO();
                    calendarPOJO.fromJSONObject(calendarObject);
                }
                // True even when the payload holds nothing beyond a usable config.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses a reminder and inserts it through dbsafeInsert on the writable database. Parse or
     * insert failures are printed and swallowed, so callers get no signal.
     */
    public void saveReminder(JSONObject reminderObject, DbManager dbManager) {
        try {
            ReminderPOJO reminderPOJO = new ReminderPOJO();
            reminderPOJO.fromJSONObject(reminderObject);
            reminderPOJO.dbsafeInsert(dbManager.getWritableDatabase());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows only reminders whose notify time is now or later; an exception while reading it
     * counts as not allowed.
     */
    private boolean canSetReminder(ReminderPOJO reminderPOJO) {
        try {
            if (reminderPOJO.getNotifyDateMS() >= System.currentTimeMillis()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same rule for alerts, checked against the alert's date.
     */
    public boolean canSetAlert(AlertPOJO alertPOJO) {
        try {
            if (alertPOJO.getDateMS() >= System.currentTimeMillis()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Skips reminders whose JSON form is blank or whose notify time has passed. The id-based code
     * serves as notification id, extra and PendingIntent request code. So scheduling the same
     * reminder again clears its shown notification and, through FLAG_UPDATE_CURRENT and the
     * matching PendingIntent, replaces the earlier alarm instead of adding a second one.
     */
    public void scheduleReminder(Context context, JSONObject reminderObject) {
        try {
            ReminderPOJO reminderPOJO = new ReminderPOJO();
            reminderPOJO.fromJSONObject(reminderObject);
            String externalKey = reminderPOJO.toJsonString();
            if (externalKey != null && externalKey.trim().length() > 0) {
                if (canSetReminder(reminderPOJO)) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(NOTIFICATION_REMINDER * 10000 + reminderPOJO.getId());

                    Intent notificationIntent = new Intent(context, NotificationPublisher.class);
                    notificationIntent.putExtra(DataUtils.NOTIFICATION_KEY_TYPE, DataUtils.NOTIFICATION_REMINDER);
                    // The title is the app name plus a fixed suffix; the reminder's popup text
                    // becomes the body.
                    notificationIntent.putExtra(DataUtils.NOTIFICATION_KEY_TITLE, context.getString(R.string.app_name) + " Reminder!");
                    notificationIntent.putExtra(DataUtils.NOTIFICATION_KEY_CONTENT, reminderPOJO.getPopup());
                    notificationIntent.putExtra(DataUtils.NOTIFICATION_KEY_CONTENT_REF_ID, NOTIFICATION_REMINDER * 10000 + reminderPOJO.getId());

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_REMINDER * 10000 + reminderPOJO.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP fires at the wall-clock notify time and wakes the device.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, reminderPOJO.getNotifyDateMS(), pendingIntent);

                    // The second alarm uses code 4 * 10000 + id, for example 40007 for id 7,
                    // separate from the reminder's 20007. It fires at the expiry time, carries no
                    // extras, and is set only when the notify time passed the check, since the
                    // expiry time itself is not compared with now.
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(4 * 10000 + reminderPOJO.getId());
                    notificationIntent = new Intent(context, ExpiryPublisher.class);
                    pendingIntent = PendingIntent.getBroadcast(context, 4 * 10000 + reminderPOJO.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, reminderPOJO.getExpiryMS(), pendingIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All notifications built here use this one channel. On Android O and above, channel settings
     * belong to the id, so a new CHANNEL_ID creates a new channel rather than changing the old
     * one.
     */
    public static final String CHANNEL_ID = "obrilin_customer_channel_id";
    public static final CharSequence name = "example_customer_channel_name";
    public static final String Description = "This is Example Customer Application Channel";

    /* setNotificationChannel is important for Android O and above otherwise notifications will not be displayed*/
    public void setNotificationChannel(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android O there are no channels and nothing is done. On O and above, repeated
        // calls are harmless because creating a channel with an existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(Description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Sends an implicit broadcast with only the action set and no extras; ExpiryPublisher calls
     * this when a reminder's expiry alarm fires.
     */
    public void sendBroadcastForAlertAndReminderUIUpdate(Context context) {
        Intent intent = new Intent();
        intent.setAction(Action_UpdateAlertAndReminderUI);
        context.sendBroadcast(intent);
    }

    /**
     * Date-range filter codes, numbered from 0 for the current month to 4 for the last 12 months.
     */
    public static final int FILTER_CURRENT_MONTH = 0;
    public static final int FILTER_LAST_3_MONTH = 1;
    public static final int FILTER_LAST_6_MONTH = 2;
    public static final int FILTER_LAST_9_MONTH = 3;
    public static final int FILTER_LAST_12_MONTH = 4;
}
