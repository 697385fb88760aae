package com.taobao.unit.center.data;

/**
 * The js a template is drawn with: jsType 0 bundle js, 1 weex js, -1 none (DXJSConstant), with
 * the render attributes it was chosen from.
 */
public class JSRenderInfo {
    public final int jsType;
    public final RenderAttrs renderAttrs;

    public JSRenderInfo(int jsType, RenderAttrs renderAttrs) {
        this.jsType = jsType;
        this.renderAttrs = renderAttrs;
    }
}
