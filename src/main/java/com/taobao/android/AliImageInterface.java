package com.taobao.android;

import android.content.Context;

/**
 * The app's image service: url image views and image requests.
 */
public interface AliImageInterface {
    AliUrlImageViewInterface newUrlImageView(Context context);

    AliImageCreatorInterface load(String url);
}
