package com.xuexiang.xutil.resource;

import android.content.Context;

/**
 * Stand-in for XUtil's ResUtils, on the context that the app hands it.
 */
public final class ResUtils {
  private static Context context;

  public static void init(Context context) {
    ResUtils.context = context;
  }

  public static int getColor(int id) {
    return context.getColor(id);
  }
}
