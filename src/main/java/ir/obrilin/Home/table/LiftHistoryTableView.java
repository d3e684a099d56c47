/*
 * Builds a sortable four-column table of LiftPOJO rows in its constructor. It sets a header with
 * lift date, vehicle, bin type and weight titles, alternating row colours, bright sort arrows,
 * width weights and one comparator per column. Header strings, weights and comparators are matched
 * only by column index, so adding or reordering a column means changing all three together.
 */
package ir.obrilin.Home.table;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import ir.obrilin.Home.comparator.LiftHistoryComparators;
import ir.obrilin.Model.LiftPOJO;
import ir.obrilin.R;

public class LiftHistoryTableView extends SortableTableView<LiftPOJO> {
    public LiftHistoryTableView(Context context) {
        this(context, null);
    }

    /**
     * Inflation path. The single-argument constructor reaches it with null attributes, and both
     * end in the three-argument constructor.
     */
    public LiftHistoryTableView(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public LiftHistoryTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);

        final SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(context, R.string.Lift_Date, R.string.Vehicle_Reg, R.string.Bin_Type, R.string.Weight);
        simpleTableHeaderAdapter.setTextColor(ContextCompat.getColor(context, R.color.table_header_text));
        simpleTableHeaderAdapter.setTextSize(14);
        setHeaderAdapter(simpleTableHeaderAdapter);

        int rowColorEven = ContextCompat.getColor(context, R.color.table_data_row_even);
        int rowColorOdd = ContextCompat.getColor(context, R.color.table_data_row_odd);

        setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(rowColorEven, rowColorOdd));
        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());

        // Weights sum to 11, so each of the first three columns gets 3/11 of the width and the
        // weight column gets 2/11.
        setColumnWeight(0, 3);
        setColumnWeight(1, 3);
        setColumnWeight(2, 3);
        setColumnWeight(3, 2);

        setColumnComparator(0, LiftHistoryComparators.getLiftPOJODateComparator());
        setColumnComparator(1, LiftHistoryComparators.getLiftPOJOVehicleRegComparator());
        setColumnComparator(2, LiftHistoryComparators.getLiftPOJOBinTypeComparator());
        setColumnComparator(3, LiftHistoryComparators.getLiftPOJOWeightComparator());
    }
}
