/*
 * Presents the music category grid. It builds an adapter and its MusicCategoryView, can fetch
 * categories from the material service, filters and shows them, and opens the music detail page
 * when one is tapped. The adapter and view created in initView are the shared state.
 * showCategories is the one place that fills the adapter and sets visibility; both the request
 * callback and outside callers use it. With the two-argument constructor no request is made, so
 * the grid stays empty until the owner calls showCategories.
 */
package com.taobao.taopai.business.music.type;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicVerHelper;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryListPresenter extends BasePresenter {
    private MusicCategoryView categoryView;
    private MusicCategoryAdapter categoryAdapter;
    private TaopaiParams taopaiParams;
    /**
     * Default page name for statistics; the four-argument constructor replaces it.
     */
    private String pageName = "Page_VideoMusic";

    public MusicCategoryListPresenter(Context context, TaopaiParams params) {
        super(context);
        taopaiParams = params;
        // No request here, so categories must come from the caller through showCategories.
        initView(false);
    }

    public MusicCategoryListPresenter(Context context, TaopaiParams params, boolean shouldRequest, String pageName) {
        super(context);
        taopaiParams = params;
        this.pageName = pageName;
        initView(shouldRequest);
    }

    private void initView(boolean shouldRequest) {
        // selectListener is a field initializer, so it is already set when a constructor calls
        // initView.
        categoryAdapter = new MusicCategoryAdapter(selectListener);
        categoryView = new MusicCategoryView(context, categoryAdapter);
        if (shouldRequest) {
            MaterialCenter materialCenter = new MaterialCenter();
            IMusicTypeListListener listener = new IMusicTypeListListener() {
                @Override
                public void onFail(String s, String s1) {
                    Log.e("MusicCategoryListPresenter", "request category, " + s);
                    // Hiding the view hides the whole block, title included.
                    categoryView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(List<MusicCategoryBean> list) {
                    // Example: of entries typed "category", null with logo and name, null with an
                    // empty name, and any other string, only the first two are kept.
                    List<MusicCategoryBean> bizList = new ArrayList<>();
                    for (MusicCategoryBean categoryBean : list) {
                        // keep explicit categories, or untyped entries that have both a logo and a name
                        if (TextUtils.equals("category", categoryBean.type)
                                || (categoryBean.type == null && !TextUtils.isEmpty(categoryBean.logoUrl) && !TextUtils.isEmpty(categoryBean.name))) {
                            bizList.add(categoryBean);
                        }
                    }
                    // If nothing survives the filter, showCategories hides the view.
                    showCategories(bizList);
                }
            };
            // The music version is chosen from the business scene in the params.
            MusicTypeListParams param = new MusicTypeListParams(MusicVerHelper.getMusicVersion(taopaiParams.bizScene));
            param.setFlag(true);
            materialCenter.requestMusicTypeList(param, listener);
        }
    }

    private final OnCategorySelectListener selectListener = new OnCategorySelectListener() {
        @Override
        public void categorySelected(int position, MusicCategoryBean item) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("tp_music_category", item);
            bundle.putSerializable("taopai_enter_param", taopaiParams);

            // context is cast to Activity, so this presenter must be built with an Activity
            // context; the tapped item and the entry params go to the detail page in the bundle.
            TPControllerInstance.getInstance((Activity)context).nextTo(PageUrlConstants.MUSIC_DETAIL_PAGE_URL, bundle, 5, "musicDetail");

            // The tap is logged after navigation, under the page name set at construction.
            MusicStat.statCategoryMusicClick(pageName, position, taopaiParams, "Button-MusiClass", item);
        }
    };

    @Override
    public View getView(){
        return categoryView;
    }

    /**
     * Null or empty hides the view. Otherwise the data goes into the adapter first, because
     * MusicCategoryView turns a VISIBLE request into GONE while the adapter has no items.
     */
    public void showCategories(List<MusicCategoryBean> list){
        if (list == null || list.isEmpty()) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryAdapter.setDataList(list);
            categoryView.setVisibility(View.VISIBLE);
        }
    }
}
