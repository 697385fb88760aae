// Stand-in for the weex container component: a component that holds child components.
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /** Lets the images of the children go while the page is hidden; the stand-in keeps no images. */
    public void releaseImageList(String viewHidden) {
    }

    public void recoverImageList(String viewHidden) {
    }
}
