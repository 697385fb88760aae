/*
 * One shared, stateless loader passes each path and view straight to the app-wide image adapter,
 * which sets the image from the path.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.taopai.common.TPAdapterInstance;

/**
 * Shows images from local files through the app's image adapter.
 */
public class LocalImageLoader implements ImageLoader {

    /**
     * Created eagerly when the class loads, and it holds no state, so all callers can share it.
     */
    private static final LocalImageLoader INSTANCE = new LocalImageLoader();

    public static LocalImageLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        TPAdapterInstance.imageAdapter.setImagePath(imageView, path);
    }
}
