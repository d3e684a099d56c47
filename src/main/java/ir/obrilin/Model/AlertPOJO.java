/*
 * Represents an alert in three forms: JSON through fromJSONObject and toJsonString, a row of the
 * tAlert SQLite table through getContentValues, and objects rebuilt from cursor rows by the
 * retrieve methods. In JSON, dates are "yyyy-MM-dd HH:mm" strings. In memory and in the date_info
 * and expiry_info columns they are millisecond longs, and FuncUtils converts between the two.
 * Every load path sets the id field and the inherited _id together, and get_id reports id.
 */
package ir.obrilin.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DatabaseObject;

import org.json.JSONObject;

public class AlertPOJO extends DatabaseObject<AlertPOJO> {

    public static String TABLENAME = "tAlert";
    /**
     * This order fixes the cursor indexes used by every retrieve method: 0 is _id and 5 is
     * expiry_info. Reordering the array means renumbering those getX calls.
     */
    public static String[] COLUMNS = new String[]{
            "_id", "recurrence", "mainscreen", "popup",
            "date_info", "expiry_info"
    };
    public static String DBCREATE = "CREATE TABLE " + TABLENAME + " (\n" +
            "  `_id` integer,\n" +
            "  `recurrence` integer,\n" +
            "  `mainscreen` integer,\n" +
            "  `popup` text,\n" +
            "  `date_info` text,\n" +
            "  `expiry_info` text)";
    public static String DBDROP = "DROP TABLE IF EXISTS " + TABLENAME;
    private int id;
    private int recurrence;
    private int mainscreen;
    private String popup;
    private long dateMS;
    private long expiryMS;

    public void setRecurrence(int recurrence) {
        this.recurrence = recurrence;
    }

