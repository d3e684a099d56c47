/*
 * Models one collection day for the tEvent SQLite table. fromJSONObject turns a server entry into
 * a date and three 0/1 flags for the compost, household and recycling bins, and picks a drawable
 * for that mix of flags. The DatabaseObject overrides write and read the flags and the date. The
 * drawable is chosen only while parsing JSON and is not stored, so objects rebuilt by retrieveAll
 * or retrieveSingle keep imageDrawable at 0. The order of COLUMNS fixes the cursor indexes that
 * both readers use.
 */
package ir.obrilin.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.obrilin.R;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DatabaseObject;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventPOJO extends DatabaseObject<EventPOJO> {

    public static String TABLENAME = "tEvent";

    /**
     * The table declares no primary key or constraint, so nothing in the schema rejects two rows
     * with the same _id.
     */
    public static String DBCREATE = "CREATE TABLE " + TABLENAME + " (\n" +
            "  `_id` integer,\n" +
            "  `date_info` text,\n" +
            "  `isHousehold` integer,\n" +
            "  `isCompost` integer,\n" +
            "  `isRecycling` integer" +
            ")";

    public static String DBDROP = "DROP TABLE IF EXISTS " + TABLENAME;
    public static String[] COLUMNS = new String[]{"_id", "date_info", "isHousehold", "isCompost", "isRecycling"};

    private int id;
    /**
     * Drawable resource id set only by fromJSONObject; it has no column in COLUMNS.
     */
    private int imageDrawable;
    private Date date;

    public int getIsCompost() {
        return isCompost;
    }

    public int getIsHousehold() {
        return isHousehold;
    }

    public int getIsRecycling() {
        return isRecycling;
    }

    private int isHousehold;
    private int isCompost;
    private int isRecycling;

    public int getId() {
        return id;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public Date getDate() {
        return date;
    }
    /**
     * Sets a flag for each entry of the "Bin Type" array by comparing its "Bin" number with the
     * compost, household and recycling ids passed in, in that order, so if two of those ids are
     * equal only the first matching flag is set. Flags only ever go from 0 to 1, so calling this
     * twice on one object keeps the flags from the first call. A missing key or bad value prints
     * the stack trace and returns null, though fields read before the failure stay set.
     */
    public EventPOJO fromJSONObject(JSONObject jsonObject,int compost, int household, int recycling){
        try {
            id = jsonObject.getInt("id");
            // Copies the server id into the inherited _id field as well as into id.
            _id = id;
            date = FuncUtils.getDateFromString(jsonObject.getString("date"),"yyyy-MM-dd");
            JSONArray jsonArray = jsonObject.getJSONArray("Bin Type");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                if(jo.getInt("Bin") == compost){
                    isCompost = 1;
                }else  if(jo.getInt("Bin") == household){
                    isHousehold = 1;
                }else  if(jo.getInt("Bin") == recycling){
                    isRecycling = 1;
                }
            }
            // Three flags give eight cases, and pairs are tested before singles. A day with
            // compost and household flags gets bin_1_1_0 rather than a single-bin image, and a day
            // with no flag falls through to bin_0_0_0.
            if(isCompost == 1 && isHousehold==1 && isRecycling==1){
                imageDrawable= R.drawable.bin_1_1_1;
            }
            else if(isCompost == 1 && isHousehold==1 ){
                imageDrawable= R.drawable.bin_1_1_0;
            }
            else if(isRecycling == 1 && isHousehold==1 ){
                imageDrawable= R.drawable.bin_1_0_1;
            }
            else if(isRecycling == 1 && isCompost==1 ){
                imageDrawable= R.drawable.bin_0_1_1;
            }
            else if(isHousehold == 1){
                imageDrawable= R.drawable.bin_1_0_0;
            }
            else if(isCompost == 1){
                imageDrawable= R.drawable.bin_0_1_0;
            }
            else if(isRecycling == 1){
                imageDrawable= R.drawable.bin_0_0_1;
            }else{
                imageDrawable = R.drawable.bin_0_0_0;
            }

            return this;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    //Database stuff
    @Override
    public int get_id() {
        return id;
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }

    @Override
    public ContentValues getContentValues(long... params) {
        ContentValues cv = new ContentValues();
        // An id of 0 or less leaves _id out of the values rather than writing it.
        if (id > 0)
            cv.put("_id", id);
        // The date is stored as epoch milliseconds and read back with getLong and new Date; a null
        // date throws here.
        cv.put("date_info", date.getTime());
        cv.put("isHousehold", isHousehold);
        cv.put("isCompost", isCompost);
        cv.put("isRecycling", isRecycling);
        return cv;
    }

    @Override
    public EventPOJO[] retrieveAll(SQLiteDatabase db, long... params) {
        // The read runs inside a non-exclusive transaction that ends without being marked
        // successful; nothing is written, so the rollback changes nothing.
        db.beginTransactionNonExclusive();
        EventPOJO[] dataToBeReturned = null;
        Cursor cursor = db.query(false, getTableName(), COLUMNS, null, null, null, null, "_id DESC", null);
        cursor.moveToFirst();
        // The array length equals the row count, so an empty table yields an empty array, not
        // null. Rows come highest _id first.
        dataToBeReturned = new EventPOJO[cursor.getCount()];
        for (int i = 0; i < dataToBeReturned.length; i++) {
            dataToBeReturned[i] = new EventPOJO();
            dataToBeReturned[i].id = cursor.getInt(0);
            dataToBeReturned[i].date = new Date(cursor.getLong(1));
            dataToBeReturned[i].isHousehold = cursor.getInt(2);
            dataToBeReturned[i].isCompost = cursor.getInt(3);
            dataToBeReturned[i].isRecycling = cursor.getInt(4);
            cursor.moveToNext();
        }
        cursor.close();
        db.endTransaction();
        return dataToBeReturned;
    }

    @Override
    public EventPOJO[] retrieveSpecificInfo(SQLiteDatabase db, long param1, long param2, long... extra) {
        // Events have no filtered lookup; each retrieveSpecificInfo overload returns an empty
        // array.
        return new EventPOJO[0];
    }

    @Override
    public EventPOJO[] retrieveSpecificInfo(SQLiteDatabase db, int param1, long... extra) {
        return new EventPOJO[0];
    }

    @Override
    public EventPOJO[] retrieveSpecificInfo(SQLiteDatabase db, int param1, String param2, long... extra) {
        return new EventPOJO[0];
    }

    @Override
    public EventPOJO[] retrieveSpecificInfo(SQLiteDatabase db, long param1, long param2, String param3, long... extra) {
        return new EventPOJO[0];
    }

    @Override
    public void retrieveSingle(SQLiteDatabase db, long id) {
        db.beginTransactionNonExclusive();
        Cursor cursor = db.query(false, getTableName(), COLUMNS, "_id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        cursor.moveToFirst();
        // With no matching row the object keeps its current field values, and the void return
        // gives the caller no sign of this.
        if (cursor.getCount() > 0) { // data found
            this.id = cursor.getInt(0);
            this.date = new Date(cursor.getLong(1));
            this.isHousehold = cursor.getInt(2);
            this.isCompost = cursor.getInt(3);
            this.isRecycling = cursor.getInt(4);
            cursor.moveToNext();
        }
        cursor.close();
        db.endTransaction();
    }
}
