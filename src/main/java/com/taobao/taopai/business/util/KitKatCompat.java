/*
 * Adjusts behaviour for devices older than Lollipop. disableUnsupportedFeatures turns off a set of
 * recording and editing options in TaopaiParams. WindowInsetsCompat carries platform insets only
 * on Lollipop and above. setWindowInsetsListener forwards inset callbacks on newer devices and, on
 * older ones, calls the listener once at once with an empty wrapper.
 */
package com.taobao.taopai.business.util;

import android.view.View;
import android.view.WindowInsets;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.util.Utils;

public class KitKatCompat {
    /**
     * Switches off the features that are not available on this platform version.
     */
    public static void disableUnsupportedFeatures(TaopaiParams taopaiParams) {
        // On Lollipop and above the params are left untouched.
        if (!Utils.isAtLeastLollipop()) {
            taopaiParams.recordFilterOff = true;
            taopaiParams.recordMusicOff = true;
            taopaiParams.rateOff = true;
            taopaiParams.pasterEntryOff = true;
            // Clears bits 1, 2, 4 and 0x100 of featureSet and leaves every other bit as it was.
            taopaiParams.featureSet = taopaiParams.featureSet & ~1;
            taopaiParams.featureSet = taopaiParams.featureSet & ~2;
            taopaiParams.featureSet = taopaiParams.featureSet & ~4;
            taopaiParams.featureSet = taopaiParams.featureSet & ~0x100;
            taopaiParams.editorOff = true;
            taopaiParams.put("subtitle_effect_off", "1");
            taopaiParams.put("forbid_music_entry", "1");
        }
    }

    public interface OnApplyWindowInsetsListenerCompat {
        WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
    }

    public static class WindowInsetsCompat {
        /**
         * Only set by setWindowInsetsListener on Lollipop and above, so it stays null on older
         * devices.
         */
        private Object insets;

        public WindowInsets getWindowInsets() {
            if (Utils.isAtLeastLollipop()) {
                return (WindowInsets) insets;
            } else {
                return null;
            }
        }
    }

    public static void setWindowInsetsListener(
            View view,
            final OnApplyWindowInsetsListenerCompat listener) {
        if (Utils.isAtLeastLollipop()) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsetsCompat insetsCompat = new WindowInsetsCompat();
                    insetsCompat.insets = insets;
                    // The listener's returned wrapper is ignored, and the view's own default
                    // handling still produces the result.
                    listener.onApplyWindowInsets(v, insetsCompat);
                    return v.onApplyWindowInsets(insets);
                }
            });
        } else {
            // Below Lollipop there is no callback to hook, so the listener runs once, right now,
            // with a wrapper whose getWindowInsets returns null.
            listener.onApplyWindowInsets(view, new WindowInsetsCompat());
        }
    }
}
