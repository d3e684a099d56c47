/*
 * Shows a payment page inside a WebView. setUpViews picks one of two gateway API base URLs by
 * comparing two stored integers. It appends a token and that choice to the stored or built-in
 * payment URL, then loads the result. A WebViewClient keeps followed links inside the same WebView
 * and shows the progress bar while a page loads. When the main page fails to load, it replaces the
 * web layout with an error message.
 */
package ir.obrilin.Home.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.obrilin.BaseFragment;
import ir.obrilin.R;
import ir.obrilin.Utils.DataUtils;

public class PayBillFragment extends BaseFragment {
    /**
     * Hidden and replaced by tvErr when the main frame fails to load.
     */
    private View layWeb;
    private TextView tvErr;


    public static PayBillFragment newInstance() {
        return new PayBillFragment();
    }

    public PayBillFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View rootView;

    public WebView web;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because setUpViews looks up every child view through rootView.
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        setUpViews();


        return rootView;
    }


    private void setUpViews() {
        web = rootView.findViewById(R.id.webView1);
        layWeb = rootView.findViewById(R.id.layWeb);
        tvErr = rootView.findViewById(R.id.tvErr);
        final DataUtils dataUtils = DataUtils.getInstance(getActivity());

        // Both counters default to 0 when absent, so with neither stored the equal branch picks
        // the first base URL.
        int APINo_1 = dataUtils.getSharedPreferences().getInt("api_1", 0);
        int APINo_2 = dataUtils.getSharedPreferences().getInt("api_2", 0);

        String APIURL1 = dataUtils.getOtherBaseURLs()[0];
        String APIURL2 = dataUtils.getOtherBaseURLs()[1];

        String DEFAPIURL ="" ;
        // The first URL wins ties and higher first values; for example api_1 = 3 and api_2 = 5
        // selects the second URL, while 5 and 5 selects the first.
        if (APINo_1==APINo_2) {
            DEFAPIURL = "&gatewayapi=" + APIURL1;
        }
        else if (APINo_1 > APINo_2) {
            DEFAPIURL = "&gatewayapi=" + APIURL1;
        }
        else {
            DEFAPIURL = "&gatewayapi=" + APIURL2;
        }

        String url = dataUtils.getSharedPreferences().getString("payment_gateway_url",
                getString(R.string.payment_url));

        // A stored value that is null, empty or only spaces falls back to the payment_url
        // resource; the result has the form base?token=<token>&gatewayapi=<chosen URL>.
        if (url != null && url.trim().length() > 0)
            url = url + "?token=" + dataUtils.getToken()+DEFAPIURL;
        else
            url = getString(R.string.payment_url) + "?token=" + dataUtils.getToken()+DEFAPIURL;

        web.loadUrl(url);
        final ProgressBar Pbar = rootView.findViewById(R.id.progressBar1);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Query is left out of the log because it carries the token
                Log.d("WebError", "URL : " + (url != null && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url));
                Pbar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps followed links in this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Pbar.setVisibility(View.GONE);
            }

            // The platform calls this overload from API 23 on; once the error text is shown,
            // nothing in this class shows the web layout again.
            @RequiresApi(api = 23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("WebError", "Err Code : " + error.getErrorCode() + ", Desc : " + error.getDescription());
                // An image, icon or script that fails leaves the loaded page in place.
                if (request.isForMainFrame()) {
                    layWeb.setVisibility(View.GONE);
                    tvErr.setVisibility(View.VISIBLE);
                    tvErr.setText(getString(R.string.err_no_internet));
                }
            }


            // HTTP status codes of 400 and above arrive here and are only logged; the page and the
            // error view are left unchanged.
            @RequiresApi(api = 21)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.d("WebError", "Err Code : " + errorResponse.getStatusCode());
            }

        });

    }
}
