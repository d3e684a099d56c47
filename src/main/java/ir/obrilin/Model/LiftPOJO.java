/*
 * Models one bin lift record, which has a JSON form and a row in the tLift SQLite table.
 * fromJSONObject fills the fields from a server entry and derives binType from the Bin Type text,
 * and toJsonString writes the same keys back. getContentValues stores every field except binType,
 * which each read method recomputes from Bin_Type using the same rule. The read methods share a
 * dateSort setting that orders rows by date_info, and they depend on cursor indexes matching the
 * order of COLUMNS.
 */
package ir.obrilin.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DatabaseObject;

import org.json.JSONObject;

public class LiftPOJO extends DatabaseObject<LiftPOJO> {

    public static String TABLENAME = "tLift";

    /**
     * No primary key is declared, so _id is a plain integer column. date_info holds epoch
     * milliseconds and Text_1 holds the Text field.
     */
    public static String DBCREATE = "CREATE TABLE " + TABLENAME + " (\n" +
            "  `_id` integer,\n" +
            "  `FilterLevel` integer,\n" +
            "  `VehicleReg` text,\n" +
            "  `Bin_Type` text,\n" +
            "  `Weight` text,\n" +
            "  `RFID_Tag` text,\n" +
            "  `GPS` text,\n" +
            "  `EWC` text,\n" +
            "  `date_info` text,\n" +
            "  `Text_1` text" +
            ")";

    public static String DBDROP = "DROP TABLE IF EXISTS " + TABLENAME;
    /**
     * The read methods fetch columns by position, so reordering this array or the schema means
     * changing every cursor index below.
     */
    public static String[] COLUMNS = new String[]{"_id", "FilterLevel", "VehicleReg", "Bin_Type", "Weight", "RFID_Tag", "GPS","EWC","date_info","Text_1"};

    private int id;
    private int FilterLevel;
    private int binType; //1-Household,2-Composting,3-Recycling
    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    /**
     * Optional free text, stored in the Text_1 column; it is empty when the JSON has no Text key.
     */
    private String Text;
    public int getId() {
        return id;
    }

    public int getFilterLevel() {
        return FilterLevel;
    }

    public int getBinType() {
        return binType;
    }

    public String getVehicleReg() {
        return VehicleReg;
    }

    public String getBin_Type() {
        return Bin_Type;
    }

    public String getWeight() {
        return Weight;
    }

    public String getRFID_Tag() {
        return RFID_Tag;
    }

    public String getGPS() {
        return GPS;
    }

    public String getEWC() {
        return EWC;
    }

    public long getDateMS() {
        return dateMS;
    }

    private String VehicleReg;
    private String Bin_Type;
    private String  Weight;
    private String RFID_Tag;
    private String GPS;
    private String EWC;
    /**
     * Lift time in epoch milliseconds, parsed from the "date" string at minute precision.
     */
    private long dateMS;

