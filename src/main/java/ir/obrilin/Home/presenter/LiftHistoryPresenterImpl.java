/*
 * Loads lift service history from the local database for the view stored by init, either for an
 * explicit millisecond range or for a filter level. Each load first tells the view where the
 * period starts. It then queries with the current dateSort and hands the rows to loadHistoryData.
 * Exceptions are only printed, so after a failed query the view keeps its old rows.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.Home.view.LiftHistoryView;
import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.Utils.FuncUtils;
import ir.obrilin.Utils.data.DbManager;

public class LiftHistoryPresenterImpl implements LiftHistoryPresenter {
    private LiftHistoryView view;
    /**
     * Sort order set on each LiftPOJO before querying. It is null until setDateSort runs.
     */
    private String dateSort;

    @Override
    public void init(LiftHistoryView view) {
        this.view = view;
    }

    public String getDateSort() {
        return dateSort;
    }

    public void setDateSort(String dateSort) {
        this.dateSort = dateSort;
    }

    @Override
    public void getLiftHistory(Context context, long fromDateInMs, long toDateInMs) {
        try {
            // The start is shown before the query runs, so it is updated even when the read below
            // throws.
            view.loadLiftServiceFrom(fromDateInMs);

            DbManager manager = new DbManager(context);
            LiftPOJO liftObject = new LiftPOJO();
            liftObject.setDateSort(dateSort);
            LiftPOJO[] all = liftObject.retrieveSpecificInfo(manager.getReadableDatabase(), fromDateInMs, toDateInMs);
            view.loadHistoryData(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getLiftHistory(Context context, int filterLevel) {
        try {
            // The shown start comes from FuncUtils.getStartDate, while the query gets the filter
            // level itself. Both must describe the same window.
            view.loadLiftServiceFrom(FuncUtils.getStartDate(filterLevel));

            DbManager manager = new DbManager(context);
            LiftPOJO liftObject = new LiftPOJO();
            liftObject.setDateSort(dateSort);
            LiftPOJO[] all = liftObject.retrieveSpecificInfo(manager.getReadableDatabase(), filterLevel);
            view.loadHistoryData(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
