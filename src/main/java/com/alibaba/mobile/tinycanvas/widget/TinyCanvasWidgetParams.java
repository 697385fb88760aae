package com.alibaba.mobile.tinycanvas.widget;

import java.util.List;

public class TinyCanvasWidgetParams {

    private String pageName;
    private String appKey;
    private int priority;
    private int version;
    private String bizCode = "";
    private boolean cacheEnabled = false;
    private String widgetId;
    private boolean preload;
    private TinyCanvasFeature feature = new TinyCanvasFeature();
    private boolean transparent = false;
    private List<String> imageUrls;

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
}
