/*
 * Mutable holder for the settings of one canvas widget: identity (page, app key, app id, dom and
 * canvas ids), size, rendering and touch flags, caching and preload options, and the image URLs to
 * fetch. Setters only store values and getters only return them, with no validation or copying.
 * Several getters expose a field under a different name, so look at the field a getter returns
 * rather than at the getter's name.
 */
package com.alibaba.mobile.tinycanvas.widget;

import java.util.List;

public class TinyCanvasWidgetParams {

    private String pageName;
    private String appKey;
    private int priority;
    private int version;
    /**
     * Defaults to an empty string, so getBizCode returns non-null until a setter stores null.
     */
    private String bizCode = "";
    private boolean cacheEnabled = false;
    private String widgetId;
    private boolean preload;
    /**
     * Each params object gets its own feature instance, so getFeature is non-null unless
     * setFeature(null) is called.
     */
    private TinyCanvasFeature feature = new TinyCanvasFeature();
    private boolean transparent = false;
    /**
     * Null until setImageUrls runs; the list is stored by reference, so later changes made by the
     * caller are visible through getImageUrls.
     */
    private List<String> imageUrls;

    /**
     * These explicit values match Java's field defaults: priority and version stay 0 and preload
     * stays false until set.
     */
    public TinyCanvasWidgetParams() {
        this.priority = 0;
        this.version = 0;
        this.preload = false;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getPageName() {
        return pageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getPriority() {
        return priority;
    }

    public String getBizCode() {
        return bizCode;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public int getVersion() {
        return version;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public TinyCanvasFeature getFeature() {
        return feature;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setFeature(TinyCanvasFeature feature) {
        this.feature = feature;
    }

    private String appId;
    /**
     * Empty rather than null by default, so getCanvasDomId is non-null until setDomId(null) is
     * called.
     */
    private String domId = "";
    private String qualifiedId;
    private int width;
    private int height;
    private boolean disableScroll;
    private boolean offscreen;
    /**
     * Also empty by default, so getBackgroundColor starts non-null.
     */
    private String backgroundColor = "";
    private List<String> paramKeys;
    private boolean webGl;
    private boolean applied;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDomId(String domId) {
        this.domId = domId;
    }

    /**
     * Named for the canvas, but it returns exactly the value given to setDomId.
     */
    public String getCanvasDomId() {
        return domId;
    }

    /** The canvas id: the app's id prefix and the dom id joined. */
    public void setQualifiedId(String qualifiedId) {
        this.qualifiedId = qualifiedId;
    }

    /**
     * Returns whatever setQualifiedId stored; nothing in this class builds it from the app id and
     * dom id.
     */
    public String getCanvasId() {
        return qualifiedId;
    }

    /** The canvases of one app share one session (and its image resources). */
    public String getSessionId() {
        return appId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    /** With page scrolling disabled on it, the canvas takes the touches itself. */
    public boolean isTouchEnabled() {
        return disableScroll;
    }

    public void setOffscreen(boolean offscreen) {
        this.offscreen = offscreen;
    }

    public boolean isOffscreen() {
        return offscreen;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /** The names of the element's extra attributes (its event handlers among them). */
    public void setParamKeys(List<String> paramKeys) {
        this.paramKeys = paramKeys;
    }

    /**
     * Returns the same list reference passed to setParamKeys, or null if it was never set.
     */
    public List<String> getEventWhitelist() {
        return paramKeys;
    }

    public void setWebGl(boolean webGl) {
        this.webGl = webGl;
    }

    /**
     * Once set, applied is never cleared by this class.
     */
    public void markApplied() {
        applied = true;
    }
}
