/*
 * Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here
 * serves: only the members this app calls, written from its callers.
 */
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Header of string resources, one column each.
 */
public class SimpleTableHeaderAdapter {
    private final Context context;
    private final int[] headers;
    private int textColor = 0xFF000000;
    private int textSize = 14;

    public SimpleTableHeaderAdapter(Context context, int... headerStringIds) {
        this.context = context;
        this.headers = headerStringIds;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getColumnCount() {
        return headers.length;
    }

    /**
     * The header cell of a column, followed by the arrow of its sort state, if any.
     */
    public TextView getHeaderView(int columnIndex, String sortArrow) {
        TextView view = new TextView(context);
        view.setText(context.getString(headers[columnIndex]) + sortArrow);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        view.setGravity(Gravity.CENTER);
        view.setPadding(10, 15, 10, 15);
        return view;
    }
}