    /**
     * Fills this object from a server entry and returns it. When any required key is missing it
     * prints the stack trace and returns null, and fields read before the failure stay set. Only
     * "Text" is optional, and it defaults to an empty string.
     */
    public LiftPOJO fromJSONObject(JSONObject jobj) {
        try {
            id = jobj.getInt("id");
            _id = id;//Setting id as _id
            FilterLevel = jobj.getInt("FilterLevel");
            VehicleReg = jobj.getString("VehicleReg");
            Bin_Type = jobj.getString("Bin Type");
            // Case-insensitive substring match, tested as recycling, then household, then compost,
            // so "Household Recycling" maps to BIN_RECYCLING. With no match, binType keeps its
            // prior value, which is 0 on a new object. The retrieve methods repeat this rule and
            // must stay in step with it.
            if(Bin_Type.toLowerCase().contains("recycling")){
                binType = DataUtils.BIN_RECYCLING;
            }else if(Bin_Type.toLowerCase().contains("household")){
                binType = DataUtils.BIN_HOUSEHOLD;
            }else if(Bin_Type.toLowerCase().contains("compost")){
                binType = DataUtils.BIN_COMPOST;
            }
            Text = jobj.has("Text")?jobj.getString("Text"):"";
            Weight = jobj.getString("Weight");
            RFID_Tag = jobj.getString("RFID Tag");
            GPS = jobj.getString("GPS");
            EWC = jobj.getString("EWC");
            // Parsed with the same pattern that toJsonString formats with, so a value read here
            // and written back gives the same minute-precision text.
            dateMS = FuncUtils.getMSfromDate(jobj.getString("date"),"yyyy-MM-dd HH:mm");
            return this;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Convert this object to json string
     */
    public String toJsonString() {
        // Writes the keys that fromJSONObject reads, so the output can be fed back to it. binType
        // is not written because parsing recomputes it from "Bin Type". Returns null on failure.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("FilterLevel", FilterLevel);
            jsonObject.put("VehicleReg", VehicleReg);
            jsonObject.put("Bin Type", Bin_Type);
            jsonObject.put("Text", Text);
            jsonObject.put("Weight", Weight);
            jsonObject.put("RFID Tag", RFID_Tag);
            jsonObject.put("GPS", GPS);
            jsonObject.put("EWC", EWC);
            jsonObject.put("date", FuncUtils.getDateStringFromMS(dateMS,"yyyy-MM-dd HH:mm"));
            return jsonObject.toString();
        } catch (Exception ex) {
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
        // An id of 0 or less leaves _id out of the values rather than storing it.
        if (id > 0)
            cv.put("_id", id);
        cv.put("FilterLevel",FilterLevel);
        cv.put("VehicleReg",VehicleReg);
        cv.put("Bin_Type",Bin_Type);
        cv.put("Weight",Weight);
        cv.put("RFID_Tag",RFID_Tag);
        cv.put("GPS",GPS);
        cv.put("EWC",EWC);
        // binType has no column; it is recomputed from Bin_Type whenever a row is read.
        cv.put("date_info",dateMS);
        cv.put("Text_1",Text);
        return cv;
    }

    /**
     * Direction text appended after "date_info" in the ORDER BY of every read that sorts. Null or
     * empty means ASC, and DESC gives newest first. Set it before calling a retrieve method.
     */
    private String dateSort;

    public String getDateSort() {
        return dateSort;
    }

    public void setDateSort(String dateSort) {
        this.dateSort = dateSort;
    }

    @Override
    public LiftPOJO[] retrieveAll(SQLiteDatabase db, long... params) {
        // Reads run in a non-exclusive transaction that ends without being marked successful;
        // nothing is written, so the rollback changes nothing.
        db.beginTransactionNonExclusive();
        LiftPOJO[] dataToBeReturned = null;
        String sort = TextUtils.isEmpty(dateSort)?"date_info ASC":"date_info " + dateSort;
        Cursor cursor = db.query(false, getTableName(), COLUMNS, null, null, null, null,sort, null);
        cursor.moveToFirst();
        // One object per row in the chosen date order; an empty table gives an empty array rather
        // than null.
        dataToBeReturned = new LiftPOJO[cursor.getCount()];
        for (int i = 0; i < dataToBeReturned.length; i++) {
            dataToBeReturned[i] = new LiftPOJO();
            dataToBeReturned[i].id = cursor.getInt(0);
            dataToBeReturned[i].FilterLevel = cursor.getInt(1);
            dataToBeReturned[i].VehicleReg = cursor.getString(2);
            dataToBeReturned[i].Bin_Type = cursor.getString(3);

            if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("recycling")){
                dataToBeReturned[i].binType = DataUtils.BIN_RECYCLING;
            }else if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("household")){
                dataToBeReturned[i].binType = DataUtils.BIN_HOUSEHOLD;
            }else if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("compost")){
                dataToBeReturned[i].binType = DataUtils.BIN_COMPOST;
            }
            dataToBeReturned[i].Weight = cursor.getString(4);
            dataToBeReturned[i].RFID_Tag = cursor.getString(5);
            dataToBeReturned[i].GPS = cursor.getString(6);
            dataToBeReturned[i].EWC = cursor.getString(7);
            dataToBeReturned[i].dateMS = cursor.getLong(8);
            dataToBeReturned[i].Text = cursor.getString(9);
            // Logs each row's stored milliseconds under the tag DATE.
            Log.d("DATE",""+dataToBeReturned[i].dateMS);
            cursor.moveToNext();
        }
        cursor.close();
        db.endTransaction();
        return dataToBeReturned;
    }

    /**
     * Returns lifts whose date_info lies between param1 and param2 milliseconds, both ends
     * included. With param1 = 1000 and param2 = 2000, rows at 1000, 1500 and 2000 are returned and
     * a row at 2001 is not. Order follows dateSort, and extra is ignored.
     */
    @Override
    public LiftPOJO[] retrieveSpecificInfo(SQLiteDatabase db, long param1, long param2, long... extra) {
        db.beginTransactionNonExclusive();
        LiftPOJO[] dataToBeReturned = null;
        String sort = TextUtils.isEmpty(dateSort)?"date_info ASC":"date_info " + dateSort;
        Cursor cursor = db.query(false, getTableName(), COLUMNS, "date_info>='" + param1 + "' AND date_info<='" + param2 + "'", null, null, null,sort, null);
        cursor.moveToFirst();
        dataToBeReturned = new LiftPOJO[cursor.getCount()];
        for (int i = 0; i < dataToBeReturned.length; i++) {
            dataToBeReturned[i] = new LiftPOJO();
            dataToBeReturned[i].id = cursor.getInt(0);
            dataToBeReturned[i].FilterLevel = cursor.getInt(1);
            dataToBeReturned[i].VehicleReg = cursor.getString(2);
            dataToBeReturned[i].Bin_Type = cursor.getString(3);
            if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("recycling")){
                dataToBeReturned[i].binType = DataUtils.BIN_RECYCLING;
            }else if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("household")){
                dataToBeReturned[i].binType = DataUtils.BIN_HOUSEHOLD;
            }else if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("compost")){
                dataToBeReturned[i].binType = DataUtils.BIN_COMPOST;
            }
            dataToBeReturned[i].Weight = cursor.getString(4);
            dataToBeReturned[i].RFID_Tag = cursor.getString(5);
            dataToBeReturned[i].GPS = cursor.getString(6);
            dataToBeReturned[i].EWC = cursor.getString(7);
            dataToBeReturned[i].dateMS = cursor.getLong(8);
            dataToBeReturned[i].Text = cursor.getString(9);
            cursor.moveToNext();
        }
        cursor.close();
        db.endTransaction();
        return dataToBeReturned;
    }

    /**
     * Returns lifts with FilterLevel at or below param1: param1 = 2 keeps rows at level 2 or lower
     * and drops level 3. Order follows dateSort, and extra is ignored.
     */
    @Override
    public LiftPOJO[] retrieveSpecificInfo(SQLiteDatabase db, int param1, long... extra) {
        db.beginTransactionNonExclusive();
        LiftPOJO[] dataToBeReturned = null;
        String sort = TextUtils.isEmpty(dateSort)?"date_info ASC":"date_info " + dateSort;
        Cursor cursor = db.query(false, getTableName(), COLUMNS, "FilterLevel <=" + param1, null, null, null,sort, null);
        cursor.moveToFirst();
        dataToBeReturned = new LiftPOJO[cursor.getCount()];
        for (int i = 0; i < dataToBeReturned.length; i++) {
            dataToBeReturned[i] = new LiftPOJO();
            dataToBeReturned[i].id = cursor.getInt(0);
            dataToBeReturned[i].FilterLevel = cursor.getInt(1);
            dataToBeReturned[i].VehicleReg = cursor.getString(2);
            dataToBeReturned[i].Bin_Type = cursor.getString(3);
            if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("recycling")){
                dataToBeReturned[i].binType = DataUtils.BIN_RECYCLING;
            }else if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("household")){
                dataToBeReturned[i].binType = DataUtils.BIN_HOUSEHOLD;
            }else if(dataToBeReturned[i].Bin_Type.toLowerCase().contains("compost")){
                dataToBeReturned[i].binType = DataUtils.BIN_COMPOST;
            }
            dataToBeReturned[i].Weight = cursor.getString(4);
            dataToBeReturned[i].RFID_Tag = cursor.getString(5);
            dataToBeReturned[i].GPS = cursor.getString(6);
            dataToBeReturned[i].EWC = cursor.getString(7);
            dataToBeReturned[i].dateMS = cursor.getLong(8);
            dataToBeReturned[i].Text = cursor.getString(9);
            cursor.moveToNext();
        }
        cursor.close();
        db.endTransaction();
        return dataToBeReturned;    }

    /**
     * These two overloads run no query for lifts and return an empty array.
     */
    @Override
    public LiftPOJO[] retrieveSpecificInfo(SQLiteDatabase db, int param1, String param2, long... extra) {
        return new LiftPOJO[0];
    }

    @Override
    public LiftPOJO[] retrieveSpecificInfo(SQLiteDatabase db, long param1, long param2, String param3, long... extra) {
        return new LiftPOJO[0];
    }

    /**
     * Loads the row whose _id equals id, passed as a bound query argument, into this object. With
     * no match every field keeps its value, and with duplicate _id values the first row the cursor
     * returns is used.
     */
    @Override
    public void retrieveSingle(SQLiteDatabase db, long id) {
        db.beginTransactionNonExclusive();
        Cursor cursor = db.query(false, getTableName(), COLUMNS, "_id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) { // data found
            this.id = cursor.getInt(0);
            this.FilterLevel = cursor.getInt(1);
            this.VehicleReg = cursor.getString(2);
            this.Bin_Type = cursor.getString(3);
            if(this.Bin_Type.toLowerCase().contains("recycling")){
                this.binType = DataUtils.BIN_RECYCLING;
            }else if(this.Bin_Type.toLowerCase().contains("household")){
                this.binType = DataUtils.BIN_HOUSEHOLD;
            }else if(this.Bin_Type.toLowerCase().contains("compost")){
                this.binType = DataUtils.BIN_COMPOST;
            }
            this.Weight = cursor.getString(4);
            this.RFID_Tag = cursor.getString(5);
            this.GPS = cursor.getString(6);
            this.EWC = cursor.getString(7);
            this.dateMS = cursor.getLong(8);
            this.Text = cursor.getString(9);
            cursor.moveToNext();
        }
        cursor.close();
        db.endTransaction();
    }
}
