/*
 * Posts a logging request to the /Notify path through AsyncTaskPost and reports back through the
 * NotifyView passed to init. init must run first, because every path ends by calling the view. A
 * missing or blank token, no network, a failed download or any exception is reported as
 * parseResponse(null).
 */
package ir.obrilin.Notify.presenter;

import android.content.Context;

import ir.obrilin.Notify.view.NotifyView;
import ir.obrilin.Utils.AsyncTaskPost;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;

public class NotifyPresenterImpl implements NotifyPresenter {

    private NotifyView view;
    /**
     * Passed to execute as the request path.
     */
    String url_to_notify = "/Notify";

    @Override
    public void init(NotifyView view) {
        this.view = view;
    }

    @Override
    public void httpNotify(Context context, String request_json) {
        try {
            String token = DataUtils.getInstance(context).getToken();
            // A token that is only spaces counts as missing, so no request is sent.
            if (token != null && token.trim().length()>0) {
                if (FuncUtils.isNetworkAvailable(context)) {
                    AsyncTaskPost asyncTaskPost = new AsyncTaskPost(context, request_json, new AsyncTaskPost.PostDataDownloadListener() {
                        @Override
                        public void dataDownloadedSuccessfully(String data) {
                            try {
                                view.parseResponse(data);
                            } catch (Exception ex) {
                                // If the view throws while handling the reply, it receives a
                                // second call with null.
                                ex.printStackTrace();
                                view.parseResponse(null);
                            }
                        }

                        @Override
                        public void dataDownloadFailed() {
                            view.parseResponse(null);
                        }
                    }, DataUtils.CALL_TYPE_OTHERS, 0);
                    asyncTaskPost.execute(url_to_notify);
                } else
                    view.parseResponse(null);
            } else
                view.parseResponse(null);
        } catch (Exception e) {
            e.printStackTrace();
            view.parseResponse(null);
        }
    }
}
