package com.taobao.windmill.bundle.container.widget.navbar;

import android.view.View;

/**
 * A tag or sub-title next to the app name.
 */
public interface ITagAction {
    void setTag(String tagUrl);

    void setSubTitle(String subTitle, String subLogoUrl);

    void setOnTagClickListener(View.OnClickListener listener);
}
