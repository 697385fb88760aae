// Stand-in for the UC web engine's settings: keeps the values the app sets.
package com.uc.webview.export;

public class WebSettings {
    private boolean savePassword;
    /**
     * A fixed user agent string, unlike the engine, whose default one names the device and engine
     * version.
     */
    private String userAgent = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    private boolean javaScriptEnabled;
    private boolean loadWithOverviewMode;
    private boolean useWideViewPort;
    private boolean builtInZoomControls;
    private boolean supportZoom = true;

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String ua) {
        userAgent = ua;
    }

    public boolean getJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public void setSavePassword(boolean save) {
        savePassword = save;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        javaScriptEnabled = enabled;
    }

    public boolean getLoadWithOverviewMode() {
        return loadWithOverviewMode;
    }

    public void setLoadWithOverviewMode(boolean overview) {
        loadWithOverviewMode = overview;
    }

    public boolean getUseWideViewPort() {
        return useWideViewPort;
    }

    public void setUseWideViewPort(boolean use) {
        useWideViewPort = use;
    }

    public boolean getBuiltInZoomControls() {
        return builtInZoomControls;
    }

    public void setBuiltInZoomControls(boolean enabled) {
        builtInZoomControls = enabled;
    }

    public boolean supportZoom() {
        return supportZoom;
    }

    public void setSupportZoom(boolean support) {
        supportZoom = support;
    }
}
