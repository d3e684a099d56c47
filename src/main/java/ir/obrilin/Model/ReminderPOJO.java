/*
 * Holds one reminder and moves it between three forms: a JSON object, a ContentValues row for the
 * tReminder table, and cursor rows read back from that table. fromJSONObject and toJsonString use
 * the same keys and the same yyyy-MM-dd HH:mm pattern, so text written by one can be read by the
 * other. The database methods map fields to columns in COLUMNS order, and the cursor readers
 * depend on that order by index. Times are held as epoch milliseconds and are written to the
 * database as those numbers rather than as formatted dates.
 */
package ir.obrilin.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DatabaseObject;

import org.json.JSONObject;

public class ReminderPOJO extends DatabaseObject<ReminderPOJO> {

   public static String TABLENAME = "tReminder";

    private int id;
    private int recurrence;
    private int mainscreen;
    private String popup;
    /**
     * The three times are epoch milliseconds; in JSON they become strings whose pattern has no
     * seconds field, so that text carries the time only to the minute.
     */
    private long dateMS;
    private long notifyDateMS;
    private long expiryMS;

    public int getId ()
    {
        return id;
    }

    public int getRecurrence ()
    {
        return recurrence;
    }
    public int getMainscreen ()
    {
        return mainscreen;
    }
    public String getPopup ()
    {
        return popup;
    }
    public long getDateMS ()
    {
        return dateMS;
    }
    public long getNotifyDateMS ()
    {
        return notifyDateMS;
    }
    public long getExpiryMS ()
    {
        return expiryMS;
    }

    public void setExpiryMS (long expiryMS)
    {
        this.expiryMS = expiryMS;
    }

    /**
     * Keys are read in order, and reading stops at the first missing or unreadable one. The
     * exception is caught and printed, so fields before it are set and fields after it keep their
     * old values. The id also fills the inherited _id.
     */
    public void fromJSONObject(JSONObject object){
        try {
            this.id=object.getInt("id");
            this._id=object.getInt("id");
            this.recurrence=object.getInt("recurrence");
            this.mainscreen=object.getInt("mainscreen");
            this.popup=object.getString("popup");
            this.dateMS= FuncUtils.getMSfromDate(object.getString("date"),"yyyy-MM-dd HH:mm");
            this.notifyDateMS= FuncUtils.getMSfromDate(object.getString("notify date"),"yyyy-MM-dd HH:mm");
            this.expiryMS= FuncUtils.getMSfromDate(object.getString("Expiry"),"yyyy-MM-dd HH:mm");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns null if building fails. A null popup makes put drop that key, and fromJSONObject
     * then stops at it.
     */
    public String toJsonString() {
        try {
            JSONObject object=new JSONObject();
            object.put("id", this.id);
            object.put("recurrence", this.recurrence);
            object.put("mainscreen", this.mainscreen);
            object.put("popup", this.popup);
            object.put("date", FuncUtils.getDateStringFromMS(dateMS,"yyyy-MM-dd HH:mm"));
            object.put("notify date", FuncUtils.getDateStringFromMS(notifyDateMS,"yyyy-MM-dd HH:mm"));
            object.put("Expiry", FuncUtils.getDateStringFromMS(expiryMS,"yyyy-MM-dd HH:mm"));
            return object.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    // Database specification
    public static String DBCREATE = "CREATE TABLE " + TABLENAME +
	" (\n" +
	"  `_id` integer PRIMARY KEY,\n" +
	"  `recurrence` integer,\n" +
        "  `mainscreen` integer,\n" +
        "  `popup` text,\n" +
        "  `date_info` text,\n" +
        "  `notify_date` text,\n" +
        "  `expiry_info` text)";

	public static String DBDROP = "DROP TABLE IF EXISTS " + TABLENAME;

/**
 * This order fixes the cursor indexes 0 to 6 read in retrieveAll and retrieveSingle.
 */
public static String[] COLUMNS={
	"_id",
	"recurrence",
	"mainscreen",
	"popup",
	"date_info",
	"notify_date",
	"expiry_info"
};
	@Override
	public int get_id() {
		return id;
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}

	@Override
	public ContentValues getContentValues(long... p) {
	ContentValues cv = new ContentValues();

        if (id > 0)
            cv.put("_id", id);

	cv.put("recurrence", recurrence);
	cv.put("mainscreen", mainscreen);
	cv.put("popup", popup);
	cv.put("date_info", dateMS);
	cv.put("notify_date", notifyDateMS);
	cv.put("expiry_info", expiryMS);

	return cv;
	}

	@Override
	public ReminderPOJO[] retrieveAll(SQLiteDatabase db, long... args){
        db.beginTransactionNonExclusive();
        Cursor c = db.query(false, this.getTableName(), COLUMNS, null, null, null, null, "_id DESC", null);
        // The cursor must be on the first row before reading, and the loop runs getCount times,
        // advancing once per row.
        c.moveToFirst();
        ReminderPOJO[] objects = new ReminderPOJO[c.getCount()];
        for (int cnt = 0; cnt < objects.length; cnt++) {
	        objects[cnt] = new ReminderPOJO();
	        objects[cnt].id = c.getInt(0);
            objects[cnt]._id = c.getInt(0);
	        
objects[cnt].recurrence = c.getInt(1);
objects[cnt].mainscreen = c.getInt(2);
objects[cnt].popup = c.getString(3);
objects[cnt].dateMS = c.getLong(4);
objects[cnt].notifyDateMS = c.getLong(5);
objects[cnt].expiryMS = c.getLong(6);
			c.moveToNext();
        }
        c.close();
        db.endTransaction();
        return objects;
	}

	@Override
	public ReminderPOJO[] retrieveSpecificInfo(SQLiteDatabase db, long start, long stop, long... p){
        return new ReminderPOJO[0];
	}

	@Override
	public ReminderPOJO[] retrieveSpecificInfo(SQLiteDatabase db, int filterLevel, long... p){
        return new ReminderPOJO[0];
	}

	@Override
	public ReminderPOJO[] retrieveSpecificInfo(SQLiteDatabase db, int filterLevel, String filterString, long... p){
        return new ReminderPOJO[0];
	}

	@Override
	public ReminderPOJO[] retrieveSpecificInfo(SQLiteDatabase db, long start, long stop, String filterString, long... p){
        return new ReminderPOJO[0];
	}
	
	@Override
	public void retrieveSingle(SQLiteDatabase db, long id){
        db.beginTransactionNonExclusive();
        Cursor c = db.query(false, this.getTableName(), COLUMNS, "_id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            
this.id = c.getInt(0);
            this._id = c.getInt(0);        
this.recurrence = c.getInt(1);
this.mainscreen = c.getInt(2);
this.popup = c.getString(3);
this.dateMS = c.getLong(4);
this.notifyDateMS = c.getLong(5);
this.expiryMS = c.getLong(6);
			c.moveToNext();
        }
        c.close();
        db.endTransaction();
	}
	}
