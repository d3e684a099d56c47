/*
 * Presenter contract for the notify screen, adding a request call that takes the JSON body.
 */
package ir.obrilin.Notify.presenter;

import android.content.Context;

import ir.obrilin.BaseFragmentPresenter;
import ir.obrilin.Notify.view.NotifyView;

public interface NotifyPresenter extends BaseFragmentPresenter<NotifyView> {
    public void httpNotify(Context context, String request_json);
}
