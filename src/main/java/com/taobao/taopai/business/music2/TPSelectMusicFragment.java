/*
 * Shows one page of a music picker list, either the user's liked tracks or one category, and loads
 * further pages as the list is scrolled to its end. Page 1 replaces the list and clears the
 * selection, while later pages append to it. Tapping an item selects it, fetches its audio URL
 * (kept per musicId in memory), downloads the file through the injected catalog's content cache
 * and plays it. Tapping the same item again deselects it. Confirming an item returns it and the
 * category name to the host activity. Like toggles go through the data service, and in liked-list
 * mode an unliked item is removed from the list.
 */
package com.taobao.taopai.business.music2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.taopai.business.DaggerDownloadableContentComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music2.adapter.MusicListAdapter;
import com.taobao.taopai.business.music2.adapter.OnLikeClickListener;
import com.taobao.taopai.business.music2.adapter.OnMusicSelectListener;
import com.taobao.taopai.business.music2.fragment.LazyFragment;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.music2.request.list.MusicListLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicListTagModel;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.io.File;
import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

public class TPSelectMusicFragment extends LazyFragment {
    /**
     * Package-private so the members injector in this package can set it; filled in onCreate and
     * needed by downLoadMp3File.
     */
    DownloadableContentCatalog catalog;
    private View mEmptyView;
    private TaopaiParams params;
    private RecyclerView mRecyclerView;
    private MusicListAdapter mMusicAdapter;
    /**
     * Read on every requestMusicList call, so setLike must run before loading to pick liked-list
     * mode over category mode.
     */
    private boolean mIsLike = false;
    /**
     * Becomes true after the first initData; before that, setCategory and refreshData only store
     * state and send no request.
     */
    private boolean mIsInit = false;
    private int mCategoryId = -1;
    /**
     * Blocks overlapping list requests; every list success and failure path clears it, or paging
     * would stop for good.
     */
    private boolean mIsRequesting = false;
    /**
     * Both stay -1 until the first response. The scroll listener loads page mCurrentPage + 1 only
     * while it is below mTotalPage: after page 2 of 3 it asks for page 3, and after page 3 of 3 it
     * asks for nothing.
     */
    private int mCurrentPage = -1;
    private int mTotalPage = -1;
    // 选中的音乐位置
    private int mSelectPosition = -1;
    // 当前选中的音乐信息
    private MusicInfo mSelectMusic;
    private DataService mDataService;
    private String categoryName = "推荐";
    private TrackRecyclerViewHelper helper;
    private LinearLayoutManager mListLayoutManager;
    private MtopRequestListener<MusicListLikeModel> mLikeListRequestListener = new MtopRequestListener<MusicListLikeModel>() {
        @Override
        public void onSuccess(MusicListLikeModel model) {
            mCurrentPage = model.pageNo;
            mTotalPage = model.maxPage;
            // Page 1 is a fresh list, so playback stops and the selection is dropped, because old
            // positions no longer point at the same items.
            if (mCurrentPage == 1) {
                // 更新音乐播放状态
                stopPlayer();
                mSelectMusic = null;
                mSelectPosition = -1;
                mRecyclerView.scrollToPosition(0);
                mMusicAdapter.updateMusics(model.model);
            } else {
                mMusicAdapter.addMusics(model.model);
            }
            mIsRequesting = false;
            refreshEmptyView();
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            onRequestFailure();
            mIsRequesting = false;
        }

        @Override
        public void onFailure(MtopResponse response) {
            onRequestFailure();
            mIsRequesting = false;
        }
    };

    /**
     * Unlike the liked-list callback, a successful category response does not call
     * refreshEmptyView; only the failure path does.
     */
    private void onMusicListResponse(MusicListTagModel model) {
        mCurrentPage = model.currentPage;
        mTotalPage = model.totalPage;
        if (mCurrentPage == 1) {
            // 更新音乐播放状态
            stopPlayer();
            mSelectMusic = null;
            mSelectPosition = -1;
            mRecyclerView.scrollToPosition(0);
            mMusicAdapter.updateMusics(model.module);
        } else {
            mMusicAdapter.addMusics(model.module);
        }
        mIsRequesting = false;
    }

    private void onMusicListFailure(Throwable e) {
        onRequestFailure();
        mIsRequesting = false;
    }

