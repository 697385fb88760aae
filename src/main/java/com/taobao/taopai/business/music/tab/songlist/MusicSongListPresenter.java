/*
 * Presenter for the horizontal song-list row. It owns a generic adapter whose item views are
 * MusicSongItemView, with this presenter as their click listener. It also acts as the exposure
 * listener for the row's recycler view. setSongList fills the row or hides it. A tap opens the
 * category page with the bean and the entry params, and records a click stat. Each visible item
 * records an exposure stat.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.base.CommonRecycleViewAdapter;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.music.stat.MusicStatHelper;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

public class MusicSongListPresenter extends BasePresenter implements ISongListItemClickListener,
        ExposureDetectRecyclerView.OnItemExposureListener {

    private MusicSongListView listView;

    private CommonRecycleViewAdapter<MusicCategoryBean> adapter;

    private TaopaiParams params;

    public MusicSongListPresenter(Context context, TaopaiParams taopaiParams) {
        super(context);
        params = taopaiParams;
        // The factory creates one MusicSongItemView per view holder, and each one sends clicks
        // back here.
        adapter = new CommonRecycleViewAdapter<>(itemContext -> new MusicSongItemView(itemContext, this));
        listView = new MusicSongListView(context, adapter, this);
    }

    @Override
    public View getView() {
        return listView;
    }

    @Override
    public void onItemClick(int position, MusicCategoryBean bean) {
        Bundle bundle = new Bundle();
        // The category bean and the entry params travel in the bundle as Serializable values under
        // these keys.
        bundle.putSerializable("tp_music_category", bean);
        bundle.putSerializable("taopai_enter_param", params);
        // Navigation goes through the controller for this Activity, so context must be an
        // Activity.
        TPControllerInstance.getInstance((Activity) context)
                .nextTo(PageUrlConstants.MUSIC_CATEGORY_PAGE_URL, bundle, 5,
                        "musicCategory");
        // The click stat records the position and bean under the "Playlist_Selected" name on
        // "Page_VideoMusic".
        MusicStat.commitCategoryClick("Page_VideoMusic", position, params, "Playlist_Selected", bean);
    }

    @Override
    public void onItemVisible(RecyclerView recyclerView, int position) {
        // Ignores positions outside the adapter's current range, so exposure callbacks for stale
        // or negative positions record nothing.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        MusicStat.commitExposure(position, MusicStatHelper.buildCategoryStatParams(adapter.getItem(position)), params);
    }


    public void setSongList(List<MusicCategoryBean> songList) {
        // A null or empty list hides the whole row. Otherwise the row is shown and the items are
        // passed to the adapter.
        if (songList == null || songList.isEmpty()) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter.addDataList(songList);
        }
    }
}
