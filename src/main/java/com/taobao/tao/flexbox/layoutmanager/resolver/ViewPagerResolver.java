/*
 * Shows a repeat template as the pages of a ViewPager. The first child is a root group whose own
 * first child carries the repeat expression. Each update evaluates that expression to a JSONArray,
 * lets the root group expand the template, then moves the resulting children out of the root into
 * a new adapter, one resolver per page. On the next update those resolvers are put back under the
 * root before it is rebuilt. Page changes can be announced through a local broadcast named by the
 * indicator attribute.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class ViewPagerResolver extends ViewGroupResolver {

    private ViewPager mViewPager;
    /**
     * Hides the inherited data field inside this class. It holds the evaluated repeat array, or
     * null when the expression did not yield a JSONArray.
     */
    private JSONArray data;
    private String repeat;
    private ViewPagerAdapter mAdapter;

    private ViewGroupResolver rootResolver;

    public final static String KEY_INDICATOR = "indicator";
    public final static String KEY_POSITION = "position";

    @Keep
    public ViewPagerResolver(Context context) {
        super(context);
    }


    @Override
    public View onCreateView() {
        mViewPager = new ViewPager(context);
        return mViewPager;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    /**
     * Renders only this view; unlike ViewGroupResolver.render, children are not rendered here.
     */
    @Override
    protected void render(boolean pager) {
        doRender(pager);
    }

    @Override
    public RepeatResult updateViewHierarchy(JSONObject data) {
        // The first child must be a group with at least one child, or get(0) throws. The root and
        // its repeat are looked up once and reused on later updates.
        if (rootResolver == null) {
            rootResolver = (ViewGroupResolver) getChildren().get(0);
            repeat = rootResolver.getChildren().get(0).getRepeat();
        }
        // The previous adapter removed its page resolvers from the root, so they are re-added
        // before the root is updated again.
        if (mAdapter != null && mAdapter.mChildrenResolvers != null) {
            for (BaseViewResolver resolver : mAdapter.mChildrenResolvers) {
                rootResolver.addChild(resolver);
            }
        }
        // Without a repeat expression nothing is rebound and the existing adapter is kept.
        if (repeat != null) {
            Object object = DataBinding.evaluateExpression(repeat, data, options, index, filterHandler);
            if (object != null && object instanceof JSONArray) {
                this.data = (JSONArray) object;
                doBindDataInternal(data);
                setupViewParams();
                applyStyleForNode();
            } else {
                this.data = null;
                doBindDataInternal(data);
                setupViewParams();
                applyStyleForNode();
            }
            // Built after binding, so the adapter is given the freshly evaluated array.
            mAdapter = new ViewPagerAdapter(this.data, data);
        }
        // Returning null gives the parent no clones to add or remove.
        return null;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return false;
    }


    @Override
    protected void applyAttrForView(HashMap boundDataMap) {
        super.applyAttrForView(boundDataMap);
        if (boundDataMap != null) {
            // The indicator value is used as the broadcast action; a missing or empty value
            // disables the broadcast.
            final String indicator = Util.asString(boundDataMap.get(KEY_INDICATOR));

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (!TextUtils.isEmpty(indicator)) {
                        Intent intent = new Intent(indicator);
                        intent.putExtra(KEY_POSITION, position);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
        // The adapter is set on every call, even when boundDataMap is null.
        mViewPager.setAdapter(mAdapter);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        private JSONArray mData;
        private List<BaseViewResolver> mChildrenResolvers;

        /**
         * Runs the root's update so its repeat expands, snapshots the root's children as page
         * resolvers, then detaches them again; getChildren().get(0) is the same root.
         */
        public ViewPagerAdapter(JSONArray arrayData, JSONObject data) {
            mData = arrayData;
            rootResolver.updateViewHierarchy(data);
            ArrayList<BaseViewResolver> c = rootResolver.getChildren();
            mChildrenResolvers = new ArrayList<>();
            mChildrenResolvers.addAll(c);

            for (BaseViewResolver child : mChildrenResolvers) {
                getChildren().get(0).removeChild(child);
            }
        }

        @Override
        public int getCount() {
            // The page count follows the array, not mChildrenResolvers, while instantiateItem
            // indexes both lists by the same position.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseViewResolver viewResolver = mChildrenResolvers.get(position);
            Object obj = mData.get(position);
            JSONObject data = null;
            // Items that are not objects are wrapped under the key "." so the page still binds a
            // JSONObject.
            if (obj instanceof JSONObject) {
                data = (JSONObject) obj;
            } else {
                data = new JSONObject();
                data.put(".", obj);
            }
            viewResolver.bindData(data);
            container.addView(viewResolver.getView());
            return viewResolver.getView();

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
