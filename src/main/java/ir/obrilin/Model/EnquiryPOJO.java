/*
 * Represents an enquiry in three forms: JSON, a row of the tEnquiry SQLite table, and objects
 * rebuilt from cursor rows. The date is a "yyyy-MM-dd HH:mm" string in JSON, converted by
 * FuncUtils, and a millisecond long in memory and in date_info. dateSort is set on the instance
 * before calling retrieveAll or the date-range retrieveSpecificInfo, and it picks the ORDER BY
 * direction for date_info. It is not stored in the table or in JSON.
 */
package ir.obrilin.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DatabaseObject;

import org.json.JSONObject;

public class EnquiryPOJO extends DatabaseObject<EnquiryPOJO> {

    public static String TABLENAME = "tEnquiry";
    /**
     * The cursor indexes in the retrieve methods follow this order: 0 for _id through 6 for
     * date_info.
     */
    public static String[] COLUMNS = new String[]{
            "_id", "FilterLevel", "Enquiry_Type", "Current_Status",
            "Message_to_agent", "Message_response",
            "date_info"
    };
    public static String DBCREATE = "CREATE TABLE " + TABLENAME + " (\n" +
            "  `_id` integer,\n" +
            "  `FilterLevel` integer,\n" +
            "  `Enquiry_Type` text,\n" +
            "  `Current_Status` text,\n" +
            "  `Message_to_agent` text,\n" +
            "  `Message_response` text,\n" +
            "  `date_info` text)";
    public static String DBDROP = "DROP TABLE IF EXISTS " + TABLENAME;
    private int id;
    private int FilterLevel;
    private String Enquiry_Type;
    private String Current_Status;
    private String Message_to_agent;
    private String Message_response;
    private long dateMS;
    /**
     * Text appended after "date_info " in the ORDER BY clause. A null or empty value means
     * ascending order.
     */
    private String dateSort;

    public int getId() {
        return id;
    }

    public int getFilterLevel() {
        return FilterLevel;
    }

    public String getEnquiry_Type() {
        return Enquiry_Type;
    }

    public String getCurrent_Status() {
        return Current_Status;
    }

    public String getMessage_to_agent() {
        return Message_to_agent;
    }

    public String getMessage_response() {
        return Message_response;
    }

    public long getDateMS() {
        return dateMS;
    }

    /**
     * Fills this instance and returns it, or returns null at the first missing or unparsable key.
     * The id is mirrored into the inherited _id. JSON keys use spaces where the columns use
     * underscores, so "Enquiry Type" maps to Enquiry_Type.
     */
    public EnquiryPOJO fromJSONObject(JSONObject jo) {
        EnquiryPOJO enq = null;

        try {
            id = jo.getInt("id");
            _id = id;
            FilterLevel = jo.getInt("FilterLevel");
            Enquiry_Type = jo.getString("Enquiry Type");
            Current_Status = jo.getString("Current Status");
            Message_to_agent = jo.getString("Message to agent");
            Message_response = jo.getString("Message response");
            // The pattern must match the one in toJsonString so that a serialised enquiry parses
            // back.
            dateMS = FuncUtils.getMSfromDate(jo.getString("date"), "yyyy-MM-dd HH:mm");
            enq = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enq;
    }


    public String toJsonString() {
        try {
            JSONObject jsAlert = new JSONObject();

            jsAlert.put("id", id);
            jsAlert.put("FilterLevel", FilterLevel);
            jsAlert.put("Enquiry Type", Enquiry_Type);
            jsAlert.put("Current Status", Current_Status);
            jsAlert.put("Message to agent", Message_to_agent);
            jsAlert.put("Message response", Message_response);
            jsAlert.put("date", FuncUtils.getDateStringFromMS(dateMS, "yyyy-MM-dd HH:mm"));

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

        values.put("FilterLevel", FilterLevel);
        values.put("Enquiry_Type", Enquiry_Type);
        values.put("Current_Status", Current_Status);
        values.put("Message_to_agent", Message_to_agent);
        values.put("Message_response", Message_response);

        values.put("date_info", dateMS);

        return values;
    }

    public String getDateSort() {
        return dateSort;
    }

    public void setDateSort(String dateSort) {
        this.dateSort = dateSort;
    }

    @Override
    public EnquiryPOJO[] retrieveAll(SQLiteDatabase SQLDB, long... extras) {
        SQLDB.beginTransactionNonExclusive();

        String strSort;
        if (TextUtils.isEmpty(dateSort))
            strSort = "date_info ASC";
        else
            strSort = "date_info " + dateSort;

        Cursor cur = SQLDB.query(false, getTableName(), COLUMNS,
                null, null, null, null, strSort, null);
        cur.moveToFirst();
        EnquiryPOJO[] items = new EnquiryPOJO[cur.getCount()];

        for (int j = 0; j < items.length; j++) {
            items[j] = new EnquiryPOJO();
            items[j].id = cur.getInt(0);
            items[j].FilterLevel = cur.getInt(1);
            items[j].Enquiry_Type = cur.getString(2);
            items[j].Current_Status = cur.getString(3);
            items[j].Message_to_agent = cur.getString(4);
            items[j].Message_response = cur.getString(5);
            items[j].dateMS = cur.getLong(6);
            cur.moveToNext();
        }
        cur.close();
        SQLDB.endTransaction();
        return items;
    }

    @Override
    public EnquiryPOJO[] retrieveSpecificInfo(SQLiteDatabase SQLDB, long startTime, long endTime, long... extras) {
        SQLDB.beginTransactionNonExclusive();

        String strSort;
        if (TextUtils.isEmpty(dateSort))
            strSort = "date_info ASC";
        else
            strSort = "date_info " + dateSort;

        String strWhere = "date_info" + ">=" + startTime + " AND " +
                "date_info" + "<=" + endTime;

        Cursor cur = SQLDB.query(false, getTableName(), COLUMNS,
                strWhere, null, null, null, strSort, null);
        cur.moveToFirst();
        EnquiryPOJO[] items = new EnquiryPOJO[cur.getCount()];

        // Each pass reads the current row and then advances. moveToFirst before the loop makes row
        // 0 current on the first pass.
        for (int j = 0; j < items.length; j++) {
            items[j] = new EnquiryPOJO();
            items[j].id = cur.getInt(0);
            items[j].FilterLevel = cur.getInt(1);
            items[j].Enquiry_Type = cur.getString(2);
            items[j].Current_Status = cur.getString(3);
            items[j].Message_to_agent = cur.getString(4);
            items[j].Message_response = cur.getString(5);
            items[j].dateMS = cur.getLong(6);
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
            this.FilterLevel = cur.getInt(1);
            this.Enquiry_Type = cur.getString(2);
            this.Current_Status = cur.getString(3);
            this.Message_to_agent = cur.getString(4);
            this.Message_response = cur.getString(5);
            this.dateMS = cur.getLong(6);
            cur.moveToNext();
        }

        cur.close();
        SQLDB.endTransaction();
    }

    @Override
    public EnquiryPOJO[] retrieveSpecificInfo(SQLiteDatabase SQLDB, int value, long... extras) {
        return new EnquiryPOJO[0];
    }

    @Override
    public EnquiryPOJO[] retrieveSpecificInfo(SQLiteDatabase SQLDB, int value, String filter, long... extras) {
        return new EnquiryPOJO[0];
    }

    @Override
    public EnquiryPOJO[] retrieveSpecificInfo(SQLiteDatabase SQLDB, long startTime, long endTime, String filter, long... extras) {
        return new EnquiryPOJO[0];
    }
}
