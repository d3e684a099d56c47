/*
 * Contract for the account screen presenter: bound to a MyAccountView, it loads account content.
 */
package ir.obrilin.Home.presenter;

import android.content.Context;

import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Home.view.MyAccountView;

public interface MyAccountPresenter extends BaseFragmentPresenter<MyAccountView> {
    void getMyAccountContent(Context context);
}
