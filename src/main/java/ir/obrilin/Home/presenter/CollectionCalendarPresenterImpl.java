/*
 * Loads every stored event from the local database and passes the array to the view stored by
 * init.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.Home.view.CollectionCalendarView;
import ir.obrilin.Model.EventPOJO;
import ir.obrilin.Utils.data.DbManager;

public class CollectionCalendarPresenterImpl implements CollectionCalendarPresenter {
    private CollectionCalendarView view;

    @Override
    public void init(CollectionCalendarView view) {
        this.view = view;
    }

    @Override
    public void getEvents(Context context) {
        try {
            DbManager manager = new DbManager(context);
            EventPOJO eventObject = new EventPOJO();

            // retrieveAll takes no range or sort order. Any exception, including a null view
            // before init, is only printed, and the view is left unchanged.
            EventPOJO[] all = eventObject.retrieveAll(manager.getReadableDatabase());
            view.loadEvents(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
