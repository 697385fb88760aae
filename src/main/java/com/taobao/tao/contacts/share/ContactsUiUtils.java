package com.taobao.tao.contacts.share;

import android.content.Context;

/**
 * Screen helpers of the contacts pages.
 */
public class ContactsUiUtils {

    public static class DensityHelper {
        /** dp to whole pixels on this screen, rounded. */
        public static int dpToPx(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
