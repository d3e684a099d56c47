/*
 * Builds a sortable three-column table of EnquiryPOJO rows in its constructor. The header adapter
 * supplies the column titles, row backgrounds alternate between two colours, and each column index
 * gets a width weight and a comparator. Header strings, weights and comparators are tied together
 * only by position, so columns 0 to 2 must stay aligned across all three.
 */
package ir.obrilin.Home.table;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import ir.obrilin.Home.comparator.EnquiryComparators;
import ir.obrilin.Model.EnquiryPOJO;
import ir.obrilin.R;

public class EnquiryTableView extends SortableTableView<EnquiryPOJO> {
    public EnquiryTableView(Context context) {
        this(context, null);
    }

    /**
     * Used when the view is inflated from XML. It falls back to the platform list view style as
     * the default style attribute.
     */
    public EnquiryTableView(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public EnquiryTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);

        final SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(context, R.string.Enquiry_Type, R.string.Enquiry_Date, R.string.Enquiry_status);
        simpleTableHeaderAdapter.setTextColor(ContextCompat.getColor(context, R.color.table_header_text));
        simpleTableHeaderAdapter.setTextSize(14);
        setHeaderAdapter(simpleTableHeaderAdapter);

        int rowColorEven = ContextCompat.getColor(context, R.color.table_data_row_even);
        int rowColorOdd = ContextCompat.getColor(context, R.color.table_data_row_odd);

        setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(rowColorEven, rowColorOdd));
        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());

        // Weights are relative: 5 + 4 + 6 = 15, so the status column takes 6/15, or 40%, of the
        // width.
        setColumnWeight(0, 5);
        setColumnWeight(1, 4);
        setColumnWeight(2, 6);

        setColumnComparator(0, EnquiryComparators.getEnquiryTypeComparator());
        setColumnComparator(1, EnquiryComparators.getEnquiryDateComparator());
        setColumnComparator(2, EnquiryComparators.getEnquiryStatusComparator());
    }
}
