/*
 * Wraps the Weex page from the parent class in an inflated page layout with a navigation bar, but
 * only when a container context exists; otherwise the plain page is used and mNavBar stays null.
 * The nav bar receives the same start, resume, pause and stop events as the page. It also handles
 * back navigation, offering the event to the Weex instance before popping the router.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.container.R;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMLWeexPageFragment extends WMLWeexFragment implements IBackSelfFragment{
  private AppInfoModel mAppInfo;
  private WMLNavBar mNavBar;
  private IWMLNavBarService mNavBarService;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // With no container context, no nav bar is built, so every later use of mNavBar is guarded by
    // a null check.
    if (getWMContainerContext()==null){
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    mAppInfo=getWMContainerContext().getAppInfo();
    mNavBarService= WMLServiceManager.getService(IWMLNavBarService.class);

    // The parent builds its root view and starts loading the page before the nav bar layout is
    // inflated.
    View pageView=super.onCreateView(inflater, container, savedInstanceState);
    ViewGroup pageLayout = (ViewGroup) inflater.inflate(R.layout.wml_page_layout,
        container, false);
    mNavBar = (WMLNavBar) pageLayout.findViewById(R.id.navigatorBar);
    AppConfigModel.WindowModel windowModel=mPageModel.getWindow();
    mNavBar.init(mAppInfo,windowModel,mPageModel);
    mNavBarService.onPageShown(mNavBar,(IWMLContext) getWMContainerContext());
    // The page view fills the inflated layout, and setContainerView then gives the nav bar a
    // reference to it.
    pageLayout.addView(pageView,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    mNavBar.setContainerView(pageView);
    return pageLayout;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (mNavBar!=null){
      if (!hidden){
        mNavBar.onResume();
      }else {
        mNavBar.onPause();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mNavBar!=null){
      mNavBar.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mNavBar!=null){
      mNavBar.onResume();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mNavBar!=null){
      mNavBar.onStart();
    }
  }

  @Override
  public void onStop() {
    // The nav bar stops before the page, the reverse of onStart, where the page starts first.
    if (mNavBar!=null){
      mNavBar.onStop();
    }
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getWMContainerContext()==null){
      return;
    }
    mNavBar.loadData();
    // With no router, the activity finishes. Otherwise the Weex instance gets the back event
    // first, and the router pops only if the instance did not consume it.
    mNavBar.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getWMContainerContext()==null||getWMContainerContext().getRouter()==null){
          getActivity().finish();
          return;
        }
        if (!onBackPressed()){
          getWMContainerContext().getRouter().pop();
        }
      }
    });
    mNavBar.setOnCloseClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });
  }

  @Override
  public WMLNavBar getNavBar() {
    return mNavBar;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public boolean onBack() {
    return onBackPressed();
  }
}
