/*
 * Runs one sign-in request on a background thread and reports on the main thread. doInBackground
 * never throws from inside its try: any failure there comes back as a value. onPostExecute then
 * tells a Throwable from a parsed map and calls the matching listener method. The JSON answer is
 * converted recursively, so the listener sees only maps, lists, plain values and null.
 */
package com.talnoria.newtoeicvoca.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.talnoria.newtoeicvoca.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Posts an id and a password to the sign-in server (R.string.auth_login_url) as a form, and hands
 * the JSON answer to the listener as nested maps and lists (org.json reads whole numbers as Integer).
 * Called as execute(context, id, password, listener).
 */
public class AuthAsyncTask extends AsyncTask<Object, Void, Object> {
    /**
     * Applies separately to connecting and to each wait for data, so a slow answer can take longer
     * than 10 seconds overall.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private AuthAsyncTaskListener listener;

    @Override
    protected Object doInBackground(Object... params) {
        // The casts sit outside the try. Arguments of the wrong type or order throw here and never
        // reach the listener.
        Context context = (Context) params[0];
        String id = (String) params[1];
        String password = (String) params[2];
        // Stored in a field because onPostExecute needs it, and that runs after doInBackground has
        // finished.
        listener = (AuthAsyncTaskListener) params[3];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.auth_login_url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Both values are URL-encoded, so characters such as '&' or '=' in a password cannot
            // break the form.
            String body = "id=" + URLEncoder.encode(id, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Any status other than 200 becomes an IOException, which is then returned to
            // onPostError like any other failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("sign-in server answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, read);
                }
            }
            connection.disconnect();
            // A body that is not a JSON object makes the parse throw, which is caught below and
            // handed to onPostError.
            return toMap(new JSONObject(answer.toString("UTF-8")));
        } catch (Exception e) {
            // Failures are returned rather than thrown, so that onPostExecute can route them by
            // type.
            return e;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (result instanceof Throwable) {
            listener.onPostError((Throwable) result);
        } else {
            listener.onPostExecute((Map<String, Object>) result);
        }
    }

    /**
     * Recursive: nested objects and arrays are converted through toValue.
     */
    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, so the map may hold a key whose value is null.
        if (value == JSONObject.NULL) {
            return null;
        }
        // Strings, numbers and booleans pass through unchanged.
        return value;
    }
}
