/*
 * Reads the account object and the home screen object from DataUtils and hands both to the view in
 * one call.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.Home.view.MyAccountView;
import ir.obrilin.Model.AccountPOJO;
import ir.obrilin.Model.HomeScreenPOJO;
import ir.obrilin.Utils.DataUtils;

public class MyAccountPresenterImpl implements MyAccountPresenter {
    private MyAccountView view;

    @Override
    public void init(MyAccountView view) {
        this.view = view;
    }

    @Override
    public void getMyAccountContent(Context context) {
        DataUtils dataUtils = DataUtils.getInstance(context);

        AccountPOJO accountObject = dataUtils.getAccountObject();
        HomeScreenPOJO homeScreenObject = dataUtils.getHomeScreenObject();

        // Nothing is caught here, so a null view before init or a DataUtils failure reaches the
        // caller.
        view.loadAccountContent(accountObject, homeScreenObject);
    }
}
