/*
 * Callbacks for filling the lift history screen's spinner, start date, table and pie chart.
 */
package ir.obrilin.Home.view;

import ir.obrilin.Model.LiftPOJO;

public interface LiftHistoryView {
    void loadMonthSpinner();
    void loadLiftServiceFrom(long serviceFromDate);
    void loadHistoryData(LiftPOJO[] liftPOJOs);
    void loadPieGraph(LiftPOJO[] liftPOJOList);
}
