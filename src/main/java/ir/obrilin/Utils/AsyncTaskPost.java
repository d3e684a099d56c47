/*
 * Posts a string body to the path passed to execute, using one of two base URL lists chosen by the
 * call type. The background step opens an HTTPS connection, writes the body as UTF-8, and joins
 * the lines of a 200 response. Any other outcome gives null, and onPostExecute then starts a fresh
 * task on the next base URL in the list. The listener receives the body on success, or a failure
 * call once every base URL has been tried. Successes also update the api_1 and api_2 counters in
 * shared preferences.
 */
package ir.obrilin.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class Used for Posting data, receiving data and returning the
 * data to the watcher classes, trying the next base URL on failure
 */
public class AsyncTaskPost extends AsyncTask<String, Void, String> {

    Context cont;
    String data;
    DataUtils dataUtils;
    PostDataDownloadListener dataDownloadListener;
    String resp;
    String[] baseUrlsTypeAuth = null, baseUrlsTypeOthers = null;
    int currentTRY = 0;
    /**
     * Holds the path passed to execute, so that a retry can post the same path to the next base
     * URL.
     */
    String currentRequest = "";
    int callType = 0;

    /**
     * create the task
     *
     * @param cont
     * @param data data to post
     */
    public AsyncTaskPost(Context cont, String data, PostDataDownloadListener dataDownloadListener, int callType, int currentTRY) {
        this.cont = cont;
        try {
            this.dataUtils = DataUtils.getInstance(cont);

            this.data = data;

            this.dataDownloadListener = dataDownloadListener;
            this.resp = "";

            this.currentTRY = currentTRY;

            this.callType = callType;

            baseUrlsTypeAuth = dataUtils.getAuthURLs();
            baseUrlsTypeOthers = dataUtils.getOtherBaseURLs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * get the baseUrlsToProcess
     *
     * @return the base URLs for the call type
     */
    String[] getBaseUrlsToProcess() {
        return callType == DataUtils.CALL_TYPE_AUTH ? baseUrlsTypeAuth : baseUrlsTypeOthers;
    }

    private void tryAgain() {
        try {
            // Each retry builds a new task because an AsyncTask instance can run only once. With
            // three base URLs, indices 0, 1 and 2 are each tried once, in order. After the third
            // failure, 3 > 3 is false, so the listener's failure callback runs.
            if (getBaseUrlsToProcess().length > (currentTRY + 1)) {
                ++currentTRY;
                new AsyncTaskPost(cont, data, dataDownloadListener, callType, currentTRY).execute(currentRequest);
            } else {
                dataDownloadListener.dataDownloadFailed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        try {
            currentRequest = params[0];
            // get the base URL {
            String baseUrl = getBaseUrlsToProcess()[currentTRY];
            if (!baseUrl.contains("http://") && !baseUrl.contains("https://"))
                baseUrl = "https://" + baseUrl;
            // }
            // create the URL connection now {
            URL url = new URL(baseUrl + currentRequest);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // Uses a 10-second read timeout and a 15-second connect timeout. A timeout throws,
            // which leads to a null result and a try on the next base URL.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // }

            // writing data in Bytes
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            writer.write(data);
            writer.flush();
            writer.close();
            os.close();

            // connecting to get the responses
            conn.connect();

            // check for the OK response
            if (conn.getResponseCode() == 200) {
                // reading data in bytes
                BufferedReader br = null;
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // reading lines from bytes
                String temp;
                while ((temp = br.readLine()) != null) {
                    // readLine drops line terminators, so a multi-line response is joined into one
                    // line.
                    resp = resp + temp;
                }

                // count the successive successes of the two other base URLs
                String url1 = dataUtils.getOtherBaseURLs()[0];
                String url2 = dataUtils.getOtherBaseURLs()[1];

                // Counts consecutive successes for each of the first two other base URLs: a
                // success on the first increments api_1 and resets api_2, and the second does the
                // reverse. For example, three successes on the first followed by one on the second
                // leave api_1 at 0 and api_2 at 1. A base URL matching neither leaves both
                // counters unchanged.
                if (baseUrl.contains(url1)) {
                    dataUtils.getSharedPreferences().edit().putInt("api_1", dataUtils.getSharedPreferences().getInt("api_1", 0) + 1).apply();
                    dataUtils.getSharedPreferences().edit().putInt("api_2", 0).apply();
                } else if (baseUrl.contains(url2)) {
                    dataUtils.getSharedPreferences().edit().putInt("api_1", 0).apply();
                    dataUtils.getSharedPreferences().edit().putInt("api_2", dataUtils.getSharedPreferences().getInt("api_2", 0) + 1).apply();
                }
                return resp;
            }


        } catch (Exception ex) {
            // Exceptions are logged and, like any non-200 status, end in the null return that
            // triggers a retry.
            ex.printStackTrace();
        }
        // the request failed
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        // Runs on the main thread after doInBackground, so the listener callbacks run there too.
        if (result != null) {

            try {
                Log.d("RES ", "response length " + result.length());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dataDownloadListener.dataDownloadedSuccessfully(result);

        } else {
            tryAgain();
        }
    }

    /**
     * interface PostDataDownloadListener
     */
    public interface PostDataDownloadListener {
        /**
         * dataDownloadedSuccessfully
         *
         * @param res
         */
        public void dataDownloadedSuccessfully(String res);

        /**
         * dataDownloadFailed
         */
        public void dataDownloadFailed();
    }
}
