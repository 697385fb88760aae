/*
 * Save callback whose onSuccess receives the output Uri; onError is redeclared from Callback.
 */
package com.taobao.taopai.business.view.crop.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {

    void onSuccess(Uri outputUri);

    @Override
    void onError();
}
