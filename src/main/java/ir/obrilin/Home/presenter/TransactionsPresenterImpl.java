/*
 * Loads transactions from the local database for the view stored by init. The window is given
 * either as a millisecond range or as a filter level, each with an optional filter string. Every
 * variant first tells the view where the window starts, then queries with the current dateSort and
 * passes the array to loadTransactionsData. Exceptions are only printed, so on failure the view
 * keeps its old rows, although its start may already have changed.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.Home.view.TransactionsView;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DbManager;

public class TransactionsPresenterImpl implements TransactionsPresenter {
    private TransactionsView view;
    /**
     * Sort order set on each TransactionPOJO before querying. It is null until setDateSort is
     * called.
     */
    private String dateSort;

    @Override
    public void init(TransactionsView view) {
        this.view = view;
    }

    public String getDateSort() {
        return dateSort;
    }

    public void setDateSort(String dateSort) {
        this.dateSort = dateSort;
    }

    @Override
    public void getTransactions(Context context, long fromDateInMs, long toDateInMs) {
        try {
            // The start goes to the view before the query runs, so it changes even when the read
            // below throws.
            view.loadTransactionsFrom(fromDateInMs);
            DbManager manager = new DbManager(context);

            TransactionPOJO transactionObject = new TransactionPOJO();
            transactionObject.setDateSort(dateSort);
            TransactionPOJO[] all = transactionObject.retrieveSpecificInfo(manager.getReadableDatabase(), fromDateInMs, toDateInMs);
            view.loadTransactionsData(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTransactions(Context context, long fromDateInMs, long toDateInMs, String filter) {
        try {
            view.loadTransactionsFrom(fromDateInMs);
            DbManager manager = new DbManager(context);

            TransactionPOJO transactionObject = new TransactionPOJO();
            transactionObject.setDateSort(dateSort);
            // The filter string narrows the same range query. Both filter variants pass an empty
            // long array as the final argument.
            TransactionPOJO[] all = transactionObject.retrieveSpecificInfo(manager.getReadableDatabase(), fromDateInMs, toDateInMs, filter, new long[]{});
            view.loadTransactionsData(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTransactions(Context context, int filterLevel) {
        try {
            // The displayed start comes from getStartDate, but the query receives filterLevel
            // itself. Both must describe the same window.
            view.loadTransactionsFrom(FuncUtils.getStartDate(filterLevel));
            DbManager manager = new DbManager(context);

            TransactionPOJO transactionObject = new TransactionPOJO();
            transactionObject.setDateSort(dateSort);
            TransactionPOJO[] all = transactionObject.retrieveSpecificInfo(manager.getReadableDatabase(), filterLevel);
            view.loadTransactionsData(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTransactions(Context context, int filterLevel, String filter) {
        try {
            view.loadTransactionsFrom(FuncUtils.getStartDate(filterLevel));
            DbManager manager = new DbManager(context);

            TransactionPOJO transactionObject = new TransactionPOJO();
            transactionObject.setDateSort(dateSort);
            // This is the filter-level query of getTransactions(context, filterLevel), narrowed by
            // the filter string and again given an empty long array.
            TransactionPOJO[] all = transactionObject.retrieveSpecificInfo(manager.getReadableDatabase(), filterLevel, filter, new long[]{});
            view.loadTransactionsData(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
