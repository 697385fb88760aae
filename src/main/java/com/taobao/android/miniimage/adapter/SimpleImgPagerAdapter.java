/*
 * Builds ViewPager pages from a JSONArray of item objects, each rendered through a
 * PageViewItemLayout. Up to two extra pages can follow the data: a custom last view and a loading
 * view. getItemPosition always answers POSITION_NONE, so each notifyDataSetChanged makes the pager
 * rebuild every page. setData, setLastView, setLastLoadingView and deleteData all call it. The
 * click and translation listeners are copied into each item layout when that page is instantiated,
 * so pages built before a listener is set keep the old one.
 */
package com.taobao.android.miniimage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.ui.PageViewItemLayout;

public class SimpleImgPagerAdapter extends PagerAdapter {

    private String pageName;
    private JSONArray mDataList;

    public SimpleImgPagerAdapter(Context mContext, JSONArray dataList) {
        this.mContext = mContext;
        mDataList = dataList;
    }

    private String getPageName() {
        // Falls back to "Page_PicView" unless a name was given through setData(JSONArray, String).
        return TextUtils.isEmpty(pageName) ? "Page_PicView" : pageName;
    }

    // 数据之后追加显示的加载view和自定义末尾view
    private View mLastLoadingView;
    private View mLastView;

    private PageViewItemLayout.TranslationListener translationListener;

    public void setTranslationListener (PageViewItemLayout.TranslationListener translationListener) {
        this.translationListener = translationListener;
    }

    /**
     * Returns null without adding anything to the container when the item at this position is null
     * or an empty object.
     */
    @NonNull
    private Object getView(ViewGroup container, int position) {
        View contentView = null;
        JSONObject itemData = mDataList.getJSONObject(position);
        if (itemData == null || itemData.isEmpty()) {
            return contentView;
        }
        String type = itemData.getString("type");

        PageViewItemLayout pageViewItemLayout = new PageViewItemLayout(mContext);
        // The total passed to the item is getCount(), the page count including any extra pages,
        // not the number of data items.
        pageViewItemLayout.setData(getPageName(), itemData, position, getCount(), type, null);
        pageViewItemLayout.initView();
        pageViewItemLayout.setOnItemClickListener(mOnClickListener);
        pageViewItemLayout.setTranslationListener(translationListener);
        contentView = pageViewItemLayout.getView();
        container.addView(contentView);
        return contentView;
    }

    public void deleteData(String type, String picUrl) {
        JSONObject itemData;
        for (int i = 0; i < mDataList.size(); i++) {
            itemData = mDataList.getJSONObject(i);
            if (itemData == null) {
                continue;
            }
            // Only type "pic" matches, compared without case on both sides, while picUrl must
            // match exactly; the loop stops after removing the first match.
            if ("pic".equalsIgnoreCase(type) && type.equalsIgnoreCase(
                    itemData.getString("type")) && itemData.getString("picUrl").equals(picUrl)) {
                mDataList.remove(i);
                break;
            }
        }
        // Runs even when nothing was removed, which still rebuilds all pages.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    public int getDataSize() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    public int getPageCount() {
        // Each extra view set adds one page: for 5 items with both views set this gives 7, with
        // one of them 6, with neither 5; a null list gives 0.
        return mDataList != null ? (mLastView != null && mLastLoadingView != null ? mDataList.size() + 2 : (mLastView == null && mLastLoadingView == null ? mDataList.size() : mDataList.size() + 1)) : 0;
    }

    private int mCurrentPosition = -1;

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The slot right after the data goes to the custom last view when one is set, otherwise to
        // the loading view. With 5 items and both views set, page 5 is the last view and page 6
        // the loading view.
        if (position == mDataList.size() && mLastView != null) {
            mLastView.setTag("LAST_VIEW");
            container.addView(mLastView);
            return mLastView;
        } else if (position == (mDataList.size()) && mLastLoadingView != null) {
            mLastLoadingView.setTag("LOADING_VIEW");
            container.addView(mLastLoadingView);
            return mLastLoadingView;
        } else if (position == mDataList.size() + 1 && mLastLoadingView != null && mLastView != null) {
            mLastLoadingView.setTag("LOADING_VIEW");
            container.addView(mLastLoadingView);
            return mLastLoadingView;
        }

        return getView(container, position);
    }

    public boolean isShowCustomLastView() {
        return mLastView != null;
    }

    public boolean isShowLastLoadingView() {
        return mLastLoadingView != null;
    }

    public void onDestroy() {
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void setData(JSONArray jsonArray) {
        // The adapter keeps this array reference itself, so deleteData removes from the caller's
        // array as well.
        mDataList = jsonArray;
        notifyDataSetChanged();
    }

    public void setLastLoadingView(View lastLoadingView) {
        mLastLoadingView = lastLoadingView;
        notifyDataSetChanged();
    }

    public void setLastView(View lastView) {
        mLastView = lastView;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Repeated calls for the page already recorded return early; only a change of page updates
        // mCurrentPosition.
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
    }

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * Same as setData(JSONArray) but also sets the page name passed to every item layout.
     */
    public void setData(JSONArray mDataList, String pageName) {
        this.mDataList = mDataList;
        this.pageName = pageName;
        notifyDataSetChanged();
    }
}
