/*
 * Presenter for the horizontal "recommended for you" block. It reuses the shared music-list
 * presenter but gets its data from a RecommendDataLoader rather than paging. createListView builds
 * the adapter and the MusicVideoRecommendView together, and getView returns that view, so getView
 * is null until createListView has run. updateVisibility starts a load, and the loader reports
 * back through onSuccess or onFail, which show or hide the block depending on whether it holds any
 * items. Exposure checks start and stop with the scope's enter and exit callbacks.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music.list.IMusicListView;
import com.taobao.taopai.business.music.list.MusicListAdapter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;

import java.util.List;

public class MusicVideoRecommendPresenter extends AbstractMusicListPresenter implements
        IMusicListListener {

    private MusicVideoRecommendView recommendView;
    /**
     * Created in the constructor with this presenter as its listener, so results come back to
     * onSuccess and onFail below.
     */
    private RecommendDataLoader dataLoader;

    public MusicVideoRecommendPresenter(Context context, TaopaiParams taopaiParams, Intent intent) {
        super(context, taopaiParams);
        dataLoader = new RecommendDataLoader(intent, this);
    }

    @Override
    protected void loadPage() {
    }

    /**
     * A count of zero or more shows the loading state when the list is still empty, then asks the
     * loader for that many items. A negative count loads nothing and only sets visibility, for
     * example -1 with 0 items gives GONE.
     */
    public void updateVisibility(int totalRecommendNum) {
        if (totalRecommendNum >= 0) {
            if (adapter.getItemCount() == 0) {
                recommendView.showLoading();
            }
            dataLoader.loadRecommendList(totalRecommendNum);
        } else {
            if (adapter.getItemCount() == 0) {
                recommendView.setVisibility(View.GONE);
            } else {
                recommendView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View getView() {
        return recommendView;
    }

    @Override
    protected IMusicListView createListView() {
        // Item width is the screen width minus the recommend right-padding dimension. Casting
        // context to Activity means this presenter needs an Activity context.
        adapter = new MusicListAdapter((Utils.getScreenWidth((Activity) context) - ((int) context.getResources().getDimension(R.dimen.taopai_music_recommend_right_padding))), selectListener, likeClickListener);
        recommendView = new MusicVideoRecommendView(context, adapter, this);
        // Stores the recommend view in the inherited listView field and returns it, so the base
        // class and getView share the same instance.
        return listView = recommendView;
    }

    @Override
    public void onFail(String taopaiParams, String clientName) {
        // On failure, items already loaded stay visible and an empty block is hidden.
        recommendView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(MusicListBean mixMusicListBean) {
        List<MusicInfo> recommendList = mixMusicListBean.getMusicInfoList();
        // An empty result hides the block only if nothing was loaded before, so an earlier
        // non-empty batch stays on screen.
        if (recommendList == null || recommendList.isEmpty()) {
            if (adapter.getItemCount() == 0) {
                recommendView.setVisibility(View.GONE);
            }
        } else {
            // The view is made visible and switched to content before the items are added.
            recommendView.setVisibility(View.VISIBLE);
            recommendView.showContent();
            adapter.addDataList(recommendList);
        }
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        // Exposure checks run only while the page is in scope and are cancelled in
        // performExitScope.
        recommendView.checkExposure();
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        recommendView.cancelCheckExposure();
    }

    @Override
    protected String getPageName() {
        return "Page_VideoMusic";
    }

    @Override
    protected void updateLikeState(int position, MusicInfo musicInfo) {
        // Toggles the like flag locally and redraws just that item.
        musicInfo.hasLike = !musicInfo.hasLike;
        adapter.notifyItemChanged(position);
    }


}
