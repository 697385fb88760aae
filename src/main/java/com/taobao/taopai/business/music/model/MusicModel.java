/*
 * Turns the music panel's requests (catalogue pages, keyword search, liked list, categories, like
 * and unlike, track URL) into MaterialCenter calls and converts each reply into the panel's own
 * listener types. Three boolean flags keep the list requests from overlapping. A catalogue or
 * liked-list call made while one is pending returns without ever calling its listener. A search
 * call cancels the pending search instead. The listeners for the catalogue, liked list and
 * categories are kept in fields, which are overwritten by each accepted call and read back when
 * the reply arrives.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;

import java.util.List;

public class MusicModel implements IMusicRequest {

    private MaterialCenter materialCenter;
    /**
     * These hold the listener of the latest accepted request of each kind; the anonymous callbacks
     * read the field, not the argument, so a reply goes to whichever listener is stored when it
     * arrives.
     */
    private ITPMusicListListener musicListListener;
    private ITPMusicLikeListListener likeListListener;
    private ITPMusicCategoryListListener categoryListListener;
    /**
     * Set when a catalogue page request starts and cleared in both callbacks; while it is true,
     * requestNormalMusicList returns at once, so a second page request is dropped, not queued, and
     * its listener gets no callback.
     */
    private boolean listRequesting;
    /**
     * Same guard for the liked list, used by requestLikeList and cleared in both of its callbacks.
     */
    private boolean likeListRequesting;
    /**
     * Unlike the two guards above, this flag never blocks a search; it only tells the next search
     * to cancel the pending one first, so the latest keyword wins.
     */
    private boolean keywordRequesting;


    public MusicModel() {
        materialCenter = new MaterialCenter();
    }

    @Override
    public boolean isListRequesting() {
        return listRequesting;
    }

    @Override
    public void likeMusic(MusicInfo musicInfo, final MtopRequestListener<MusicLikeModel> listener) {
        // On failure, retCode and errorMsg are dropped and the caller gets onFailure(null); on
        // success the caller gets a new MusicLikeModel with result set to true.
        MusicLoveParams musicLoveParams = new MusicLoveParams(musicInfo.musicId, musicInfo.vendorType);
        materialCenter.loveMusic(musicLoveParams, new IMusicLoveListener() {
            @Override
            public void onFail(String retCode, String errorMsg) {
                listener.onFailure(null);
            }

            @Override
            public void onSuccess() {
                MusicLikeModel musicLikeModel = new MusicLikeModel();
                musicLikeModel.result = true;
                listener.onSuccess(musicLikeModel);
            }
        });
    }

    @Override
    public void loadMusicUrl(MusicInfo info, IMusicUrlListener listener) {
        // The request gets the argument itself, so each pending result reaches its own caller.
        MusicUrlParams musicUrlParams = new MusicUrlParams(info.musicId, info.vendorType);
        materialCenter.requestMusicUrl(musicUrlParams, listener);
    }

    @Override
    public void onDestroy() {
        materialCenter.destroy();
    }

    @Override
    public void requestCategoryData(ITPMusicCategoryListListener listener) {
        final MusicTypeListParams musicTypeListParams = new MusicTypeListParams();
        // Categories always bypass the cache, while the catalogue, liked list and search all ask
        // for it.
        musicTypeListParams.setUseCache(false);
        loadCategories(listener, musicTypeListParams);
    }


    @Override
    public void requestLikeList(int page, ITPMusicLikeListListener listener) {
        if (likeListRequesting) {
            return;
        }
        likeListRequesting = true;
        // The callbacks read this field rather than the argument.
        this.likeListListener = listener;
        final MusicLoveListParams musicLoveListParams = new MusicLoveListParams(page);
        musicLoveListParams.setUseCache(true);
        materialCenter.requestMusicLoveList(musicLoveListParams, new IMusicLoveListListener() {
            @Override
            public void onFail(String retCode, String errorMsg) {
                likeListRequesting = false;
                likeListListener.onFail(retCode);
            }

            @Override
            public void onSuccess(MusicListBean musicListBean) {
                likeListRequesting = false;
                // Page numbers come from the reply's page info, not from the page argument, so the
                // listener sees currentPage and totalPage as the server reports them.
                likeListListener.onSuccess(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, musicListBean.getMusicInfoList());
            }
        });
    }

    @Override
    public void requestNormalMusicList(int page, int pageSize, int categoryId, ITPMusicListListener listener) {
        if (listRequesting) {
            return;
        }
        listRequesting = true;
        this.musicListListener = listener;
        final MusicListParams musicListParams = new MusicListParams(pageSize, page);
        musicListParams.setUseCache(true);
        materialCenter.requestMusicList(musicListParams, new IMusicListListener() {
            @Override
            public void onFail(String retCode, String errorMsg) {
                listRequesting = false;
                musicListListener.onFail(retCode);
            }

            @Override
            public void onSuccess(MusicListBean musicListBean) {
                listRequesting = false;
                musicListListener.onSuccess(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, musicListBean.getMusicInfoList());
            }
        });
    }

    @Override
    public void unLikeMusic(MusicInfo musicInfo, final MtopRequestListener<MusicLikeModel> listener) {
        // Mirrors likeMusic: a failure reaches the caller as onFailure(null), and a success as a
        // MusicLikeModel with result true.
        MusicUnLoveParams musicLoveParams = new MusicUnLoveParams(musicInfo.musicId, musicInfo.vendorType);
        materialCenter.unLoveMusic(musicLoveParams, new IMusicUnLoveListener() {
            @Override
            public void onFail(String retCode, String errorMsg) {
                listener.onFailure(null);
            }

            @Override
            public void onSuccess() {
                MusicLikeModel musicLikeModel = new MusicLikeModel();
                musicLikeModel.result = true;
                listener.onSuccess(musicLikeModel);
            }
        });
    }

    public void requestSearchMusicList(String keyword, int page, int pageSize, final ITPMusicListListener listener) {
        if (keywordRequesting) {
            // The flag is only cleared by a callback, so cancelling here and then setting it again
            // keeps it true until the new search answers.
            materialCenter.cancelSearch();
        }
        keywordRequesting = true;
        // The four-argument form takes page, pageSize, category and keyword; a search has no category.
        final MusicListParams musicListParams = new MusicListParams(page, pageSize, 0, keyword);
        musicListParams.setUseCache(true);
        materialCenter.searchMusicList(musicListParams, new IMusicListListener() {
            @Override
            public void onFail(String retCode, String errorMsg) {
                keywordRequesting = false;
                // This search reports to the listener captured from its own argument, so
                // overlapping searches never share a listener field.
                listener.onFail(retCode);
            }

            @Override
            public void onSuccess(MusicListBean musicListBean) {
                keywordRequesting = false;
                listener.onSuccess(musicListBean.mPageInfo.currentPage, musicListBean.mPageInfo.totalPage, musicListBean.getMusicInfoList());
            }
        });
    }

    /**
     * 加载所有分类
     */
    private void loadCategories(ITPMusicCategoryListListener listener, MusicTypeListParams musicTypeListParams) {
        // Only the latest category listener is kept; a reply to an earlier call that is still
        // pending also goes to this one.
        categoryListListener = listener;
        materialCenter.requestMusicTypeList(musicTypeListParams, new IMusicTypeListListener() {
            @Override
            public void onFail(String retCode, String errorMsg) {
                categoryListListener.onFail();
            }

            @Override
            public void onSuccess(List<MusicCategoryBean> musicCategoryBeans) {
                // An empty category list is reported through the same argument-less onFail as a
                // request failure, so the listener cannot tell the two apart.
                if (musicCategoryBeans.size() > 0) {
                    categoryListListener.onSuccess(musicCategoryBeans);
                }else {
                    categoryListListener.onFail();
                }
            }
        });
    }
}
