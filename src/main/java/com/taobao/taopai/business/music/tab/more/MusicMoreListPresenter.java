/*
 * Presenter for the "more" music list, which builds on the shared music-list presenter and
 * overrides a few of its steps. getView lazily wraps the inherited list view in a
 * MusicMoreListView so the list sits under a title. loadPage asks musicModel for the current page
 * and passes this presenter as the callback. onSuccess marks each returned item as coming from
 * "feeds" before handing the list to the base class.
 */
package com.taobao.taopai.business.music.tab.more;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

public class MusicMoreListPresenter extends AbstractMusicListPresenter {
    private View moreListView;

    public MusicMoreListPresenter(Context context, TaopaiParams taopaiParams) {
        super(context, taopaiParams);
    }

    @Override
    protected void updateLikeState(int position, MusicInfo musicInfo) {
        // Flips the local like flag and redraws only that row; no request is made here.
        musicInfo.hasLike = !musicInfo.hasLike;
        adapter.notifyItemChanged(position);
    }

    @Override
    public View getView() {
        // Built once and cached, so every getView call returns the same wrapper around the
        // inherited listView.
        if (moreListView == null) {
            moreListView = new MusicMoreListView(context, (View) listView);
        }
        return moreListView;
    }

    @Override
    protected void loadPage() {
        musicModel.requestNormalMusicList(0, currentPage, 200, this);
    }

    @Override
    public void onSuccess(int currentPage, int totalNum, List<MusicInfo> musicList) {
        if (musicList != null && !musicList.isEmpty()) {
            // Tags every item before super.onSuccess sees the list; a null or empty list is passed
            // on untouched.
            for (MusicInfo musicInfo : musicList) {
                musicInfo.dataFrom = "feeds";
            }
        }
        super.onSuccess(currentPage, totalNum, musicList);
    }

    @Override
    protected void addMusicList(List<MusicInfo> musicInfoList) {
        // Appends through the adapter call that also notifies a full data-set change.
        adapter.addDataListWithSetChanged(musicInfoList);
    }

    @Override
    protected String getPageName() {
        return "Page_VideoMusic";
    }
}
