package com.taobao.tao.contacts.share;

import android.content.Context;

/**
 * Screen helpers of the friends' share list.
 */
public class ShareUiUtils {

    public static class DensityHelper {
        /** dp to whole pixels on this screen, rounded. */
        public static int dipToPx(Context context, float dp) {
            return ContactsUiUtils.DensityHelper.dpToPx(context, dp);
        }
    }
}
