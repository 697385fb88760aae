/*
 * Holds the binding state and a WXSDKInstance for a bound view, and forwards each LifecycleModel
 * callback to the matching activity callback on that instance when one has been set. All fields
 * are public and are filled in from outside. onDestroy is the final step: it clears the instance,
 * so any later callback finds null and does nothing.
 */
package com.taobao.message.zhouyi.databinding.view.layout;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.weex.WXSDKInstance;

public class WeexLayoutModel implements LifecycleModel {

    public BindContext bindContext;
    public AttributeEvent attributeEvent;

    public String wxBundleUrl;
    public Object wxData;
    public String wxGlobalEventName;
    public WXSDKInstance wxSDKInstance;

    public WeexLayoutModel() {

    }

    @Override
    public void onCreate() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityDestroy();
        }
        // Cleared after the destroy call so that a later onPause, onResume or onStop skips the
        // instance. Dropping bindContext and attributeEvent means this model no longer holds
        // references to them.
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
