package com.beltetec.cloud.util;

import android.content.Context;
import android.os.Handler;

import com.beltetec.cloud.App;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public final class ApiClient {
    public interface Callback {
        void onResult(Object data, String error);
    }

    public static String getBaseUrl() {
        return App.getSettings().getString("api_base", "https://api.example/app-api/");
    }

    /**
     * Calls the server off the main thread, posting the body as JSON (a GET without one), and
     * answers on the main thread with the reply's data or the error message.
     */
    public static void call(Context context, String path, Map<String, Object> body, Callback callback) {
        Handler main = new Handler(context.getMainLooper());
        new Thread(() -> {
            try {
                URLConnection connection = new URL(getBaseUrl() + path).openConnection();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(new JSONObject(body).toString().getBytes());
                }
                JSONObject reply = new JSONObject(new String(connection.getInputStream().readAllBytes()));
                main.post(() -> callback.onResult(reply.opt("data"), reply.optInt("code") == 0 ? null : reply.optString("msg")));
            } catch (Exception e) {
                main.post(() -> callback.onResult(null, e.toString()));
            }
        }).start();
    }
}
