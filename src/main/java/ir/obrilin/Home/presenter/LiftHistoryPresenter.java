package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Home.view.LiftHistoryView;

public interface LiftHistoryPresenter extends BaseFragmentPresenter<LiftHistoryView> {
    void getLiftHistory(Context context, long fromDateInMs, long toDateInMs);

    /**
     * Selects history by a filter level, the period index, instead of an explicit millisecond
     * range.
     */
    void getLiftHistory(Context context, int filterLevel);
}
