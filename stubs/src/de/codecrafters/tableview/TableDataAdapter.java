/*
 * Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here
 * serves: only the members this app calls, written from its callers.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Gives the table its rows: the data list, and one cell view per row and column.
 */
public abstract class TableDataAdapter<T> {
    private final Context context;
    final List<T> data;

    public TableDataAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return data.get(rowIndex);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }
}
