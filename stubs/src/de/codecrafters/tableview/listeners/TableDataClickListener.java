/*
 * Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here
 * serves: only the members this app calls, written from its callers.
 */
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {
    void onDataClicked(int rowIndex, T clickedData);
}
