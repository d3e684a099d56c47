package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Home.view.LiftHistoryView;

public interface LiftHistoryPresenter extends BaseFragmentPresenter<LiftHistoryView> {
    void getLiftHistory(Context context, long fromDateInMs, long toDateInMs);

    /**
     * Selects history by a day count instead of an explicit millisecond range.
     */
    void getLiftHistory(Context context, int DaysSince);
}
