/*
 * Tests a whole string against a regex, compiling the pattern on every call; null input gives
 * false.
 */
package com.draderel.goo.util;

import java.util.regex.Pattern;

public class RegExpUtil {

    // 整个input符合regex时为true
    public static boolean match(String regex, String input) {
        return input != null && Pattern.compile(regex).matcher(input).matches();
    }
}
