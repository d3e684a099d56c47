/*
 * Passes the home screen object held by DataUtils straight to the view.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.Home.view.HomeView;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.Utils.DataUtils;

public class HomePresenterImpl implements HomePresenter {
    private HomeView view;

    @Override
    public void init(HomeView view) {
        this.view = view;
    }

    @Override
    public void getHomeContent(Context context) {
        // There is no try block here, so a null view or a failure from DataUtils reaches the
        // caller.
        HomeScreenPOJO homeScreenObject = DataUtils.getInstance(context).getHomeScreenObject();
        view.loadHomeContent(homeScreenObject);
    }
}
