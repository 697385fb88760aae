/*
 * Maps a built page model to a fragment instance. For H5 and other non-native pages, the page
 * type, the weex check and the actionbar flag pick a built-in fragment class. Native pages use a
 * class looked up in a static URL registry that registerNativeFragment fills. Each fragment
 * created receives the model as a serializable argument under "key_page_model".
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.rt.runtime.AppInstanceFactory;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;

import java.util.HashMap;
import java.util.Map;

/**
 * 工厂依赖fragment，为提升扩展性，
 * 预定义路由最终跳转的fragment，
 * 同时也暴露给用户，
 * <p>
 * 这样，用户可以自己注册路由跳转fragment
 */
public class PageFactory {

  private static final String TAG = "PageFactory";

  /**
   * Keyed by the exact page URL string. A later registration for the same URL replaces the earlier
   * class.
   */
  private static Map<String, Class<? extends Fragment>> urlFragmentMap;

  static {
    urlFragmentMap = new HashMap<>();
  }

  /**
   * Returns null for an empty URL or when nothing is registered for it.
   */
  public static Class<? extends Fragment> getNativeFragmentClass(String pageUrl) {
    Class<? extends Fragment> clazz = null;
    if(!TextUtils.isEmpty(pageUrl)) {
      clazz =  urlFragmentMap.get(pageUrl);
    }
    return clazz;
  }

  public static Fragment makeActionbarFragment(Activity activity, WMLPageModel wmLPageModel) {
    return makeFragment(true, activity, wmLPageModel);
  }

  public static Fragment makeFragment(Activity activity, WMLPageModel wmLPageModel) {
    return makeFragment(false, activity, wmLPageModel);
  }

  /**
   * Empty URLs are ignored. A null class is stored as given and later behaves the same as no
   * registration.
   */
  public static void registerNativeFragment(String url, Class<? extends Fragment> nativeFragmentClass) {
    if(!TextUtils.isEmpty(url)) {
      urlFragmentMap.put(url, nativeFragmentClass);
    }
  }

  private static Fragment makeFragment(boolean pageActionbarProtocol, Activity activity, WMLPageModel wmLPageModel) {
    Class<? extends Fragment> fragmentClz = null;
    Fragment fragment = null;

    if (wmLPageModel.getPageType() == WMLAppManifest.PageType.H5) {//h5,weex
      AppInstanceFactory appInstanceFactory = WMLRuntime.getInstance().getAppInstanceFactory(WMLAppType.WEEX);
      // The H5 fragment is chosen when the model was downgraded, when the enter URL is not a weex
      // URL, or when no weex instance factory exists. A weex fragment is made only when none of
      // these holds.
      if (wmLPageModel.isDowngrade || !CommonUtils.isWeexUrl(wmLPageModel.getEnterPageUrl()) || appInstanceFactory == null) {
        fragmentClz = pageActionbarProtocol ? WMH5PageFragment.class : WMH5Fragment.class;
      } else {
        fragmentClz = pageActionbarProtocol ? WMLWeexPageFragment.class : WMLWeexFragment.class;
      }

      Bundle args = new Bundle();
      args.putSerializable("key_page_model", wmLPageModel);
      fragment = Fragment.instantiate(activity, fragmentClz.getName(), args);
    } else if (wmLPageModel.getPageType() == WMLAppManifest.PageType.NATIVE) {//native
      if(wmLPageModel != null && !TextUtils.isEmpty(wmLPageModel.getPageUrl())) {
        // If no fragment class is registered for this URL, clazz is null and no fragment is
        // made.
        Class<? extends Fragment> clazz = getNativeFragmentClass(wmLPageModel.getPageUrl());
        Bundle args = new Bundle();
        args.putSerializable("key_page_model", wmLPageModel);
        if (clazz != null) {
          fragment = Fragment.instantiate(activity, clazz.getName(), args);
        }

      } else {//debug crash, release return null
        if(CommonUtils.isApkDebug()) {
          throw new RuntimeException("makeFragment: not support native url");
        }
      }
    } else {//rap
      // Any page type other than H5 and NATIVE ends up here.
      fragmentClz = pageActionbarProtocol ? WMLPageFragment.class : WMLFragment.class;
      Bundle args = new Bundle();
      args.putSerializable("key_page_model", wmLPageModel);
      fragment = Fragment.instantiate(activity, fragmentClz.getName(), args);
    }

    // May be null for an unregistered or empty native URL, so callers must check it.
    return fragment;
  }
}
