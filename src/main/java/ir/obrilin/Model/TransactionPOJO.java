/*
 * Holds one transaction record and converts it between JSON, a ContentValues row for tTransaction,
 * and cursor rows from that table. Its TransactionMoreInfoPOJO travels as a nested object in JSON
 * and as JSON text in the More_Info column. Every query method reads rows the same way, bound to
 * the COLUMNS order, and sorts by date_info in the direction held in this instance's dateSort, so
 * setDateSort must be called on the querying instance before the query. The overloads without a
 * filter string delegate with null, which drops the text condition.
 */
package ir.obrilin.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DatabaseObject;

import org.json.JSONObject;

public class TransactionPOJO extends DatabaseObject<TransactionPOJO> {

    public static String TABLENAME = "tTransaction";

    private long Credit;
    private String URLREF;
    private long Amount;
    private long Debit;
    private int id;
    private String Balance;
    /**
     * Sort direction appended to date_info in every query; null or empty means ascending. It is
     * query state only, never stored or put in JSON.
     */
    private String dateSort;
    /**
     * Null when there is no extra detail; written to the database as JSON text, or as an empty
     * string when null.
     */
    private TransactionMoreInfoPOJO More_Info;
    /**
     * Level queries return rows whose FilterLevel is at or below the requested value.
     */
    private int FilterLevel;
    private String Transaction;
    private String Ref;
    /**
     * Epoch milliseconds, kept in the date_info column and used for both sorting and range
     * queries.
     */
    private long dateMS;
    
    public int getId() {
        return id;
    }
    
    
    public int getFilterLevel()
    {
        return FilterLevel;
    }
    
    
    public String getTransaction()
    {
        return Transaction;
    }
    
    
    public String getRef ()
    {
        return this.Ref;
    }
    
    public String getBalance ()
    {
        return Balance;
    }
    
    public long getDateMS ()
    {
        return dateMS;
    }
    
    public long getDebit ()
    {
        return Debit;
    }
    
    public long getCredit ()
    {
        return Credit;
    }
    
    
    public TransactionMoreInfoPOJO getMore_Info ()
    {
        return More_Info;
    }

    public void setFilterLevel(int filterLevel) {
        this.FilterLevel = filterLevel;
    }

    public void setTransaction (String Transaction)
    {
        this.Transaction = Transaction;
    }
    public void setRef (String Ref)
    {
        this.Ref = Ref;
    }
    
    public void setBalance (String Balance)
    {
        this.Balance = Balance;
    }

    public String getURLREF() {
        return URLREF;
    }

    public void setURLREF(String URLREF) {
        this.URLREF = URLREF;
    }

    public void setDateMS(long dateMS) {
        this.dateMS = dateMS;
    }

    public void setDebit (long Debit)
    {
        this.Debit = Debit;
    }

    public void setCredit (long Credit)
    {
        this.Credit = Credit;
    }

    public long getAmount() {
        return Amount;
    }

    public void setAmount(long amount) {
        this.Amount = amount;
    }

    public void setMore_Info (TransactionMoreInfoPOJO More_Info)
    {
        this.More_Info = More_Info;
    }
    
