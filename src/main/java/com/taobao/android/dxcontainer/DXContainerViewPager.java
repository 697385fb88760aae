/*
 * A ViewPager whose pages are the children of one model. bindData copies the child list, and the
 * adapter builds each page on demand. Each page is a new DXContainerEngine created with the outer
 * engine and fed that child model, and the page's root view is added to the pager. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged drops and rebuilds every live page
 * after each bindData.
 */
package com.taobao.android.dxcontainer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabcontent section: each child of its model is a page, shown by a container of
 * its own that shares the outer container's DinamicX engine.
 */
public class DXContainerViewPager extends ViewPager {
    private final DXContainerEngine engine;
    /**
     * A copy taken at bindData, so later changes to the model's children show only after the next
     * bindData.
     */
    private final List<DXContainerModel> pages = new ArrayList<>();
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call makes a fresh engine; destroyItem only removes the view, so a page that is
            // scrolled back to gets built again.
            DXContainerEngine page = new DXContainerEngine(getContext(), engine);
            page.a(pages.get(position));
            View view = page.d();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public DXContainerViewPager(Context context, DXContainerEngine engine) {
        super(context);
        this.engine = engine;
        setAdapter(adapter);
    }

    public void bindData(DXContainerModel model) {
        pages.clear();
        if (model != null && model.getChildren() != null) {
            pages.addAll(model.getChildren());
        }
        adapter.notifyDataSetChanged();
    }
}
