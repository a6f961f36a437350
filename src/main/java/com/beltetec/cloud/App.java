/*
 * Stores itself at startup so static code can read the private "settings" preferences, and hands
 * the context to two library helpers.
 */
package com.beltetec.cloud;

import android.app.Application;
import android.content.SharedPreferences;

public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.xuexiang.xui.utils.XToastUtils.init(this);
        com.xuexiang.xutil.resource.ResUtils.init(this);
    }

    public static SharedPreferences getSettings() {
        return instance.getSharedPreferences("settings", MODE_PRIVATE);
    }
}
