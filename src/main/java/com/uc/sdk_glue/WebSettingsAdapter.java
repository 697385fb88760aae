/*
 * Forwards the export WebSettings API to one engine WebSettings object. Getters and setters pass
 * values straight through, except that LayoutAlgorithm values are converted between the two enums
 * by constant name, a few deprecated settings are fixed or ignored, and user-agent changes depend
 * on a global flag. The constructor turns on app cache, DOM storage and database support as
 * defaults, which callers can change afterwards. Many accessors are synchronized on the adapter,
 * so those calls exclude one another, while the unsynchronized ones do not.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.WebSettings;

public final class WebSettingsAdapter extends WebSettings {

    /**
     * Set once in the constructor and used by every forwarding method; a null argument fails at
     * construction, because the constructor's default setters use it straight away.
     */
    private com.uc.webkit.WebSettings webSettings;

    public WebSettingsAdapter(com.uc.webkit.WebSettings webSettings) {
        this.webSettings = webSettings;

        // These defaults go through the adapter's own synchronized setters, so they reach the
        // engine settings before any caller holds the object; a caller that wants any of them off
        // must disable it afterwards.
        setAppCacheEnabled(true);
        setDomStorageEnabled(true);
        setDatabaseEnabled(true);
    }

    @Override
    public final boolean getAllowContentAccess() {
        return webSettings.getAllowContentAccess();
    }

    @Override
    public final boolean getAllowFileAccess() {
        return webSettings.getAllowFileAccess();
    }

    @Override
    public final boolean getAllowFileAccessFromFileURLs() {
        return webSettings.getAllowFileAccessFromFileURLs();
    }

    @Override
    public final boolean getAllowUniversalAccessFromFileURLs() {
        return webSettings.getAllowUniversalAccessFromFileURLs();
    }

    /**
     * Synchronized getters like this one lock the adapter and so wait for a synchronized setter
     * running on another thread; unsynchronized ones such as getAllowFileAccess do not wait.
     */
    @Override
    public final synchronized boolean getBlockNetworkImage() {
        return webSettings.getBlockNetworkImage();
    }

    @Override
    public final synchronized boolean getBlockNetworkLoads() {
        return webSettings.getBlockNetworkLoads();
    }

    @Override
    public final boolean getBuiltInZoomControls() {
        return webSettings.getBuiltInZoomControls();
    }

    @Override
    public final int getCacheMode() {
        return webSettings.getCacheMode();
    }

    @Override
    public final synchronized String getCursiveFontFamily() {
        return webSettings.getCursiveFontFamily();
    }

    /**
     * Reports true right after construction unless a caller has changed it, because the
     * constructor enables it; the same holds for DOM storage.
     */
    @Override
    public final synchronized boolean getDatabaseEnabled() {
        return webSettings.getDatabaseEnabled();
    }

    /**
     * Font sizes pass through as plain ints; this adapter applies no clamping or range check.
     */
    @Override
    public final synchronized int getDefaultFixedFontSize() {
        return webSettings.getDefaultFixedFontSize();
    }

    @Override
    public final synchronized int getDefaultFontSize() {
        return webSettings.getDefaultFontSize();
    }

    @Override
    public final synchronized String getDefaultTextEncodingName() {
        return webSettings.getDefaultTextEncodingName();
    }

    @Override
    public final int getDisabledActionModeMenuItems() {
        return webSettings.getDisabledActionModeMenuItems();
    }

    @Override
    public final boolean getDisplayZoomControls() {
        return webSettings.getDisplayZoomControls();
    }

    @Override
    public final synchronized boolean getDomStorageEnabled() {
        return webSettings.getDomStorageEnabled();
    }

    @Override
    public final synchronized String getFantasyFontFamily() {
        return webSettings.getFantasyFontFamily();
    }

    @Override
    public final synchronized String getFixedFontFamily() {
        return webSettings.getFixedFontFamily();
    }

    @Override
    public final synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return webSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public final synchronized boolean getJavaScriptEnabled() {
        return webSettings.getJavaScriptEnabled();
    }

    @Override
    public final synchronized WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        // Maps by constant name: the engine value's name() must match an export LayoutAlgorithm
        // constant or valueOf throws IllegalArgumentException, and a null engine value throws
        // NullPointerException.
        return WebSettings.LayoutAlgorithm.valueOf(webSettings.getLayoutAlgorithm().name());
    }

    @Override
    public final boolean getLoadWithOverviewMode() {
        return webSettings.getLoadWithOverviewMode();
    }

    @Override
    public final synchronized boolean getLoadsImagesAutomatically() {
        return webSettings.getLoadsImagesAutomatically();
    }

    @Override
    public final boolean getMediaPlaybackRequiresUserGesture() {
        return webSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public final synchronized int getMinimumFontSize() {
        return webSettings.getMinimumFontSize();
    }

    @Override
    public final synchronized int getMinimumLogicalFontSize() {
        return webSettings.getMinimumLogicalFontSize();
    }

    @Override
    public final int getMixedContentMode() {
        return webSettings.getMixedContentMode();
    }

    @Override
    public final boolean getOffscreenPreRaster() {
        return webSettings.getOffscreenPreRaster();
    }

    @Override
    public final synchronized String getSansSerifFontFamily() {
        return webSettings.getSansSerifFontFamily();
    }

    @Override
    public final boolean getSaveFormData() {
        return webSettings.getSaveFormData();
    }

    @Deprecated
    @Override
    public final boolean getSavePassword() {
        // Always false without asking the engine, and setSavePassword ignores its argument, so
        // this setting cannot be turned on through the adapter.
        return false;
    }

    @Override
    public final synchronized String getSerifFontFamily() {
        return webSettings.getSerifFontFamily();
    }

    @Override
    public final synchronized String getStandardFontFamily() {
        return webSettings.getStandardFontFamily();
    }

    @Override
    public final synchronized int getTextZoom() {
        return webSettings.getTextZoom();
    }

    @Deprecated
    @Override
    public final boolean getUseWebViewBackgroundForOverscrollBackground() {
        // Fixed at false; the matching setter does nothing.
        return false;
    }

    @Override
    public final synchronized boolean getUseWideViewPort() {
        return webSettings.getUseWideViewPort();
    }

    /**
     * Reads the engine directly, so it shows a value from setUserAgentString only if that call ran
     * while the global flag was on.
     */
    @Override
    public final synchronized String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    /**
     * Unsynchronized, like the other access and zoom setters here, so it can run while a
     * synchronized method holds the adapter lock.
     */
    @Override
    public final void setAllowContentAccess(boolean allow) {
        webSettings.setAllowContentAccess(allow);
    }

    @Override
    public final void setAllowFileAccess(boolean allow) {
        webSettings.setAllowFileAccess(allow);
    }

    @Override
    public final void setAllowFileAccessFromFileURLs(boolean flag) {
        webSettings.setAllowFileAccessFromFileURLs(flag);
    }

    @Override
    public final void setAllowUniversalAccessFromFileURLs(boolean flag) {
        webSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    @Override
    public final synchronized void setAppCacheEnabled(boolean flag) {
        webSettings.setAppCacheEnabled(flag);
    }

    @Override
    public final synchronized void setAppCachePath(String appCachePath) {
        webSettings.setAppCachePath(appCachePath);
    }

    @Override
    public final synchronized void setBlockNetworkImage(boolean flag) {
        webSettings.setBlockNetworkImage(flag);
    }

    @Override
    public final synchronized void setBlockNetworkLoads(boolean flag) {
        webSettings.setBlockNetworkLoads(flag);
    }

    @Override
    public final void setBuiltInZoomControls(boolean enabled) {
        webSettings.setBuiltInZoomControls(enabled);
    }

    /**
     * The mode int passes through unchanged; this adapter checks no range.
     */
    @Override
    public final void setCacheMode(int mode) {
        webSettings.setCacheMode(mode);
    }

    /**
     * Font family names are passed as given; nothing here checks for null or unknown names.
     */
    @Override
    public final synchronized void setCursiveFontFamily(String font) {
        webSettings.setCursiveFontFamily(font);
    }

    @Override
    public final synchronized void setDatabaseEnabled(boolean flag) {
        webSettings.setDatabaseEnabled(flag);
    }

    /**
     * Ignores the path; database storage is switched only through setDatabaseEnabled.
     */
    @Deprecated
    @Override
    public final synchronized void setDatabasePath(String databasePath) {
    }

    @Override
    public final synchronized void setDefaultFixedFontSize(int size) {
        webSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public final synchronized void setDefaultFontSize(int size) {
        webSettings.setDefaultFontSize(size);
    }

    @Override
    public final synchronized void setDefaultTextEncodingName(String encoding) {
        webSettings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public final void setDisabledActionModeMenuItems(int menuItems) {
        webSettings.setDisabledActionModeMenuItems(menuItems);
    }

    /**
     * The argument is dropped, so getDisplayZoomControls keeps reporting whatever the engine
     * already holds.
     */
    @Override
    public final void setDisplayZoomControls(boolean enabled) {
    }

    @Override
    public final synchronized void setDomStorageEnabled(boolean flag) {
        webSettings.setDomStorageEnabled(flag);
    }

    @Override
    public final synchronized void setFantasyFontFamily(String font) {
        webSettings.setFantasyFontFamily(font);
    }

    @Override
    public final synchronized void setFixedFontFamily(String font) {
        webSettings.setFixedFontFamily(font);
    }

    /**
     * The path argument is not forwarded; the engine's no-argument setGeolocationDatabasePath is
     * called instead.
     */
    @Override
    public final synchronized void setGeolocationDatabasePath(String databasePath) {
        webSettings.setGeolocationDatabasePath();
    }

    @Override
    public final synchronized void setGeolocationEnabled(boolean flag) {
        webSettings.setGeolocationEnabled(flag);
    }

    @Override
    public final void setHighPriWpkBid(String newBids) {
        webSettings.setHighPriWpkBid(newBids);
    }

    @Override
    public final synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public final synchronized void setJavaScriptEnabled(boolean flag) {
        webSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public final synchronized void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
        // Converts the export enum to the engine enum through fromName(l.name()), so both enums
        // must share constant names; a null l throws NullPointerException before the engine is
        // reached.
        webSettings.setLayoutAlgorithm(com.uc.webkit.WebSettings.LayoutAlgorithm.fromName(l.name()));
    }

    @Override
    public final void setLoadWithOverviewMode(boolean overview) {
        webSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public final synchronized void setLoadsImagesAutomatically(boolean flag) {
        webSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public final void setLowPriWpkBid(String newBids) {
        webSettings.setLowPriWpkBid(newBids);
    }

    @Override
    public final void setMediaPlaybackRequiresUserGesture(boolean require) {
        webSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public final synchronized void setMinimumFontSize(int size) {
        webSettings.setMinimumFontSize(size);
    }

    @Override
    public final synchronized void setMinimumLogicalFontSize(int size) {
        webSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    public final void setMixedContentMode(int mode) {
        webSettings.setMixedContentMode(mode);
    }

    @Override
    public final void setNeedInitialFocus(boolean flag) {
        webSettings.setNeedInitialFocus(flag);
    }

    @Override
    public final void setOffscreenPreRaster(boolean enable) {
        webSettings.setOffscreenPreRaster(enable);
    }

    @Override
    public final synchronized void setSansSerifFontFamily(String font) {
        webSettings.setSansSerifFontFamily(font);
    }

    @Override
    public final void setSaveFormData(boolean save) {
        webSettings.setSaveFormData(save);
    }

    @Deprecated
    @Override
    public final void setSavePassword(boolean save) {
    }

    @Override
    public final synchronized void setSerifFontFamily(String font) {
        webSettings.setSerifFontFamily(font);
    }

    @Override
    public final synchronized void setStandardFontFamily(String font) {
        webSettings.setStandardFontFamily(font);
    }

    @Override
    public final synchronized void setSupportMultipleWindows(boolean support) {
        webSettings.setSupportMultipleWindows(support);
    }

    @Override
    public final void setSupportZoom(boolean support) {
        webSettings.setSupportZoom(support);
    }

    /**
     * Passed as given, so a value such as 0 or a negative number reaches the engine unchanged.
     */
    @Override
    public final synchronized void setTextZoom(int textZoom) {
        webSettings.setTextZoom(textZoom);
    }

    @Deprecated
    @Override
    public final void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
    }

    @Override
    public final synchronized void setUseWideViewPort(boolean use) {
        webSettings.setUseWideViewPort(use);
    }

    /**
     * Applies the user agent only while the global boolean "IsRunningInWebViewSdk" is true; it
     * then records ua under "SDKWebviewUA" in the global settings before setting it on the engine.
     * Otherwise the call does nothing and the engine keeps its previous value.
     */
    @Override
    public final synchronized void setUserAgentString(String ua) {
        // The flag is read on every call, so a change to the global setting takes effect on the
        // next call.
        boolean isRunningInWebViewSdk = GlobalSettingsAdapter.getInstance().getBoolValue("IsRunningInWebViewSdk");
        if (isRunningInWebViewSdk) {
            GlobalSettingsAdapter.getInstance().setStringValue("SDKWebviewUA", ua);
            webSettings.setUserAgentString(ua);
        }
    }

    @Override
    public final synchronized boolean supportMultipleWindows() {
        return webSettings.supportMultipleWindows();
    }

    @Override
    public final boolean supportZoom() {
        return webSettings.supportZoom();
    }
}
