package com.alibaba.triver.kit.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.triver.kit.api.model.WindowInfoModel;

/**
 * One page of a running mini-app, as the kit's proxies and title bars see it.
 */
public interface Page {

    /** The running mini-app the page belongs to. */
    TinyApp getApp();

    /** Its place in its app's page stack. */
    int getIndex();

    String getPagePath();

    Bundle getStartParams();

    Bundle getSceneParams();

    boolean canGoback();

    boolean isStartPage();

    boolean isHomePage();

    boolean isFirstTab();

    boolean isTabPage();

    WindowInfoModel getWindowInfo();

    void reload();

    void scrollToTop();

    void applyTransparentTitle(boolean transparentTitle);

    Bitmap captureView();
}
