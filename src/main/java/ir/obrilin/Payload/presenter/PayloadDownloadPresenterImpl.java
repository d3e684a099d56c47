package ir.obrilin.Payload.presenter;

import android.content.Context;

import ir.obrilin.Payload.view.PayloadDownloadView;
import ir.obrilin.Utils.AsyncTaskPost;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.FuncUtils;

import org.json.JSONObject;

/**
 * Decides whether to fetch the payload, posts the token, and reports the outcome to the view. A
 * null payload always means failure.
 */
public class PayloadDownloadPresenterImpl implements PayloadDownloadPresenter {
    private PayloadDownloadView view;
    /**
     * This is a relative path, appended to whichever base URL AsyncTaskPost is trying at the time.
     */
    String url_to_download_payload = "/GetPayload";

    /**
     * Method used to initialize the data
     * present in the current Presenter
     *
     * @param view Parent view to be handled
     */
    @Override
    public void init(PayloadDownloadView view) {
        this.view = view;
    }

    /**
     * Method downloads the payload data
     *
     * @param context
     */
    public void getPayloadData(final Context context, boolean justCheckNetwork) {
        try {
            final DataUtils dataUtils = DataUtils.getInstance(context);
            boolean shouldDownload = true; // initially we assume that the data should be downloaded.

            // unless the download is forced, check the cache lifespan first {
            if (!justCheckNetwork) {
                // if the cache lifespan is not expired
                if (!isCacheLifeSpanExpired(context)) {
                    // A missing timestamp reads as 0, so the elapsed time is counted from the
                    // epoch and the thirty-minute test passes.
                    long lastDownloadedAt = dataUtils.getSharedPreferences().getLong("lastPayloadDownloadedAt", 0);
                    // This holds the minutes elapsed since the last download, as a double. For
                    // example, 2,700,000 ms gives 2700 s, which is 45.0 minutes.
                    double minutesSinceDownload = (System.currentTimeMillis() - lastDownloadedAt) / 1000L / 60.0;
                    // download once thirty minutes have passed or a config object is cached, otherwise log in again
                    if (minutesSinceDownload >= dataUtils.SYNC_DOWNLOAD_LIMIT || dataUtils.getConfigObject() != null) {
                        shouldDownload = true;
                    } else {
                        view.gotoLoginPage();
                        shouldDownload = false;
                    }
                } else { // if the cache lifespan is expired
                    shouldDownload = false;
                    FuncUtils.showNotifyDialog(context, "Application could not download data, Application may be out-dated. Please login again to make sure you have the updated data.", new FuncUtils.OkCommunicator() {
                        @Override
                        public void onOkClicked() {
                            view.gotoLoginPage();
                        }
                    });
                }
            } // }
            // This is still true when justCheckNetwork is set, because the lifespan branch above
            // is skipped.
            if (shouldDownload) {
                // if there is a token, then try to just download it
                String token = dataUtils.getToken();
                // A missing or blank token sends the user to log in and posts nothing.
                if (token != null && token.trim().length() > 0) {
                    // if network available
                    if (FuncUtils.isNetworkAvailable(context)) {
                        // create the data to post {
                        JSONObject data = new JSONObject();
                        data.put("token", token);
                        // }
                        // just download now {
                        new AsyncTaskPost(context, data.toString(), new AsyncTaskPost.PostDataDownloadListener() {

                            @Override
                            public void dataDownloadedSuccessfully(String response) {
                                // pass the response on only if it is valid JSON
                                try {
                                    // The response is parsed only to check it; the raw string, not
                                    // the parsed object, goes to the view.
                                    new JSONObject(response);
                                    view.parsePayloadData(response);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    view.parsePayloadData(null);
                                }
                            }

                            @Override
                            public void dataDownloadFailed() {
                                // Failure comes here only after every base URL has been tried.
                                view.parsePayloadData(null);
                            }
                        }, DataUtils.CALL_TYPE_OTHERS, 0).execute(url_to_download_payload);
                        // }
                    } else
                        view.gotoLandingPage();
                } else
                    view.gotoLoginPage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while preparing the request, such as from JSONObject.put, is reported
            // as a failed download.
            view.parsePayloadData(null);
        }
    }

    /**
     * Posts the token and the payload id. Every outcome except a missing token ends on the landing
     * page, whether the post succeeds, fails or returns invalid JSON.
     */
    public void acknowledgePayloadData(final Context context, String payloadMsgId) {
        try {
            final DataUtils dataUtils = DataUtils.getInstance(context);

            // if there is a token, then try to acknowledge the payload
            String token = dataUtils.getToken();
            if (token != null && token.trim().length() > 0) {
                // if network available
                if (FuncUtils.isNetworkAvailable(context)) {
                    // create the data to post {
                    JSONObject data = new JSONObject();
                    data.put("token", token);
                    data.put("payload id", payloadMsgId);
                    // }
                    // send it now {
                    new AsyncTaskPost(context, data.toString(), new AsyncTaskPost.PostDataDownloadListener() {

                        @Override
                        public void dataDownloadedSuccessfully(String response) {
                            // go on to the landing page whether or not the response is valid JSON
                            try {
                                new JSONObject(response);
                                view.gotoLandingPage();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.gotoLandingPage();
                            }
                        }

                        @Override
                        public void dataDownloadFailed() {
                            view.gotoLandingPage();
                        }
                    }, DataUtils.CALL_TYPE_OTHERS, 0).execute(url_to_download_payload);
                    // }
                } else
                    view.gotoLandingPage();
            } else
                view.gotoLoginPage();
        } catch (Exception ex) {
            ex.printStackTrace();
            view.gotoLandingPage();
        }
    }

    /**
     * Method returns true if the cache lifespan is expired.
     */
    public boolean isCacheLifeSpanExpired(Context context) {
        try {
            DataUtils dataUtils = DataUtils.getInstance(context);
            // check for the lifespan
            long lastDownloadedAt = dataUtils.getSharedPreferences().getLong("lastPayloadDownloadedAt", 0);
            // Integer division truncates to whole minutes, so 119,999 ms counts as 1 minute.
            long minutesSinceDownload = (System.currentTimeMillis() - lastDownloadedAt) / 1000L / 60L;
            // The cache counts as expired only when strictly more minutes than the lifespan have
            // passed. With a lifespan of 60, 60 minutes is not expired and 61 is.
            if (minutesSinceDownload > dataUtils.getConfigObject().getCachelivespan()) {
                return true;
            } else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including no cached config object, counts as not expired.
            return false;
        }
    }
}
