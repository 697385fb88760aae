/*
 * Carries the outcome of an image load: the drawable, which getDrawable reads back, and the source
 * url.
 */
package com.taobao.android.pissarro.adaptive.image;

import android.graphics.drawable.Drawable;

public class ImageResult {
    private Drawable drawable;
    private String url;
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
    public void setErrorMessage(String errorMessage){
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
