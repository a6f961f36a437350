/*
 * Each call runs on a new thread against the base URL saved in settings, falling back to a
 * default, and replies through a Handler on the context's main looper.
 */
package com.beltetec.cloud.util;

import android.content.Context;
import android.os.Handler;

import com.beltetec.cloud.App;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.function.BiConsumer;

public final class ApiClient {
    public static String getBaseUrl() {
        return App.getSettings().getString("api_base", "https://api.example/app-api/");
    }

    /** Posts the body as JSON (or GETs) off the main thread; answers data or error on it. */
    public static void call(Context context, String path, Map<String, Object> body, BiConsumer<Object, String> callback) {
        Handler main = new Handler(context.getMainLooper());
        new Thread(() -> {
            try {
                URLConnection connection = new URL(getBaseUrl() + path).openConnection();
                // A null body keeps the request a GET; enabling output turns an HTTP request into
                // a POST.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(new JSONObject(body).toString().getBytes());
                }
                JSONObject reply = new JSONObject(new String(connection.getInputStream().readAllBytes()));
                // A missing code reads as 0 and counts as success; data is passed even when an
                // error text is.
                main.post(() -> callback.accept(reply.opt("data"), reply.optInt("code") == 0 ? null : reply.optString("msg")));
            } catch (Exception e) {
                // Connection, HTTP error status and JSON failures all land here as the exception's
                // toString.
                main.post(() -> callback.accept(null, e.toString()));
            }
        }).start();
    }
}
