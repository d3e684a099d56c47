/*
 * Stand-in for the SortableTableView library (de.codecrafters.tableview), which no registry here
 * serves: only the members this app calls, written from its callers.
 */
package de.codecrafters.tableview.toolkit;

/**
 * How a header shows that its column is sorted: an arrow up for ascending, down for descending.
 */
public class SortStateViewProviders {
    private final String ascending, descending;

    private SortStateViewProviders(String ascending, String descending) {
        this.ascending = ascending;
        this.descending = descending;
    }

    public static SortStateViewProviders brightArrows() {
        return new SortStateViewProviders(" \u25B2", " \u25BC");
    }

    public String getArrow(boolean sorted, boolean ascendingOrder) {
        return !sorted ? "" : ascendingOrder ? ascending : descending;
    }
}
