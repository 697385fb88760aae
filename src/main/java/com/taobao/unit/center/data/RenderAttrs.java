package com.taobao.unit.center.data;

/**
 * A template's render attributes (the "renderAttrs" JSON of a synced template): the weex js and
 * the bundle js that can draw it.
 */
public class RenderAttrs {
    public String weexJs;
    public String bundleJs;

    public RenderAttrs() {
    }

    public RenderAttrs(String weexJs, String bundleJs) {
        this.weexJs = weexJs;
        this.bundleJs = bundleJs;
    }
}
