/*
 * Receives a page result as a request code, a result code and the returned Intent.
 */
package com.taobao.message.uikit.other;

import android.content.Intent;

public interface OnPageBackListener {

    public void onBack(int requestCode, int resultCode, Intent data);

}
