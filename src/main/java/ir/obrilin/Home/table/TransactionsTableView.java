/*
 * Builds a sortable four-column table of TransactionPOJO rows. The constructor sets up a header,
 * alternating row colours, bright sort arrows, column weights and per-column comparators. Unlike
 * the other two tables, it also paints the header with its own background colour. All four
 * settings are keyed by column index, so the header string order must match the comparator order.
 */
package ir.obrilin.Home.table;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import ir.obrilin.Home.comparator.TransactionComparators;
import ir.obrilin.Model.TransactionPOJO;
import ir.obrilin.R;

public class TransactionsTableView extends SortableTableView<TransactionPOJO> {
    public TransactionsTableView(Context context) {
        this(context, null);
    }

    public TransactionsTableView(Context context, AttributeSet attributes) {
        this(context, attributes, android.R.attr.listViewStyle);
    }

    public TransactionsTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);

        // Column 2 is titled debit/credit, but it is sorted by the amount comparator below.
        final SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(context, R.string.Transaction, R.string.Trans_Date, R.string.Debit_Credit, R.string.Balance);
        simpleTableHeaderAdapter.setTextColor(ContextCompat.getColor(context, R.color.table_header_text));
        simpleTableHeaderAdapter.setTextSize(14);
        setHeaderAdapter(simpleTableHeaderAdapter);

        int rowColorEven = ContextCompat.getColor(context, R.color.table_data_row_even);
        int rowColorOdd = ContextCompat.getColor(context, R.color.table_data_row_odd);
        int headerColor = ContextCompat.getColor(context, R.color.table_header_bg);

        setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(rowColorEven, rowColorOdd));
        setHeaderSortStateViewProvider(SortStateViewProviders.brightArrows());
        // The header background comes from a colour resource that is looked up once, at
        // construction.
        setHeaderBackgroundColor(headerColor);

        // Weights sum to 19: each of the first three columns gets 5/19 of the width and the
        // balance column gets 4/19.
        setColumnWeight(0, 5);
        setColumnWeight(1, 5);
        setColumnWeight(2, 5);
        setColumnWeight(3, 4);

        // Clicking a header sorts the rows with the comparator set for that column index.
        setColumnComparator(0, TransactionComparators.getTransactionTypeComparator());
        setColumnComparator(1, TransactionComparators.getTransactionDateComparator());
        setColumnComparator(2, TransactionComparators.getTransactionAmountComparator());
        setColumnComparator(3, TransactionComparators.getTransactionBalanceComparator());
    }
}
