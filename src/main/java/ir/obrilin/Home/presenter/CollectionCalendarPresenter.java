/*
 * Contract for the collection calendar's presenter: bound to a CollectionCalendarView, it loads
 * events.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Home.view.CollectionCalendarView;

public interface CollectionCalendarPresenter extends BaseFragmentPresenter<CollectionCalendarView> {
    void getEvents(Context context);
}
