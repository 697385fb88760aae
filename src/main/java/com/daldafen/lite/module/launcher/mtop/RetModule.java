/*
 * A serializable bean that carries one home-page url. getPageUrl returns null until setPageUrl is
 * called.
 */
package com.daldafen.lite.module.launcher.mtop;

import java.io.Serializable;

/**
 * 首页路由结果：要打开的首页地址
 */
public class RetModule implements Serializable {
    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
