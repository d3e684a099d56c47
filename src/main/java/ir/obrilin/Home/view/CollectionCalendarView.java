/*
 * Callback through which calendar events are handed to the screen.
 */
package ir.obrilin.Home.view;

import ir.obrilin.Model.EventPOJO;

public interface CollectionCalendarView {
    void loadEvents(EventPOJO[] eventPOJOs);
}
