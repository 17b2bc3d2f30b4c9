/*
 * Base for form POST requests. Subclasses supply the URL, the body and a response handler.
 * doInBackground posts on a worker thread and keeps the body text in a private field, and
 * onPostExecute passes that text to onResponse on the UI thread. A non-200 status, or an exception
 * before any body line is read, leaves the response as "", so onResponse must treat an empty
 * string as failure. doInBackground always returns "", and the base ignores that value.
 */
package ixrelio.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.wrapper.LocaleHelper;

abstract class ApiTask extends AsyncTask<String, Integer, String> {
    private String response;
    protected String ClassLogTitle = getClass().getSimpleName() + "- ";
    SharedPreferences spRef;

    ApiTask() {

    }

    /**
     * getURLWithLocale and getPostData are called here on the background thread, so subclass URL
     * and body builders run off the UI thread.
     */
    private void postData() {
        GtLog.i("IxrelioSDK", ClassLogTitle + "postData function start");
        String urlString = getURLWithLocale();
        String data = this.getPostData();
        // Starts empty so a failure before reading reaches onResponse as "".
        this.response = "";

        // The full body is logged only in debug mode; otherwise only the URL is.
        if (GtLog.debugEnabled()) {
            Log.d("IxrelioSDK", ClassLogTitle + "postData: [url] " + urlString + " [parameter] " + data);
        } else {
            GtLog.d("IxrelioSDK", ClassLogTitle + "postData: [url] " + urlString);
        }

        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("content_type", "application/x-www-form-urlencoded");
            // Content-Length counts data.getBytes(), and writeBytes sends one byte per char, so
            // the body is expected to be ASCII, as URL-encoded form text is.
            conn.setRequestProperty("Content-Length", Integer.toString(data.getBytes().length));
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Only the connect timeout is set; reads use the connection's default timeout.
            conn.setConnectTimeout(30000);

            //Send request
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream ());
            wr.writeBytes(data);
            wr.flush();
            wr.close();

            // Asking for the status completes the request and waits for the reply headers.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                //Get Response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so the lines are joined with no separators; a
                    // JSON body still parses the same.
                    this.response += line;
                }
            } else {
                this.response = "";
            }
            GtLog.d("IxrelioSDK", ClassLogTitle + "postData response: " + this.response);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                GtLog.d("IxrelioSDK", ClassLogTitle + "PostData error: " + e.getMessage());
            } catch (Exception ex) {
                Log.e("IxrelioSDK", ex.getMessage());
            }
        } finally {
            // Runs on success and on failure, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        GtLog.i("IxrelioSDK", ClassLogTitle + "postData function finish");
    }

    protected abstract String getURL();

    /**
     * Adds request_locale with "&" when the URL already has a query and "?" otherwise; e.g. with
     * web locale L, "…/a?x=1" becomes "…/a?x=1&request_locale=L" and "…/a" becomes
     * "…/a?request_locale=L".
     */
    protected String getURLWithLocale() {
        String language = LocaleHelper.getWebLocale();
        String url = getURL();
        if (url.contains("?"))
            url = url + "&request_locale=" + language;
        else
            url = url + "?request_locale=" + language;
        return url;
    }

    protected abstract String getPostData();

    protected abstract void onResponse(String response);

    @Override
    protected String doInBackground(String... params) {

        this.postData();

        return "";
    }

    @Override
    protected void onPostExecute(String data) {

        GtLog.i("IxrelioSDK", ClassLogTitle + "onPostExecute start");

        // Runs on the UI thread, so onResponse implementations may touch UI.
        this.onResponse(this.response);
    }
}
