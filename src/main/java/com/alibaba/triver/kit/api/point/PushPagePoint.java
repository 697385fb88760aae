package com.alibaba.triver.kit.api.point;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * Asked before a pushed page is shown in the app's screen: true when the extension opened the url
 * itself, so the screen drops the page.
 */
public interface PushPagePoint extends Extension {

    boolean pushPage(Page page, String url);
}
