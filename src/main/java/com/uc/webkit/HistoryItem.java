/*
 * Abstract view of one navigation history entry with URL, original URL, title and icon, where
 * clone returns the subclass's copy.
 */
package com.uc.webkit;

import android.graphics.Bitmap;

public abstract class HistoryItem implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public abstract HistoryItem copy();

    public abstract Bitmap getIcon();

    public abstract String getTitle();

    public abstract String getUrl();

    public abstract String getOriginalUrl();
}
