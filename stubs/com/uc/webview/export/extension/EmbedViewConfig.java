// Stand-in for the UC engine's embedded-view description: type, size, url and the page's attributes of the view (as mObjectParam).
package com.uc.webview.export.extension;

import java.util.HashMap;

public class EmbedViewConfig {
    public int mType;
    public int mWidth;
    public int mHeight;
    public String mUrl;
    public boolean mIsLandscape;
    public HashMap<String, Object> mObjectParam = new HashMap<>();

    public EmbedViewConfig(int type, int width, int height, String url, String[] attrName, String[] attrValue,
                           boolean isLandscape) {
        mType = type;
        mWidth = width;
        mHeight = height;
        mUrl = url;
        mIsLandscape = isLandscape;
        if (attrName != null && attrValue != null) {
            for (int i = 0; i < attrName.length && i < attrValue.length; i++) {
                mObjectParam.put(attrName[i], attrValue[i]);
            }
        }
    }
}
