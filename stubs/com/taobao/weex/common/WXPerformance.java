// Stand-in for the performance record of a weex page; the stand-in renderer measures nothing, so the values stay 0.
package com.taobao.weex.common;

public class WXPerformance {
    public long interactionTime;
    public long avgFPS;
    public long maxDeepVDomLayer;
    public long wrongImgSizeCount;
    public String pageName;
}
