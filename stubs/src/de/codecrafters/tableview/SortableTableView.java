/*
 * Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here
 * serves: only the members this app calls, written from its callers.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.SortStateViewProviders;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A header row over a scrolling list of data rows, one column per header, widths by weight. A tap
 * on a row tells every click listener; a tap on a header sorts the rows by that column's
 * comparator, and a second tap reverses the order.
 */
public class SortableTableView<T> extends LinearLayout {
    private final LinearLayout headerRow;
    private final LinearLayout dataRows;
    private final Map<Integer, Integer> columnWeights = new HashMap<>();
    private final Map<Integer, Comparator<T>> comparators = new HashMap<>();
    private final List<TableDataClickListener<T>> clickListeners = new ArrayList<>();
    private SimpleTableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private TableDataRowBackgroundProviders rowBackgrounds;
    private SortStateViewProviders sortStateViews = SortStateViewProviders.brightArrows();
    private int sortedColumn = -1;
    private boolean ascending = true;

    public SortableTableView(Context context, AttributeSet attributes, int styleAttributes) {
        super(context, attributes, styleAttributes);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Every data row is built as a view at once in this ScrollView and rebuilt on each render,
        // unlike the library's table, which shows its rows in a ListView that creates row views
        // only as they scroll into sight.
        ScrollView scroll = new ScrollView(context);
        dataRows = new LinearLayout(context);
        dataRows.setOrientation(VERTICAL);
        scroll.addView(dataRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        render();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        sortData();
        render();
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        clickListeners.add(listener);
    }

    public void setColumnWeight(int columnIndex, int weight) {
        columnWeights.put(columnIndex, weight);
        render();
    }

    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        comparators.put(columnIndex, comparator);
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProviders provider) {
        rowBackgrounds = provider;
        render();
    }

    public void setHeaderSortStateViewProvider(SortStateViewProviders provider) {
        sortStateViews = provider;
        render();
    }

    public void setHeaderBackgroundColor(int color) {
        headerRow.setBackgroundColor(color);
    }

    private void sortBy(int columnIndex) {
        if (!comparators.containsKey(columnIndex)) return;
        ascending = sortedColumn != columnIndex || !ascending;
        sortedColumn = columnIndex;
        sortData();
        render();
    }

    private void sortData() {
        if (dataAdapter == null || sortedColumn < 0) return;
        Comparator<T> comparator = comparators.get(sortedColumn);
        Collections.sort(dataAdapter.data, ascending ? comparator : Collections.reverseOrder(comparator));
    }

    private LayoutParams cellParams(int columnIndex) {
        Integer weight = columnWeights.get(columnIndex);
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight == null ? 1 : weight);
    }

    private void render() {
        if (headerAdapter == null) return;
        int columns = headerAdapter.getColumnCount();
        headerRow.removeAllViews();
        for (int c = 0; c < columns; c++) {
            final int column = c;
            View header = headerAdapter.getHeaderView(c, sortStateViews.getArrow(c == sortedColumn, ascending));
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBy(column);
                }
            });
            headerRow.addView(header, cellParams(c));
        }
        dataRows.removeAllViews();
        if (dataAdapter == null) return;
        for (int r = 0; r < dataAdapter.data.size(); r++) {
            final int rowIndex = r;
            LinearLayout row = new LinearLayout(getContext());
            if (rowBackgrounds != null) row.setBackgroundColor(rowBackgrounds.getRowColor(r));
            for (int c = 0; c < columns; c++) {
                View cell = dataAdapter.getCellView(r, c, row);
                if (cell != null) row.addView(cell, cellParams(c));
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    T item = dataAdapter.getRowData(rowIndex);
                    for (TableDataClickListener<T> listener : new ArrayList<>(clickListeners)) {
                        listener.onDataClicked(rowIndex, item);
                    }
                }
            });
            dataRows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
