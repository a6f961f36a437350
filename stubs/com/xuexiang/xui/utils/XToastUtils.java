package com.xuexiang.xui.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for XUI's XToastUtils, on the context that the app hands it.
 */
public final class XToastUtils {
  private static Context context;

  public static void init(Context context) {
    XToastUtils.context = context;
  }

  public static void toast(String message) {
    toast(message, Toast.LENGTH_SHORT);
  }

  public static void toast(String message, int duration) {
    Toast.makeText(context, message, duration).show();
  }
}
