/*
 * Reads the workflow flag from an intent extra; when the extra is absent the result is true.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;

public class PageContract {

    public static boolean isWorkflow(Intent intent) {
        return intent.getBooleanExtra("taopai-is-workflow", true);
    }
}
