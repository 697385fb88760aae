package com.taobao.message.zhouyi.databinding.core;

/**
 * The class name of a layout tag: a tag with a package stays as it is, the platform's views get
 * their package.
 */
public class ViewNameResolver {

    public String getViewNameFromLayoutTag(String tag) {
        if (tag.indexOf('.') >= 0) {
            return tag;
        }
        if ("View".equals(tag) || "ViewStub".equals(tag) || "SurfaceView".equals(tag) || "TextureView".equals(tag)) {
            return "android.view." + tag;
        }
        if ("WebView".equals(tag)) {
            return "android.webkit." + tag;
        }
        return "android.widget." + tag;
    }
}
