package com.evlalio.newenergy.util;

import androidx.annotation.Nullable;

/**
 * Null-safe text checks.
 */
public class TextUtils {

    /** True for null or "". */
    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True when both are null, or both hold the same characters. */
    public static boolean equals(@Nullable CharSequence a, @Nullable CharSequence b) {
        if (a == b) return true;
        if (a == null || b == null || a.length() != b.length()) return false;
        return a.toString().contentEquals(b);
    }
}
