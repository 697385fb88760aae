/*
 * Navigation bar contract that adds title, logo, and back and close click listeners on top of
 * INavBarFrame. It redeclares isForceEnable.
 */
package com.taobao.windmill.bundle.container.frame;

import android.view.View;

public interface INavBarBridge extends INavBarFrame {
    void setTitle(String title);
    void setLogo(String logo);
    void setOnBackClickListener(View.OnClickListener l);
    void setOnCloseClickListener(View.OnClickListener l);
    @Override
    boolean isForceEnable();
}
