/*
 * Builds one form-encoded string from params, then appends it to the URL or writes it as the body,
 * depending on whether method is "POST". The whole response is read into memory and decoded as
 * UTF-8, and any IOException becomes a null result.
 */
package com.xl.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request off the main thread: "GET" sends the params in the query string, "POST"
 * form-encoded in the body. The delegate gets the response body on the main thread, or null when
 * the request fails.
 */
public class ReqTask extends AsyncTask<Void, Void, String> {
    public interface Delegate {
        void execute(String result);
    }

    private Delegate delegate;
    private Map<String, String> params;
    /**
     * Added to unchanged unless the request sends a query string.
     */
    private String url;
    /**
     * Compared with "POST" case-sensitively; every other method gets the query string.
     */
    private String method;

    public ReqTask(Delegate delegate, Map<String, String> params, String url, String method) {
        this.delegate = delegate;
        this.params = params;
        this.url = url;
        this.method = method;
    }

    @Override
    protected String doInBackground(Void... unused) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, so a space becomes '+'; a null value
                // is sent as an empty string.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            boolean post = "POST".equals(method);
            String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod(method);
            // Ten seconds each for connecting and for each read; a timeout is an IOException and
            // gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (post) {
                // Needed before getOutputStream so the form can be written as the body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // An error status makes getInputStream throw, so such responses also give null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread, with the body or null.
        delegate.execute(result);
    }
}
