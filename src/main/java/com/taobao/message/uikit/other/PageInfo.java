package com.taobao.message.uikit.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * A page to open: a link with optional extras, or a ready intent.
 */
public class PageInfo {

    private Uri uri;
    private Bundle extras;
    private Intent intent;

    public PageInfo(Uri uri, Bundle extras) {
        this.uri = uri;
        this.extras = extras;
    }

    public PageInfo(Intent intent) {
        this.intent = intent;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Intent getIntent() {
        return intent;
    }
}
