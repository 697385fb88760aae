/*
 * Contract for showing and hiding an error view on a Page, gated by enableShowErrorPage.
 */
package com.alibaba.triver.impl;

import com.alibaba.ariver.app.api.Page;

public interface TriverErrorView {

    public boolean enableShowErrorPage();

    public void showErrorView(Page page, int errorCode, String errorMessage, String buttonName, String tipsName,
                              String tipsUrl);

    public void hideErrorView(Page page);
}