    public void setMainscreen(int mainscreen) {
        this.mainscreen = mainscreen;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public void setDateMS(long dateMS) {
        this.dateMS = dateMS;
    }

    public long getExpiryMS() {
        return expiryMS;
    }

    public void setExpiryMS(long expiryMS) {
        this.expiryMS = expiryMS;
    }

    public int getId() {
        return id;
    }

    public int getRecurrence() {
        return recurrence;
    }

    public int getMainscreen() {
        return mainscreen;
    }

    public String getPopup() {
        return popup;
    }

    public long getDateMS() {
        return dateMS;
    }

    /**
     * Changes this instance and returns it, or returns null if any key is missing or cannot be
     * parsed. The id is copied into both id and the inherited _id so that get_id and the base
     * class agree. The JSON keys "date" and "Expiry" differ from the column names.
     */
    public AlertPOJO fromJSONObject(JSONObject jo) {
        AlertPOJO alert = null;

        try {
            id = jo.getInt("id");
            _id = jo.getInt("id");
            recurrence = jo.getInt("recurrence");
            mainscreen = jo.getInt("mainscreen");
            popup = jo.getString("popup");
            dateMS = FuncUtils.getMSfromDate(jo.getString("date"), "yyyy-MM-dd HH:mm");
            expiryMS = FuncUtils.getMSfromDate(jo.getString("Expiry"), "yyyy-MM-dd HH:mm");
            alert = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alert;
    }


    public String toJsonString() {
        try {
            JSONObject jsAlert = new JSONObject();

            jsAlert.put("id", id);
            jsAlert.put("recurrence", recurrence);
            jsAlert.put("mainscreen", mainscreen);
            jsAlert.put("popup", popup);
            // Formats the stored milliseconds with the same pattern that fromJSONObject parses, so
            // the "date" and "Expiry" keys keep one format in both directions.
            jsAlert.put("date", FuncUtils.getDateStringFromMS(dateMS, "yyyy-MM-dd HH:mm"));
            jsAlert.put("Expiry", FuncUtils.getDateStringFromMS(expiryMS, "yyyy-MM-dd HH:mm"));

            return jsAlert.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int get_id() {
        return id;
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }

    @Override
    public ContentValues getContentValues(long... extras) {
        ContentValues values = new ContentValues();
        if (id > 0)
            values.put("_id", id);

        values.put("recurrence", recurrence);
        values.put("mainscreen", mainscreen);
        values.put("popup", popup);

        values.put("date_info", dateMS);
        values.put("expiry_info", expiryMS);

        return values;
    }

    @Override
    public AlertPOJO[] retrieveAll(SQLiteDatabase SQLDB, long... extras) {
        SQLDB.beginTransactionNonExclusive();

        String strSort = "_id DESC";
        Cursor cur = SQLDB.query(false, getTableName(), COLUMNS,
                null, null, null, null, strSort, null);
        cur.moveToFirst();
        AlertPOJO[] items = new AlertPOJO[cur.getCount()];

        // moveToFirst ran before the loop, so row j is current on pass j, and moveToNext at the
        // end of each pass advances to the next row.
        for (int j = 0; j < items.length; j++) {
            items[j] = new AlertPOJO();
            items[j].id = cur.getInt(0);
            items[j]._id = cur.getInt(0);
            items[j].recurrence = cur.getInt(1);
            items[j].mainscreen = cur.getInt(2);
            items[j].popup = cur.getString(3);
            items[j].dateMS = cur.getLong(4);
            items[j].expiryMS = cur.getLong(5);
            cur.moveToNext();
        }
        cur.close();
        SQLDB.endTransaction();
        return items;
    }

    @Override
    public AlertPOJO[] retrieveSpecificInfo(SQLiteDatabase SQLDB,
                                            long startTime,
                                            long endTime,
                                            long... extras) {
        SQLDB.beginTransactionNonExclusive();

        // Keeps rows whose date_info lies between startTime and endTime, with both ends included.
        // For startTime 1000 and endTime 2000, the clause reads date_info>='1000' AND
        // date_info<='2000'.
        String strWhere = "date_info" + ">='" + startTime + "' AND " +
                "date_info" + "<='" + endTime + "'";
        String strSort = "_id DESC";
        Cursor cur = SQLDB.query(false, getTableName(), COLUMNS,
                strWhere, null, null, null, strSort, null);
        cur.moveToFirst();
        AlertPOJO[] items = new AlertPOJO[cur.getCount()];

        for (int j = 0; j < items.length; j++) {
            items[j] = new AlertPOJO();
            items[j].id = cur.getInt(0);
            items[j]._id = cur.getInt(0);
            items[j].recurrence = cur.getInt(1);
            items[j].mainscreen = cur.getInt(2);
            items[j].popup = cur.getString(3);
            items[j].dateMS = cur.getLong(4);
            items[j].expiryMS = cur.getLong(5);
            cur.moveToNext();
        }
        cur.close();
        SQLDB.endTransaction();
        return items;
    }

    @Override
    public void retrieveSingle(SQLiteDatabase SQLDB, long id) {
        SQLDB.beginTransactionNonExclusive();
        String strWhere = "_id = ?";
        Cursor cur = SQLDB.query(false, getTableName(), COLUMNS,
                strWhere, new String[]{String.valueOf(id)}, null, null, null, null);
        cur.moveToFirst();

        if (cur.getCount() > 0) {
            this.id = cur.getInt(0);
            this._id = cur.getInt(0);
            this.recurrence = cur.getInt(1);
            this.mainscreen = cur.getInt(2);
            this.popup = cur.getString(3);
            this.dateMS = cur.getLong(4);
            this.expiryMS = cur.getLong(5);
            cur.moveToNext();
        }
        cur.close();
        SQLDB.endTransaction();
    }

    @Override
    public AlertPOJO[] retrieveSpecificInfo(SQLiteDatabase SQLDB, int value, long... extras) {
        return new AlertPOJO[0];
    }

    @Override
    public AlertPOJO[] retrieveSpecificInfo(SQLiteDatabase SQLDB, int value, String filter, long... extras) {
        return new AlertPOJO[0];
    }

    @Override
    public AlertPOJO[] retrieveSpecificInfo(SQLiteDatabase SQLDB, long startTime, long endTime, String filter, long... extras) {
        return new AlertPOJO[0];
    }
}
