package ir.obrilin.Utils.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.Model.EventPOJO;
import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.Model.ReminderPOJO;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.Utils.alert.AlertUtils;
import ir.obrilin.Utils.reminder.ReminderUtils;

/**
 * <p>
 * This class is utilised for handling SQLite Database client data for the client
 * in order to be automatically persisted in a transparent manner.
 * </p>
 */
public class DbManager extends SQLiteOpenHelper
{
    /**
     * Database file name. All tables below live in this one file.
     */
    static final String dbName="obrilin_wastage.db"; //db name

    /**
     * <p>
     * INSTANTIATE a new SQLite Database helper
     * </p>
     * @param context current context to this application
     */
    public DbManager(Context context) {super(context,dbName, null,35);}

    //OVERRIDES
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //create all the underlying tables within this database to be used for the client
        db.execSQL(EnquiryPOJO.DBCREATE);
        db.execSQL(EventPOJO.DBCREATE);
        db.execSQL(LiftPOJO.DBCREATE);
        db.execSQL(TransactionPOJO.DBCREATE);
        db.execSQL(ReminderPOJO.DBCREATE);
    }//on create

    /**
     * Any version change drops all five tables and recreates them empty, so every locally stored
     * row is lost. Raising the version in the constructor always causes this.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // All tables are dropped before onCreate, so the create statements never meet an existing
        // table.
        db.execSQL(EnquiryPOJO.DBDROP);
        db.execSQL(EventPOJO.DBDROP);
        db.execSQL(LiftPOJO.DBDROP);
        db.execSQL(TransactionPOJO.DBDROP);
        db.execSQL(ReminderPOJO.DBDROP);

        // Rebuilds the schema exactly as for a fresh install.
        onCreate(db);
    }//on upgrade
    //OVERRIDES


    /**
     * <p>
     * Used for synchronising the current set of enquiries with the back-office server repository
     * </p>
     * @param enquiryPOJOS reference to the updated enquiries POJO to be synchronised
     *                     with the current ones
     */
    public void synchroniseEnquiries(EnquiryPOJO[] enquiryPOJOS)
    {
        // An empty array leaves the stored enquiries untouched. A non-empty array replaces them
        // completely. A null array throws after the database is opened. The synchronise methods
        // below follow the same rules for their own tables.
        SQLiteDatabase database = this.getWritableDatabase();

        //**ACTUAL WIPE/SYNC PROCESS
        if(enquiryPOJOS.length > 0)
        {
            //******WIPING OFF EXISTING ENQUIRIES
            EnquiryPOJO pojo = new EnquiryPOJO();
            // Wiping first means rows absent from the new array disappear, rather than being
            // merged.
            pojo.dbdeleteAll(database); //remove all enquiries from table
            //******WIPING OFF EXISTING ENQUIRIES

            //********PUSHING NEW ENQUIRIES FOR THIS USER
            for(int i =0;i < enquiryPOJOS.length;i++)
            {
                EnquiryPOJO p = enquiryPOJOS[i];
                p.dbsafeInsert(database);
            }//for i
            //********PUSHING NEW ENQUIRIES FOR THIS USER
        }//update the enquiries for this user



        database.close();
        //**ACTUAL WIPE/SYNC PROCESS
    }//synchronise enquiries


    /**
     * <p>
     * Used for synchronising the current set of events with the back-office server repository
     * </p>
     * @param eventPOJOS reference to the updated events POJO to be synchronised
     *                     with the current ones
     */
    public void synchroniseEvents(EventPOJO[] eventPOJOS)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        //**ACTUAL WIPE/SYNC PROCESS
        if(eventPOJOS.length > 0)
        {
            //******WIPING OFF EXISTING EVENTS
            EventPOJO pojo = new EventPOJO();
            pojo.dbdeleteAll(database); //remove all events from table
            //******WIPING OFF EXISTING EVENTS

            //********PUSHING NEW EVENTS FOR THIS USER
            for(int i =0;i < eventPOJOS.length;i++)
            {
                EventPOJO p = eventPOJOS[i];
                p.dbsafeInsert(database);
            }//for i
            //********PUSHING NEW EVENTS FOR THIS USER
        }//update the events for this user



        database.close();
        //**ACTUAL WIPE/SYNC PROCESS
    }//synchronise events


    /**
     * <p>
     * Used for synchronising the current set of lifts with the back-office server repository
     * </p>
     * @param liftPOJOS reference to the updated lifts POJO to be synchronised
     *                     with the current ones
     */
    public void synchroniseLifts(LiftPOJO[] liftPOJOS)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        //**ACTUAL WIPE/SYNC PROCESS
        if(liftPOJOS.length > 0)
        {
            //******WIPING OFF EXISTING LIFTS
            LiftPOJO pojo = new LiftPOJO();
            pojo.dbdeleteAll(database); //remove all lifts from table
            //******WIPING OFF EXISTING LIFTS

            //********PUSHING NEW LIFTS FOR THIS USER
            for(int i =0;i < liftPOJOS.length;i++)
            {
                LiftPOJO p = liftPOJOS[i];
                p.dbsafeInsert(database);
            }//for i
            //********PUSHING NEW LIFTS FOR THIS USER
        }//update the lifts for this user



        database.close();
        //**ACTUAL WIPE/SYNC PROCESS
    }//synchronise lifts



    /**
     * <p>
     * Used for synchronising the current set of transactions with the back-office server repository
     * </p>
     * @param transactionPOJOS reference to the updated transactions POJO to be synchronised
     *                     with the current ones
     */
    public void synchroniseTransactions(TransactionPOJO[] transactionPOJOS)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        //**ACTUAL WIPE/SYNC PROCESS
        if(transactionPOJOS.length > 0)
        {
            //******WIPING OFF EXISTING TRANSACTIONS
            TransactionPOJO pojo = new TransactionPOJO();
            pojo.dbdeleteAll(database); //remove all transactions from table
            //******WIPING OFF EXISTING TRANSACTIONS

            //********PUSHING NEW TRANSACTIONS FOR THIS USER
            for(int i =0;i < transactionPOJOS.length;i++)
            {
                TransactionPOJO p = transactionPOJOS[i];
                p.dbsafeInsert(database);
            }//for i
            //********PUSHING NEW TRANSACTIONS FOR THIS USER
        }//update the transactions for this user



        database.close();
        //**ACTUAL WIPE/SYNC PROCESS
    }//synchronise transactions


    /**
     * <p>
     *     Retrieves the next ticket ID for an enquiry (the highest stored enquiry ID incremented by one).
     * </p>
     * @return the next ticket ID for this user, or 1 if there are no enquiries.
     */
    public long getTicketID()
    {
        try
        {
            SQLiteDatabase database = this.getWritableDatabase();
            EnquiryPOJO[] pojos = new EnquiryPOJO().retrieveAll(database);
            if(pojos.length > 0)
            {
                // The largest stored id plus one, so the new ticket takes no existing id.
                int max = 0;
                for (EnquiryPOJO pojo : pojos) max = Math.max(max, pojo.get_id());
                return max + 1;
            }
            database.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Returned both when there are no enquiries and when any exception occurs.
        return 1;
    }//gets a ticket ID value


    /**
     * <p>
     *     Used for wiping off all the user's data.
     * </p>
     * @param context reference to the associated context for this application
     */
    public void wipeOffData(Context context)
    {
        // Notifications are cancelled before the tables are cleared, because cancelReminder reads
        // reminder ids from the reminder table. After deletion it would find nothing to cancel.
        AlertUtils.getInstance(context).cancelAlert();
        ReminderUtils.getInstance(context).cancelReminder();

        SQLiteDatabase database = this.getWritableDatabase();

        // Only rows are deleted. The tables and schema version remain.
        new TransactionPOJO().dbdeleteAll(database);
        new LiftPOJO().dbdeleteAll(database);
        new EventPOJO().dbdeleteAll(database);
        new EnquiryPOJO().dbdeleteAll(database);
        new ReminderPOJO().dbdeleteAll(database);

        database.close();
    }

    /**
     * <p>
     *     Retrieves a writable database for this database.
     * </p>
     * @return an instance to a writable database for this database.
     */
    public SQLiteDatabase getDatabase()
    {
        // The first call creates or upgrades the file through onCreate or onUpgrade when needed.
        return  this.getWritableDatabase();
    }
}
