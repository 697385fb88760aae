/*
 * Base presenter for a paged music list. It builds the list view and adapter, asks subclasses to
 * load pages through loadPage, and receives the results as the list listener. It also manages a
 * single selected item, which is previewed by resolving its URL, downloading the file and playing
 * it. Selection lives in selectedIndex and selectedMusic and in each item's selected and state
 * fields (0 idle, 1 loading, 2 playing). The URL and download callbacks check that their item is
 * still the selected one before they act. Choosing an item finishes the hosting Activity with that
 * music and reports whether any like changed.
 */
package com.taobao.taopai.business.music.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicDownloadHelper;
import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music.model.ITPMusicLikeListListener;
import com.taobao.taopai.business.music.model.ITPMusicListListener;
import com.taobao.taopai.business.music.model.MusicModel;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music.request.like.MusicLikeModel;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.music.tab.IMusicLikeListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class AbstractMusicListPresenter
        extends BasePresenter
        implements ITPMusicListListener, ITPMusicLikeListListener,
        MusicDownloadHelper.IMusicDownloadCallback, ExposureDetectRecyclerView.OnItemExposureListener,
        IMusicLikeListener {

    /**
     * 请求第一页的时候的页面pageNo
     */
    private static final int FIRST_PAGE_INDEX = 1;

    /**
     * Set after any successful like or unlike response, even when the server reports no change,
     * and passed into the result intent.
     */
    private boolean likeChanged;

    private MusicInfo selectedMusic;

    protected IMusicListView listView;

    protected MusicListAdapter adapter;
    protected MusicModel musicModel;
    private MusicDownloadHelper downloadHelper;
    private IMusicLikeListener likeListener;
    /**
     * -1 means nothing is selected; otherwise it is the adapter position of selectedMusic.
     */
    private int selectedIndex = -1;
    protected int currentPage = FIRST_PAGE_INDEX;
    /**
     * Stays at -1 until the first page arrives, so scrolling to the bottom loads nothing before
     * then.
     */
    protected int pageCount = -1;
    protected TaopaiParams params;

    /**
     * Maps musicId to the resolved listen URL, so selecting a track a second time skips the URL
     * request.
     */
    private final HashMap<String, String> urlCache = new HashMap<>();

    protected final OnMusicSelectListener selectListener = new OnMusicSelectListener() {
        @Override
        public void itemClicked(int position, MusicInfo musicInfo) {
            toggleItem(position, musicInfo);
        }

        @Override
        public void musicSelected(int position, MusicInfo musicInfo) {
            returnSelectedMusic(musicInfo);
        }
    };

    protected final OnLikeClickListener likeClickListener = this::onLikeClicked;

    public AbstractMusicListPresenter(Context context, TaopaiParams params) {
        super(context);
        // createListView runs first and builds the adapter and view that later callbacks use;
        // initModels then supplies params, the model and the download helper.
        createListView();
        initModels(params);
    }

    private void onLikeClicked(int position, MusicInfo musicInfo) {
        LikeRequestListener callback = new LikeRequestListener(musicInfo, position);
        // hasLike still holds the value from before the click; it changes only after the server
        // answers.
        if (musicInfo.hasLike) {
            musicModel.unLikeMusic(musicInfo, callback);
        } else {
            musicModel.likeMusic(musicInfo, callback);
        }
        // Reports "0" for an unlike and "1" for a like, based on the state before the request.
        MusicStat.statCollectionClick(getPageName(), musicInfo.musicId, "recommend",
                musicInfo.hasLike ? "0" : "1", params, getStatParams());
    }

    private void startDownload() {
        downloadHelper.download(selectedMusic);
    }

    private void resolveMusicUrl() {
        if (selectedMusic == null) {
            return;
        }
        // A cached URL lets the download start at once, without a request.
        if (urlCache.containsKey(selectedMusic.musicId)) {
            selectedMusic.url = urlCache.get(selectedMusic.musicId);
            startDownload();
        }else {
            // Captured so that a late response for an item that is no longer selected is dropped;
            // the comparison is by reference.
            final MusicInfo requested = selectedMusic;
            IMusicUrlListener listener = new IMusicUrlListener() {
                @Override
                public void onFail(String errorCode, String errorMsg) {
                    showLoadError();
                }

                @Override
                public void onSuccess(MusicItemBean musicBean) {
                    if (requested == selectedMusic) {
                        onUrlLoaded(musicBean.listenUrl);
                    }
                }
            };
            musicModel.loadMusicUrl(selectedMusic, listener);
        }
    }

    private class LikeRequestListener implements MtopRequestListener<MusicLikeModel> {

        private final MusicInfo musicInfo;
        private final int position;

        public LikeRequestListener(MusicInfo musicInfo, int position) {
            this.musicInfo = musicInfo;
            this.position = position;
        }
        @Override
        public void onSuccess(MusicLikeModel musicLikeModel) {
            // A result of false counts as a failure, but likeChanged is still set below.
            if (musicLikeModel.result) {
                // The subclass updates its own state first, so the listener receives hasLike as it
                // stands afterwards.
                updateLikeState(position, musicInfo);
                if (likeListener != null) {
                    likeListener.onMusicLikeChanged(musicInfo.musicId, musicInfo.hasLike);
                }
            } else {
                showLoadError();
            }
            likeChanged = true;
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            showLoadError();
        }

        @Override
        public void onFailure(MtopResponse response) {
            showLoadError();
        }
    }

    private void showLoadError() {
        Toast.makeText(context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
    }

    private void clearSelection() {
        if (selectedMusic != null && selectedIndex != -1) {
            // Only an item still marked selected is reset; otherwise the selection fields are left
            // as they are.
            if (selectedMusic.selected) {
                selectedMusic.selected = false;
                selectedMusic.state = 0;
                adapter.notifyItemChanged(selectedIndex);
                selectedIndex = -1;
                selectedMusic = null;
            }
        }
    }

    private void stopPlayback() {
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().stop();
        }
    }

    protected Map<String, String> getStatParams() {
        return Collections.emptyMap();
    }

    protected IMusicListView createListView() {
        adapter = new MusicListAdapter(selectListener, likeClickListener);
        listView = new MusicListView(context, adapter, this);
        // Retry shows the loading state and asks the subclass to load currentPage again.
        listView.setErrorRetryListener(() -> {
            listView.showLoading();
            loadPage();
        });
        listView.setScrollToBottomListener(this::onScrollToBottom);
        return listView;
    }

    public boolean isLikeChanged() {
        return likeChanged;
    }

    @Override
    public View getView() {
        return (View) listView;
    }

    public void clearList() {
        adapter.setDataList(Collections.emptyList());
    }

    @Override
    public void onDownloadFail(MusicInfo musicInfo) {
        // A failure for an item that is no longer selected shows nothing.
        if (musicInfo == this.selectedMusic) {
            Toast.makeText(context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadSuccess(MusicInfo musicInfo) {
        if (selectedMusic != null && selectedIndex != -1) {
            if (musicInfo == selectedMusic) {
                // playing
                selectedMusic.state = 2;
                selectedMusic.filePath = musicInfo.filePath;
                // The row refresh runs 200 ms later, and the lambda reads selectedIndex when it
                // runs, not when it is posted.
                UIPoster.postDelayed(()->adapter.notifyItemChanged(selectedIndex), 200);
                MusicPlayManager.getInstance().play(selectedMusic.filePath, false, selectedIndex);
            }
        }
    }

    @Override
    public void onFail(String message) {
        // With no rows yet, the full-screen error view with its retry handler is shown instead of
        // a toast.
        if (adapter.getItemCount() == 0) {
            listView.showError();
        } else {
            if (currentPage > FIRST_PAGE_INDEX) {
                // Undoes the increment from onScrollToBottom so the next scroll asks for the same
                // page again; e.g. a failed page 3 sets currentPage back to 2.
                currentPage--;
            }
            ToastUtil.showToast(context,
                    context.getResources().getString(R.string.taopai_music_error_retry));
        }
    }

    @Override
    public void onItemVisible(RecyclerView recyclerView, int position) {
        // getItem would return null past the end, and negative positions would throw, so both are
        // excluded.
        if (position >= 0 && position < adapter.getItemCount()) {
            MusicInfo musicInfo = adapter.getItem(position);
            MusicStat.statMusicExposure(getPageName(), musicInfo, getStatParams(), params);
        }
    }

    @Override
    public void onMusicLikeChanged(String musicId, boolean like) {
        // Only the first row with this musicId is updated.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MusicInfo musicInfo = adapter.getItem(i);
            if (TextUtils.equals(musicInfo.musicId, musicId)) {
                musicInfo.hasLike = like;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void onScrollToBottom() {
        // While a request is in flight, further scroll events are ignored, so the page counter is
        // not advanced twice.
        if (musicModel.isListRequesting()) {
            return;
        }
        // For example, with pageCount 4 and currentPage 4 nothing more loads; with currentPage 2
        // it becomes 3 before loadPage is called.
        if (currentPage < pageCount) {
            currentPage++;
            loadPage();
        }
    }

    @Override
    public void onSuccess(int pageIndex, int pageCount, List<MusicInfo> musicInfoList) {
        // A null or empty result shows the empty state, whichever page it was for.
        if (musicInfoList == null || musicInfoList.isEmpty()) {
            listView.showEmpty();
        } else {
            listView.showContent();
            // The page index from the response replaces the local counter.
            currentPage = pageIndex;
            this.pageCount = pageCount;
            // Page one replaces the list; later pages are appended to it.
            if (currentPage == FIRST_PAGE_INDEX) {
                adapter.setDataList(musicInfoList);
            } else {
                addMusicList(musicInfoList);
            }
        }
    }

    @Override
    public void performCreate() {
        super.performCreate();
        listView.showLoading();
        loadPage();
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        MusicPlayManager.getInstance().release();
        downloadHelper.cancel();
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        listView.checkExposure();
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        // Exposure checks stop here and start again in performEnterScope.
        listView.cancelCheckExposure();
        clearSelection();
        stopPlayback();
    }

    private void deselectItem(int position, MusicInfo musicInfo) {
        selectedIndex = -1;
        selectedMusic = null;
        musicInfo.selected = false;
        musicInfo.state = 0;
        adapter.notifyItemChanged(position);
    }

    private void toggleItem(int position, MusicInfo musicInfo) {
        // Any preview stops before the selection changes, both when switching rows and when
        // deselecting.
        stopPlayback();

        // Tapping the selected row a second time deselects it.
        if (selectedIndex == position) {
            deselectItem(position, musicInfo);
        } else {
            selectItem(position, musicInfo);
        }

        MusicStat.statAuditionMusic(getPageName(), musicInfo, getStatParams(), params);
    }

    private void selectItem(int position, MusicInfo musicInfo) {
        // The previous row is reset to idle; the null check covers an index beyond the current
        // list.
        if (selectedIndex != -1 && adapter.getItem(selectedIndex) != null) {
            adapter.getItem(selectedIndex).selected = false;
            adapter.getItem(selectedIndex).state = 0;
            adapter.notifyItemChanged(selectedIndex);
        }

        musicInfo.selected = true;
        selectedIndex = position;
        selectedMusic = musicInfo;
        // A file already on disk plays without downloading.
        if (!TextUtils.isEmpty(selectedMusic.filePath)
                && new File(selectedMusic.filePath).exists()) {
            // 已经播放过的直接播放
            musicInfo.state = 2;
            MusicPlayManager.getInstance().play(selectedMusic.filePath, false, selectedIndex);
        }else {
            // loading
            musicInfo.state = 1;
            // The download starts once the URL is known, either from the cache or from the
            // request.
            resolveMusicUrl();
        }
        // The refresh runs in both branches so the row shows its new state.
        adapter.notifyItemChanged(position);
    }

    public void setLikeListener(IMusicLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    protected void addMusicList(List<MusicInfo> musicInfoList) {
        adapter.addDataList(musicInfoList);
    }

    public void checkExposure() {
        this.listView.checkExposure();
    }

    private void onUrlLoaded(String url) {
        // Ignored when the selection was cleared while the URL was loading.
        if (selectedMusic != null && selectedIndex != -1) {
            // Both a URL and a musicId are needed, because the id is the cache key.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(selectedMusic.musicId)) {
                selectedMusic.url = url;
                urlCache.put(selectedMusic.musicId, url);
                startDownload();
            }else {
                Toast.makeText(context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initModels(TaopaiParams params) {
        this.params = params;
        musicModel = new MusicModel();
        downloadHelper = new MusicDownloadHelper(this);
    }

    private void returnSelectedMusic(MusicInfo musicInfo) {
        // The context must be an Activity; the result carries the music, the category and whether
        // any like changed.
        Intent result = MusicResultHelper.createResultIntent(musicInfo, getCategory(), likeChanged);
        ((Activity)context).setResult(Activity.RESULT_OK, result);
        ((Activity)context).finish();
        MusicStat.statMusicSelected(getPageName(), musicInfo, getStatParams(), params);
    }

    protected String getCategory() {
        // Subclasses override this to tag the result with their own category.
        return "no_category";
    }

    /**
     * Called with the row's position and item after the server confirms a like or unlike.
     */
    abstract protected void updateLikeState(int position, MusicInfo musicInfo);
    abstract protected String getPageName();
    /**
     * Called on create, on error retry, and after onScrollToBottom advances currentPage.
     */
    abstract protected void loadPage();

}
