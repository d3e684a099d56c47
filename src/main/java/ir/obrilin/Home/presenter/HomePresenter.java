/*
 * Contract for the home screen presenter: bound to a HomeView, it fetches home content.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Home.view.HomeView;

public interface HomePresenter extends BaseFragmentPresenter<HomeView> {
    void getHomeContent(Context context);
}
