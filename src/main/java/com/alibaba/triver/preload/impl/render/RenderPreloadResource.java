/*
 * Holds a preloaded WebView with its page id, session id, Appx deploy version and template version
 * until a page takes it over or it is released. The template-render flag is not a field; it is
 * read from and written to the WebView.
 */
package com.alibaba.triver.preload.impl.render;

import com.alibaba.triver.triver_render.render.WMLTRWebView;

/**
 * 渲染预热资源
 */
public class RenderPreloadResource {

    private WMLTRWebView webView;
    private long pageId;
    private String sessionId;

    private int appxDepolyVersion;

    private String templateVerion;

    public RenderPreloadResource(WMLTRWebView webView, long pageId) {
        this.webView = webView;
        this.pageId = pageId;
    }

    public int getAppxDepolyVersion() {
        return appxDepolyVersion;
    }

    public long getPageId() {
        return pageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTemplateVerion() {
        return templateVerion;
    }

    public WMLTRWebView getWebView() {
        return webView;
    }


    /**
     * False once the WebView is gone, for example after releaseResource.
     */
    public boolean isTemplateRender() {
        if (webView == null) {
            return false;
        }
        return webView.isTemplateRender();
    }

    /**
     * Destroys the WebView, ignoring any exception, and always drops the reference. After this,
     * isTemplateRender returns false and setTemplateRender does nothing.
     */
    public void releaseResource() {
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView = null;
    }

    public void setAppxDepolyVersion(int appxDepolyVersion) {
        this.appxDepolyVersion = appxDepolyVersion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTemplateRender(boolean templateRender) {
        if (webView != null) {
            webView.setTemplateRender(templateRender);
        }
    }

    public void setTemplateVerion(String templateVerion) {
        this.templateVerion = templateVerion;
    }

}
