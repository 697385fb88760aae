/*
 * Hosts a Weex page inside a fragment. onCreate reads the page URL and home flag from the page
 * model, and onCreateView builds a vertical layout holding a 1dp progress line before loadPage
 * starts an asynchronous render of that URL, with the entry URL's query parameters as init data.
 * Render callbacks append the rendered view below the progress line and hide the line on success.
 * On failure they report white-screen errors and ask the router to downgrade the page. Fragment
 * lifecycle events are forwarded to the current WXSDKInstance, and reload strips rendered views
 * before loading again.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.aliweex.bundle.UrlValidateToast;
import com.alibaba.aliweex.bundle.WXNestedInstanceInterceptor;
import com.alibaba.aliweex.utils.WXPrefetchUtil;
import com.alibaba.aliweex.utils.WXUtil;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WMLWeexFragment extends WMLBaseFragment implements IWXRenderListener {

  private WXSDKInstance mWxSDKInstance;
  private LinearLayout mRootView;
  private View mProgressLine;
  private int mScreenWidth;

  /**
   * Set only in onCreate, and only when a page model exists; otherwise it stays null and the
   * exception handler skips the downgrade.
   */
  private String url = null;
  private boolean isHome=false;
  private static String TAG=WMH5Fragment.class.getSimpleName();

  /**
   * Copies every query parameter of the enter URL into a JSON string. For example "...?a=1&b=x"
   * gives {"a":"1","b":"x"}. For a repeated key, Uri.getQueryParameter returns only the first
   * value, so "?a=1&a=2" yields "a":"1".
   */
  private String getInitData(){
    JSONObject data=new JSONObject();
    Uri uri=Uri.parse(mPageModel.getEnterUrl());

    Set<String> keys=uri.getQueryParameterNames();
    if (keys!=null){
      for (String key:keys){
        data.put(key,uri.getQueryParameter(key));
      }
    }

    return data.toJSONString();
  }

  /**
   * Destroys any previous instance before creating a new one, so reload never leaves two live
   * instances. The listener is registered before renderByUrl so every render callback reaches this
   * fragment.
   */
  private void loadPage() {
    if (mWxSDKInstance != null) {
      mWxSDKInstance.onActivityDestroy();
    }
    mWxSDKInstance = new WXSDKInstance(getContext());
    mWxSDKInstance.onActivityCreate();
    mWxSDKInstance.registerRenderListener(this);

    String bundleUrl=null;
    if (CommonUtils.isAliApp()){
      mWxSDKInstance
          .setNestedInstanceInterceptor(new WXNestedInstanceInterceptor(getContext(),new com
              .alibaba.aliweex.bundle.UrlValidatePresenter(getActivity()).getHandler()));
      // bundleUrl is assigned only in this branch; in the other branch it stays null.
      bundleUrl=WXPrefetchUtil.b(mWxSDKInstance,url);
    }else {
      mWxSDKInstance.setNestedInstanceInterceptor(new com.taobao.windmill.bundle.container.router
          .fragment.weex.WXNestedInstanceInterceptor(getContext(), new com.taobao.windmill
          .bundle.container.router.fragment.weex.UrlValidatePresenter(getActivity()).getHandler
          ()));
    }
    Map<String, Object> options = new HashMap<>();
    // An empty or null bundleUrl falls back to the page URL itself.
    options.put("bundleUrl", TextUtils.isEmpty(bundleUrl)?url:bundleUrl);
    // The render is asynchronous, so its result arrives later through onViewCreated,
    // onRenderSuccess or onException.
    mWxSDKInstance.renderByUrl(url, url, options, getInitData(), WXRenderStrategy.APPEND_ASYNC);
  }

  /**
   * Changes visibility only when it differs from the requested state. It needs onCreateView to
   * have created mProgressLine first.
   */
  private void showProgressLine(boolean show) {
    if (show) {
      if (mProgressLine.getVisibility() == View.GONE) {
        mProgressLine.setVisibility(View.VISIBLE);
      }
    } else {
      if (mProgressLine.getVisibility() == View.VISIBLE) {
        mProgressLine.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (mWxSDKInstance != null) {
      mWxSDKInstance.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Returns true when the Weex instance consumed the back event. Without an instance it returns
   * false, so the caller handles navigation.
   */
  public boolean onBackPressed() {
    if (mWxSDKInstance != null) {
      return mWxSDKInstance.onBackPressed();
    }
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mScreenWidth = CommonUtils.getScreenWidth();
    if (mPageModel!=null){
      url=mPageModel.getEnterPageUrl();
      isHome=mPageModel.isHomePage;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = new LinearLayout(getContext());
    mRootView.setOrientation(LinearLayout.VERTICAL);
    mProgressLine = new View(getContext());
    mProgressLine.setBackgroundColor(Color.parseColor("#FE5A00"));
    mProgressLine.setVisibility(View.GONE);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        CommonUtils.dp2px(1));
    mRootView.addView(mProgressLine, layoutParams);

    // The line stays visible until onRenderSuccess hides it.
    showProgressLine(true);
    loadPage();
    // The container is notified right after the asynchronous render is started, not after Weex
    // finishes rendering.
    if (getWMContainerContext()!=null){
      getWMContainerContext().onRenderSuccess();
    }
    return mRootView;
  }

  @Override
  public void onDestroy() {
    if (mWxSDKInstance != null) {
      mWxSDKInstance.onActivityDestroy();
    }
    // Any exception from the parent's onDestroy is logged and swallowed, so teardown never crashes
    // the host.
    try {
      super.onDestroy();
    } catch (Exception ex) {
      LogUtils.e(TAG, ex.getMessage(), ex);
    }
  }

  @Override
  public void onException(WXSDKInstance instance, String errCode, String msg) {
    // Only error codes classed as white-screen errors are reported; the downgrade below runs for
    // every exception.
    if (WMLUTUtils.Alarm.isWhiteScreenError(errCode)) {
      WMLUTUtils.Alarm.commitWhiteScreen(getWMContainerContext(),"weexPageEmpty",msg,mPageModel);
    }
    // getWMContainerContext() is checked for null before its router is used.
    if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null
        && !TextUtils.isEmpty(url)) {
      getWMContainerContext().getRouter().downgradeCurrentPage(url, mPageModel.isHomePage);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Showing or hiding the fragment is mapped onto instance resume or pause, as for activity
    // pause and resume.
    if (!hidden) {
      if (mWxSDKInstance != null) {
        mWxSDKInstance.onActivityResume();
      }
      // Page visibility and properties are reported only when this fragment and its parent are
      // both visible.
      if (isVisibleWithParent()) {
        WMLUTUtils.onFragmentVisible(this,mContext);
        WMLUTUtils.updatePageProperties(getActivity(),mContext,url,isHome);
      }
    } else {
      if (mWxSDKInstance != null) {
        mWxSDKInstance.onActivityPause();
      }
    }
  }

  @Override
  public void onPause() {
    if (mWxSDKInstance != null) {
      mWxSDKInstance.onActivityPause();
    }
    super.onPause();
  }

  @Override
  public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
  }

  @Override
  public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    showProgressLine(false);
  }

  @Override
  public void onResume() {
    if (mWxSDKInstance != null) {
      mWxSDKInstance.onActivityResume();
    }
    super.onResume();
    // The same visibility reporting as in onHiddenChanged, after the instance has resumed.
    if (isVisibleWithParent()) {
      WMLUTUtils.onFragmentVisible(this,mContext);
      WMLUTUtils.updatePageProperties(getActivity(),mContext,url,isHome);
    }
  }

  /**
   * Left empty without calling super, so no fragment state is saved here.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mWxSDKInstance != null) {
      mWxSDKInstance.onActivityStart();
    }
  }

  @Override
  public void onStop() {
    if (mWxSDKInstance != null) {
      mWxSDKInstance.onActivityStop();
    }
    super.onStop();
  }

  @Override
  public void onViewCreated(WXSDKInstance instance, View view) {
    // The rendered view is appended after the progress line at index 0; reload depends on that
    // order.
    mRootView.addView(view);
    // In both branches the same message string is shown when the check on url passes: through
    // UrlValidateToast in one and a short Toast in the other.
    if (CommonUtils.isAliApp()){
      if (com.alibaba.aliweex.bundle.UrlValidate.g(url)) {
        new UrlValidateToast(getContext(), view).a(null,
            "\u68c0\u6d4b\u5230\u8be5\u7f51\u5740\u4e3a\u5916\u90e8\u7f51\u7ad9\uff0c\u5916\u90e8\u7f51\u7ad9\u6253\u5f00\u53ef\u80fd\u5b58\u5728\u5b89\u5168\u9690\u60a3\uff0c\u8bf7\u6ce8\u610f\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u9690\u79c1",
            WXUtil.a(getActivity()));
      }
    }else {
      if (com.taobao.windmill.bundle.container.router.fragment.weex.UrlValidate.shouldShowInvalidUrlTips(url)) {
        Toast.makeText(getContext(),
            "\u68c0\u6d4b\u5230\u8be5\u7f51\u5740\u4e3a\u5916\u90e8\u7f51\u7ad9\uff0c\u5916\u90e8\u7f51\u7ad9\u6253\u5f00\u53ef\u80fd\u5b58\u5728\u5b89\u5168\u9690\u60a3\uff0c\u8bf7\u6ce8\u610f\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u9690\u79c1",
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void reload() {
    super.reload();
    // Keeps child 0, the progress line, and removes every rendered view. For example, with 3
    // children it removes 2 views starting at index 1.
    if (mRootView != null && mRootView.getChildCount() > 1) {
      mRootView.removeViews(1, mRootView.getChildCount() - 1);
    }
    loadPage();
  }

  @Override
  public WMLNavBar getNavBar() {
    return null;
  }
}
