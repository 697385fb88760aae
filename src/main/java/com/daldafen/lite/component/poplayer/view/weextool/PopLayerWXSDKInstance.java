/*
 * A Weex SDK instance that adds one public weak reference to a PopLayerWeexView, so holding the
 * instance does not keep the view reachable.
 */
package com.daldafen.lite.component.poplayer.view.weextool;

import android.content.Context;

import com.daldafen.lite.component.poplayer.view.PopLayerWeexView;
import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;

public class PopLayerWXSDKInstance extends WXSDKInstance {
  public WeakReference<PopLayerWeexView> weexViewRef;

  public PopLayerWXSDKInstance(Context context) {
    super(context);
  }
}
