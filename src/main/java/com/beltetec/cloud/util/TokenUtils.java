/*
 * Reads the saved token from settings, giving an empty string when none is stored.
 */
package com.beltetec.cloud.util;

import com.beltetec.cloud.App;

public final class TokenUtils {
    public static String getToken() {
        return App.getSettings().getString("token", "");
    }
}
