/*
 * Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here
 * serves: only the members this app calls, written from its callers.
 */
package de.codecrafters.tableview.toolkit;

/**
 * Row colours: even rows in one colour, odd rows in the other.
 */
public class TableDataRowBackgroundProviders {
    private final int evenColor, oddColor;

    private TableDataRowBackgroundProviders(int evenColor, int oddColor) {
        this.evenColor = evenColor;
        this.oddColor = oddColor;
    }

    public static TableDataRowBackgroundProviders alternatingRowColors(int evenColor, int oddColor) {
        return new TableDataRowBackgroundProviders(evenColor, oddColor);
    }

    public int getRowColor(int rowIndex) {
        return rowIndex % 2 == 0 ? evenColor : oddColor;
    }
}