    private OnMusicSelectListener mMusicSelectListener = new OnMusicSelectListener() {
        @Override
        public void itemSelected(int position, MusicInfo info) {
            // 需要停止播放
            stopPlayer();
            // Tapping the already selected row deselects it; playback was already stopped above.
            if (mSelectPosition == position) {
                // 当前的音乐被取消选中
                mSelectPosition = -1;
                mSelectMusic = null;
                info.selected = false;
                info.state = 0;
                mMusicAdapter.notifyItemChanged(position);
                return;
            }
            // 以前的选中先关闭
            if (mSelectPosition != -1) {
                MusicInfo lastSel = mMusicAdapter.getItem(mSelectPosition);
                lastSel.selected = false;
                lastSel.state = 0;
                mMusicAdapter.notifyItemChanged(mSelectPosition);
            }
            // 更新选中
            info.selected = true;
            // State 1 holds while the URL and file are fetched; onMusicDownloadSuccess moves it to
            // 2.
            info.state = 1;
            mMusicAdapter.notifyItemChanged(position);
            mSelectPosition = position;
            mSelectMusic = info;
            // 去获取音乐地址
            getMusicUrl();
        }

        @Override
        public void musicSelected(int position, MusicInfo musicInfo) {
            Intent intent = new Intent();
            intent.putExtra("music_info", musicInfo);
            intent.putExtra("selected_category_name", categoryName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };


    private OnLikeClickListener mLikeClickListener = new OnLikeClickListener() {
        @Override
        public void onLikeClick(final int position, final MusicInfo musicInfo) {
            // The request direction comes from the current hasLike, but the flag itself flips only
            // when LikeRequestListener sees a successful result.
            LikeRequestListener listener = new LikeRequestListener(musicInfo, position);
            if (musicInfo.hasLike) {
                mDataService.doMusicUnlike(listener, musicInfo.musicId, musicInfo.type);
            } else {
                mDataService.doMusicLike(listener, musicInfo.musicId, musicInfo.type);
            }
            // The tracked value is "0" when removing a like and "1" when adding one, read before
            // the flag changes.
            TPUTUtil.SelectMusic.trackCollection(musicInfo.musicId, categoryName,
                musicInfo.hasLike ? "0" : "1", params);
        }
    };

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (helper != null) {
                    helper.trackVisibleItems();
                }
                // More data loads only when scrolling settles with the final item visible and no
                // list request is in flight.
                int lastVisibleItem = mListLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem == mListLayoutManager.getItemCount() - 1) {
                    if (mIsRequesting) {
                        return;
                    }
                    if (mCurrentPage < mTotalPage) {
                        requestMusicList(mCurrentPage + 1);
                    }
                }
            }

        }
    };

    /**
     * Maps musicId to audio URL for the fragment's lifetime, so reselecting a track skips the URL
     * request.
     */
    private HashMap<String, String> mMusicUrlMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.taopai_music_page;
    }

    @Override
    protected void initData() {
        if (mIsLike) {
            requestMusicList(1);
        } else {
            // Category mode waits for a category id; setCategory sends the first request once one
            // is set.
            if (mCategoryId != -1) {
                requestMusicList(1);
            }
        }
        mIsInit = true;
    }

    @Override
    public void lazyInitView(View rootView, Bundle savedInstanceState) {
        // The entry params are used by the adapter, by tracking and to get the channel id for
        // category requests.
        params = (TaopaiParams) this.getArguments().getSerializable("taopai_enter_param");
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.music_page_recycleview);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mMusicAdapter = new MusicListAdapter(params, MusicListAdapter.TYPE_MUSIC);
        mMusicAdapter.setSelectedListener(mMusicSelectListener);
        mMusicAdapter.setOnLikeListener(mLikeClickListener);
        // The RecyclerView's layout manager must be a LinearLayoutManager for this cast and for
        // the scroll paging.
        mListLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter(mMusicAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);
        // With no item animator, the many notifyItemChanged calls for state changes redraw rows
        // without change animations.
        mRecyclerView.setItemAnimator(null);
        mDataService = DataService.newInstance(getContext());

        helper = new TrackRecyclerViewHelper(mMusicAdapter, mListLayoutManager, mRecyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection here fills catalog before any view exists or any download can start.
        DaggerDownloadableContentComponent.builder().setContext(getContext()).setParams(new TaopaiParams()).get().inject(this);
    }

    @Override
    public void onPause() {
        // Clears the selection and stops playback so nothing keeps playing after the page leaves
        // the foreground.
        resetPlayState();
        stopPlayer();
        super.onPause();
    }

    public void refreshData() {
        // Reloads page 1; ignored until the first initData has run.
        if (!mIsInit) {
            return;
        }
        if (mIsLike) {
            requestMusicList(1);
        } else {
            if (mCategoryId != -1) {
                requestMusicList(1);
            }
        }
    }

    private void stopPlayer() {
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().resetCurrent();
        }
    }

    /**
     * Liked mode uses a callback listener and category mode a subscription; both lead to the
     * page-1-replaces or later-page-appends handling.
     */
    private void requestMusicList(int page) {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        if (mIsLike) {
            this.mDataService.getMusicLikeItemList(mLikeListRequestListener, page, 1);
        } else {
            mDataService.getMusic2ItemList(mCategoryId, page, ChannelCodeUtil.getChannelId(params)).subscribe(
                    model -> onMusicListResponse(model),
                    throwable -> onMusicListFailure(throwable));
        }
    }

    public void setCategory(int categoryId) {
        mCategoryId = categoryId;
        if (mIsInit) {
            requestMusicList(1);
        }
    }

    public void setLike(boolean isLike) {
        mIsLike = isLike;
    }

    private void getMusicUrl() {
        if (mSelectMusic == null) {
            return;
        }
        // A cached URL goes straight to download; otherwise the URL is requested and the response
        // handler caches it.
        if (mMusicUrlMap.containsKey(mSelectMusic.musicId)) {
            mSelectMusic.url = mMusicUrlMap.get(mSelectMusic.musicId);
            downLoadMp3File();
        } else {
            // 请求url
            mDataService.getMusicUrl(mSelectMusic.musicId, mSelectMusic.type).subscribe(
                    model -> onMusicUrlResponse(model),
                    throwable -> onMusicUrlFailure(throwable));
        }
    }

    private void onMusicUrlResponse(MusicUrlModel model) {
        // The URL may arrive after the user deselected the item, and then it is ignored.
        if (mSelectMusic != null && mSelectPosition != -1) {
            // An empty URL or id shows an error toast and caches nothing.
            if (!TextUtils.isEmpty(model.url) && !TextUtils.isEmpty(mSelectMusic.musicId)) {
                mSelectMusic.url = model.url;
                mMusicUrlMap.put(mSelectMusic.musicId, mSelectMusic.url);
                // 去下载mp3文件
                downLoadMp3File();
            } else {
                Toast.makeText(getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onMusicUrlFailure(Throwable throwable) {
        onRequestFailure();
    }

    private void downLoadMp3File() {
        // The item is captured now so the callback can compare it with whatever is selected when
        // the download ends. Example: select A, then B before A finishes; A's success sees
        // musicInfo != mSelectMusic and does not play.
        MusicInfo musicInfo = mSelectMusic;
        catalog.getContentCache().addFileToCache(7, musicInfo.musicId, musicInfo.url).subscribe((file, throwable) -> {
            // A non-null file means success; otherwise the throwable carries the error.
            if (file != null) {
                onMusicDownloadSuccess(musicInfo, file);
            } else {
                onMusicDownloadFailure(musicInfo, throwable);
            }
        });
    }

    private void onMusicDownloadFailure(MusicInfo musicInfo, Throwable throwable) {
        // An error toast appears only if the failed item is still the selected one.
        if (musicInfo == mSelectMusic) {
            Toast.makeText(getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void onMusicDownloadSuccess(MusicInfo musicInfo, File file) {
        // 判断是否需要播放
        if (mSelectMusic != null && mSelectPosition != -1
                && musicInfo == mSelectMusic) {
            // State 2 marks the row as downloaded; the saved path and row position go to the
            // player.
            mSelectMusic.state = 2;
            mSelectMusic.filePath = file.getAbsolutePath();
            mMusicAdapter.notifyItemChanged(mSelectPosition);
            MusicPlayManager.getInstance().play(mSelectMusic.filePath, false, mSelectPosition);
        }
    }

    private void onRequestFailure() {
        // getContext is null once the fragment is detached; the toast is then skipped but the
        // empty view is still updated.
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
        refreshEmptyView();
    }

    private void refreshEmptyView() {
        if (mMusicAdapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    public void resetPlayState() {
        // Acts only while a row is marked selected; it is called from onPause and is also public.
        if (mSelectMusic != null && mSelectPosition != -1 && mSelectMusic.selected) {
            mSelectMusic.selected = false;
            mSelectMusic.state = 0;
            mMusicAdapter.notifyItemChanged(mSelectPosition);
            mSelectPosition = -1;
            mSelectMusic = null;
        }
    }

    /**
     * Matches by object identity and scans linearly; returns -1 if the item is no longer in the
     * adapter.
     */
    private int indexOfMusic(MusicInfo info) {
        for (int i = 0; i < mMusicAdapter.getItemCount(); i++) {
            if (mMusicAdapter.getItem(i) == info) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the item and its row position as they were at click time.
     */
    private class LikeRequestListener implements MtopRequestListener<MusicLikeModel> {
        private MusicInfo musicInfo;
        private int position;

        public LikeRequestListener(MusicInfo musicInfo, int position) {
            this.musicInfo = musicInfo;
            this.position = position;
        }

        @Override
        public void onSuccess(MusicLikeModel model) {
            // A false result counts as a failure, and hasLike is left unchanged.
            if (model.result) {
                musicInfo.hasLike = !musicInfo.hasLike;
                // In category mode the row just redraws at the stored position.
                if (!mIsLike) {
                    mMusicAdapter.notifyItemChanged(position);
                } else {
                    // In liked mode an unliked item leaves the list. If it was selected, playback
                    // stops and the selection clears; otherwise the selected index is recomputed
                    // because removal shifts the rows below it.
                    if (!musicInfo.hasLike) {
                        if (musicInfo == mSelectMusic) {
                            stopPlayer();
                            mSelectMusic = null;
                            mSelectPosition = -1;
                        }
                        mMusicAdapter.removeMusic(musicInfo);
                        if (mSelectMusic != null) {
                            mSelectPosition = indexOfMusic(mSelectMusic);
                        }
                    }
                }
            } else {
                onRequestFailure();
            }
            refreshEmptyView();
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            onRequestFailure();
        }

        @Override
        public void onFailure(MtopResponse response) {
            onRequestFailure();
        }
    }
}
