/*
 * Sets up the tabbed beauty panel inside a given content view. It finds the tab bar and the pager,
 * builds filter, beauty and face type entries with localized names, and keeps only those the
 * params enable. The kept types go to a BeautyFilterAdapter, and the tab bar is linked to the
 * pager. trackCurrentTab lets the owner report the page showing now.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.view.NoGestureViewPager;

import java.util.ArrayList;
import java.util.List;

public class BeautyFilterWindow implements View.OnClickListener {

    private NoGestureViewPager viewPager;
    private BFTabBarLayout tabBarLayout;

    private final BeautyFilterAdapter adapter;

    private List<BeautyFilterType> types = new ArrayList<>();

    public BeautyFilterWindow(
            View beautyFilterContent,
            RecorderModel model,
            FaceTemplateManager faceTemplateManager,
            FilterManager filterManager, TaopaiParams params) {
        tabBarLayout = (BFTabBarLayout) beautyFilterContent.findViewById(R.id.tp_beauty_tab);
        viewPager = (NoGestureViewPager) beautyFilterContent.findViewById(R.id.tp_beauty_page);

        // The RecorderModel is passed in as the adapter's CompositorBridge.
        adapter = new BeautyFilterAdapter(model,faceTemplateManager, filterManager, params);

        Context context = beautyFilterContent.getContext();
        //滤镜
        BeautyFilterType filterType = new BeautyFilterType();
        filterType.name = context.getResources().getString(R.string.taopai_edit_filter);
        filterType.type = "filter";

        //美肤
        BeautyFilterType beautyType = new BeautyFilterType();
        beautyType.name = context.getResources().getString(R.string.taopai_edit_beauty);
        beautyType.type = "beauty";
        //瘦脸
        BeautyFilterType faceType = new BeautyFilterType();
        faceType.name = context.getResources().getString(R.string.taopai_edit_facetype);
        faceType.type = "face";

        // Filter is always the first type. Beauty and face are appended in that order only when
        // enabled, so the list holds one to three entries.
        types.add(filterType);
        tabBarLayout.setTabOne(filterType.name);


        if (params.hasFaceBeautifier()) {
          types.add(beautyType);
          tabBarLayout.setTabTwo(beautyType.name);
        }

        if (params.hasFaceReshaper()) {
          types.add(faceType);
          tabBarLayout.setTabThree(faceType.name);
        }

        // The tab bar is linked before the adapter is set; its own page-0 call highlights tab one.
        tabBarLayout.setViewPager(viewPager);

        adapter.setTypes(types);

        // An offscreen limit equal to the type count keeps every created page alive, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(types.size());
        viewPager.setAdapter(adapter);

    }

  @Override
  public void onClick(View view) {

  }

  public void trackCurrentTab() {
      if (adapter!= null && viewPager!=null){
        // Reports the page the pager shows now, through the adapter's position-based tracking.
        adapter.trackDependsOnPos(viewPager.getCurrentItem());
      }
  }
}