    /**
     * Keys are read in order and reading stops at the first failure, which is caught and printed;
     * fields already read stay set and later ones keep their old values. "More Info" is optional,
     * but if present and not an object, Amount and URLREF are never read. A nested object missing
     * a line key leaves More_Info null.
     */
    public void fromJSONObject(JSONObject object){
        try {
            this.id=object.getInt("id");
            this._id=object.getInt("id");
            this.FilterLevel=object.getInt("FilterLevel");
            this.Transaction=object.getString("Transaction");
            this.Ref =object.getString("Ref");
            this.Balance=object.getString("Balance");
            this.dateMS= FuncUtils.getMSfromDate(object.getString("date"),"yyyy-MM-dd HH:mm");
            this.Debit=object.getLong("Debit");
            this.Credit=object.getLong("Credit");
            if(object.has("More Info"))
                this.More_Info=new TransactionMoreInfoPOJO().fromJSONObject(object.getJSONObject("More Info"));
            this.Amount=object.getLong("Amount");
            this.URLREF=object.getString("URLREF");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns null if building fails. Null string fields such as Ref or URLREF are dropped by put,
     * and fromJSONObject then stops at the first such key.
     */
    public String toJsonString() {
        try {
            JSONObject object=new JSONObject();
            object.put("id", this.id);
            object.put("FilterLevel", this.FilterLevel);
            object.put("Transaction", this.Transaction);
            object.put("Ref", this.Ref);
            object.put("Balance", this.Balance);
            object.put("date", FuncUtils.getDateStringFromMS(dateMS,"yyyy-MM-dd HH:mm"));
            object.put("Debit", this.Debit);
            object.put("Credit", this.Credit);
            // The key is omitted when there is no More_Info, matching the has() check on read. It
            // is a nested object, as fromJSONObject reads it.
            if(More_Info!=null)
                object.put("More Info", new JSONObject(this.More_Info.toJsonString()));
            object.put("Amount", this.Amount);
            object.put("URLREF", this.URLREF);
            return object.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }



    // Database specification
    public static String DBCREATE = "CREATE TABLE " + TABLENAME +
            " (\n" +
            "  `_id` integer,\n" +
            "  `FilterLevel` integer,\n" +
            "  `Transaction_1` text,\n" +
            "  `Ref` text,\n" +
            "  `Balance` text,\n" +
            "  `date_info` text,\n" +
            "  `Debit` text,\n" +
            "  `Credit` text,\n" +
            "  `More_Info` text,\n" +
            "  `Amount` text,\n" +
            "  `URLREF` text)" ;

    public static String DBDROP = "DROP TABLE IF EXISTS " + TABLENAME;

    /**
     * The array order fixes the cursor indexes 0 to 10 read by every query method; the Transaction
     * field lives in the Transaction_1 column.
     */
    public static String[] COLUMNS={
            "_id",
            "FilterLevel",
            "Transaction_1",
            "Ref",
            "Balance",
            "date_info",
            "Debit",
            "Credit",
            "More_Info",
            "Amount",
            "URLREF"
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

        cv.put("FilterLevel", FilterLevel);
        cv.put("Transaction_1", Transaction);
        cv.put("Ref", Ref);
        cv.put("Balance", Balance);
        cv.put("date_info", dateMS);
        cv.put("Debit", Debit);
        cv.put("Credit", Credit);
        cv.put("Amount", Amount);
        cv.put("URLREF", URLREF);
        // An empty string marks no detail; the readers treat a blank or null column as null
        // More_Info.
        cv.put("More_Info", More_Info!=null ? More_Info.toJsonString() : "");

        return cv;
    }

    public String getDateSort() {
        return dateSort;
    }

    public void setDateSort(String dateSort) {
        this.dateSort = dateSort;
    }


    @Override
    public TransactionPOJO[] retrieveAll(SQLiteDatabase db, long... args){
        db.beginTransactionNonExclusive();
        // For example, dateSort "DESC" gives "date_info DESC", while null or "" gives "date_info
        // ASC".
        String orderBy = TextUtils.isEmpty(dateSort) ? "date_info ASC" : "date_info " + dateSort;
        Cursor c = db.query(false, this.getTableName(), COLUMNS, null, null, null, null, orderBy, null);
        c.moveToFirst();
        TransactionPOJO[] objects = new TransactionPOJO[c.getCount()];
        for (int cnt = 0; cnt < objects.length; cnt++) {
            objects[cnt] = new TransactionPOJO();
            objects[cnt].id = c.getInt(0);
            objects[cnt].FilterLevel = c.getInt(1);
            objects[cnt].Transaction = c.getString(2);
            objects[cnt].Ref = c.getString(3);
            objects[cnt].Balance = c.getString(4);
            objects[cnt].dateMS = c.getLong(5);
            objects[cnt].Debit = c.getLong(6);
            objects[cnt].Credit = c.getLong(7);
            try {
                // A null or blank column gives null. A parse error is caught before assignment, so
                // this new object's More_Info stays null. Valid JSON missing a line key also gives
                // null through fromJSONObject.
                objects[cnt].More_Info = (c.getString(8) != null && c.getString(8).trim().length() > 0)? new TransactionMoreInfoPOJO().fromJSONObject(new JSONObject(c.getString(8))) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            objects[cnt].Amount = c.getLong(9);
            objects[cnt].URLREF = c.getString(10);
            c.moveToNext();
        }
        c.close();
        // The transaction wraps reads only, so ending it without marking success loses no changes.
        db.endTransaction();
        return objects;
    }

    @Override
    public TransactionPOJO[] retrieveSpecificInfo(SQLiteDatabase db, long start, long stop, long... p){
        // Delegates with a null filter string, so only the date range limits the rows.
        return retrieveSpecificInfo(db, start, stop, null, p);
    }

    @Override
    public TransactionPOJO[] retrieveSpecificInfo(SQLiteDatabase db, int filterLevel, long... p){
        // Delegates with a null filter string, so only the level limits the rows.
        return retrieveSpecificInfo(db, filterLevel, null, p);
    }

    @Override
    public TransactionPOJO[] retrieveSpecificInfo(SQLiteDatabase db, int filterLevel, String filterString, long... p){
        db.beginTransactionNonExclusive();
        String orderBy = TextUtils.isEmpty(dateSort) ? "date_info ASC" : "date_info " + dateSort;
        // the filter text is bound as an argument, not spliced into the SQL
        String[] selectionArgs = filterString != null ? new String[]{"%" + filterString.toLowerCase() + "%"} : null;
        Cursor c = db.query(false,
                this.getTableName(),
                COLUMNS,
                "FilterLevel" + " <=" + filterLevel + (filterString != null ? " AND LOWER(Transaction_1) LIKE ?" : ""),
                selectionArgs,
                null,
                null,
                orderBy,
                null);
        // The cursor must be on the first row before reading; each loop pass reads one row and
        // advances.
        c.moveToFirst();
        TransactionPOJO[] objects = new TransactionPOJO[c.getCount()];
        for (int cnt = 0; cnt < objects.length; cnt++) {
            objects[cnt] = new TransactionPOJO();
            objects[cnt].id = c.getInt(0);
            objects[cnt].FilterLevel = c.getInt(1);
            objects[cnt].Transaction = c.getString(2);
            objects[cnt].Ref = c.getString(3);
            objects[cnt].Balance = c.getString(4);
            objects[cnt].dateMS = c.getLong(5);
            objects[cnt].Debit = c.getLong(6);
            objects[cnt].Credit = c.getLong(7);
            try {
                objects[cnt].More_Info = (c.getString(8) != null && c.getString(8).trim().length() > 0)? new TransactionMoreInfoPOJO().fromJSONObject(new JSONObject(c.getString(8))) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            objects[cnt].Amount = c.getLong(9);
            objects[cnt].URLREF = c.getString(10);
            c.moveToNext();
        }
        c.close();
        db.endTransaction();
        return objects;
    }

    @Override
    public TransactionPOJO[] retrieveSpecificInfo(SQLiteDatabase db, long start, long stop, String filterString, long... p){
        db.beginTransactionNonExclusive();
        String orderBy = TextUtils.isEmpty(dateSort) ? "date_info ASC" : "date_info " + dateSort;
        // the filter text is bound as an argument, not spliced into the SQL
        String[] selectionArgs = filterString != null ? new String[]{"%" + filterString.toLowerCase() + "%"} : null;
        Cursor c = db.query(false,
                this.getTableName(),
                COLUMNS,
                "date_info>=" + start + " AND date_info<=" + stop + (filterString != null ? " AND LOWER(Transaction_1) LIKE ?" : ""),
                selectionArgs,
                null,
                null,
                orderBy,
                null);
        // The cursor must be on the first row before reading; each loop pass reads one row and
        // advances.
        c.moveToFirst();
        TransactionPOJO[] objects = new TransactionPOJO[c.getCount()];
        for (int cnt = 0; cnt < objects.length; cnt++) {
            objects[cnt] = new TransactionPOJO();
            objects[cnt].id = c.getInt(0);
            objects[cnt].FilterLevel = c.getInt(1);
            objects[cnt].Transaction = c.getString(2);
            objects[cnt].Ref = c.getString(3);
            objects[cnt].Balance = c.getString(4);
            objects[cnt].dateMS = c.getLong(5);
            objects[cnt].Debit = c.getLong(6);
            objects[cnt].Credit = c.getLong(7);
            try {
                objects[cnt].More_Info = (c.getString(8) != null && c.getString(8).trim().length() > 0)? new TransactionMoreInfoPOJO().fromJSONObject(new JSONObject(c.getString(8))) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            objects[cnt].Amount = c.getLong(9);
            objects[cnt].URLREF = c.getString(10);
            c.moveToNext();
        }
        c.close();
        db.endTransaction();
        return objects;
    }

    @Override
    public void retrieveSingle(SQLiteDatabase db, long id){
        db.beginTransactionNonExclusive();
        Cursor c = db.query(false, this.getTableName(), COLUMNS, "_id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            this.id = c.getInt(0);
            this.FilterLevel = c.getInt(1);
            this.Transaction = c.getString(2);
            this.Ref = c.getString(3);
            this.Balance = c.getString(4);
            this.dateMS = c.getLong(5);
            this.Debit = c.getLong(6);
            this.Credit = c.getLong(7);
            // If the stored text fails to parse, the assignment never runs, so this instance keeps
            // its previous More_Info.
            try {
                this.More_Info = (c.getString(8) != null && c.getString(8).trim().length() > 0)? new TransactionMoreInfoPOJO().fromJSONObject(new JSONObject(c.getString(8))) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.Amount = c.getLong(9);
            this.URLREF = c.getString(10);
            c.moveToNext();
        }
        c.close();
        db.endTransaction();
    }

}
