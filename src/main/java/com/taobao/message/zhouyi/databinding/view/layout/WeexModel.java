/*
 * Holds the binding state and a WXSDKInstance for a bound view, and relays LifecycleModel
 * callbacks to that instance's activity callbacks when an instance is set. Its fields are public
 * and assigned from outside. Unlike WeexLayoutModel, teardown depends on wxViewCreated: the
 * instance is told to destroy only when that flag is true, but onDestroy still clears the instance
 * in every case.
 */
package com.taobao.message.zhouyi.databinding.view.layout;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.weex.WXSDKInstance;

public class WeexModel implements LifecycleModel {

    public static final String WEEX_REFRESH_DATA = "weex_refresh_data";

    public BindContext bindContext;
    public AttributeEvent attributeEvent;

    public boolean wxViewCreated;
    public String wxBundleUrl;
    public Object wxData;
    public String wxGlobalEventName;
    public WXSDKInstance wxSDKInstance;

    @Override
    public void onCreate() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityCreate();
        }
    }

    @Override
    public void onDestroy() {
        // If wxViewCreated is false, the instance is dropped without onActivityDestroy being
        // called on it.
        if (wxViewCreated && wxSDKInstance != null) {
            wxSDKInstance.onActivityDestroy();
        }
        wxSDKInstance = null;
        this.bindContext = null;
        this.attributeEvent = null;
    }

    @Override
    public void onPause() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityStop();
        }
    }

}
