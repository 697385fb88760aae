package com.taobao.taopai.business;

import android.content.Intent;

/**
 * The result of the clip preview page (live_preview.html) the recording page opens: the indices of
 * the clips chosen there, handed back under "selection" (none: an empty array).
 */
public final class LivePreviewActivity {

    public static final String KEY_SELECTION = "selection";

    public static int[] getSelection(Intent data) {
        int[] selection = data.getIntArrayExtra(KEY_SELECTION);
        return selection != null ? selection : new int[0];
    }

    private LivePreviewActivity() {
    }
}
