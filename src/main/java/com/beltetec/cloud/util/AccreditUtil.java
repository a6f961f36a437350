/*
 * Time rules for authorizing, each read against the current clock.
 */
package com.beltetec.cloud.util;

import com.beltetec.cloud.data.model.Instants;

import java.util.List;

public final class AccreditUtil {
    public static boolean canUseFullDurationAccredit(List<Instants.Instant> instants) {
        long now = System.currentTimeMillis();
        // False for a null or empty list and when any instance has no expiry or one already
        // passed.
        return instants != null && !instants.isEmpty()
                && instants.stream().allMatch(i -> i.getExpireTime() != null && i.getExpireTime() > now);
    }

    public static long getRemainingWholeHours(long expireTime) {
        // Rounds down and clamps at 0; an expiry just under 90 days ahead gives 2159.
        return Math.max(0, (expireTime - System.currentTimeMillis()) / 3600000);
    }

    public static String formatExpireTime(long time) {
        return android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", time).toString();
    }
}
