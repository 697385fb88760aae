package org.chromium.base.helper;

/**
 * Loaded ahead by the startup preloader; it holds no members that the Java side calls.
 */
public final class ViewHelper {
    private ViewHelper() {
    }
}
