/*
 * Whole-input regex match.
 */
package com.xuexiang.xutil.common;

import java.util.regex.Pattern;

/**
 * Stand-in for XUtil's RegexUtils.
 */
public final class RegexUtils {
  public static boolean isMatch(String regex, CharSequence input) {
    return Pattern.matches(regex, input);
  }
}
