package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Home.view.TransactionsView;

public interface TransactionsPresenter extends BaseFragmentPresenter<TransactionsView> {
    void getTransactions(Context context, long fromDateInMs, long toDateInMs);

    /**
     * Filter variants narrow the same range or filter-level query by a filter string.
     */
    void getTransactions(Context context, long fromDateInMs, long toDateInMs, String filter);

    void getTransactions(Context context, int filterLevel);

    void getTransactions(Context context, int filterLevel, String filter);
}
