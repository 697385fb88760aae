/*
 * Runs the music search screen. It builds a search view that holds a category list and a
 * search-result list, keeps it hidden until show() is called, and passes the view's input events
 * on to the result presenter and to analytics. show() makes the view visible, raises the keyboard
 * and clears earlier results and the remembered keyword. onSearch then sends each keyword that
 * differs from the last one to the result presenter, while cancel hides the view and notifies the
 * window listener. The last submitted keyword is the only state kept between calls, and scope
 * enter and exit calls are passed on to the result presenter.
 */
package com.taobao.taopai.business.music.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.MusicListView;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.music.type.MusicCategoryListPresenter;
import com.taobao.taopai.business.ut.MusicPageTracker;

public class MusicSearchPresenter extends BasePresenter
    implements MusicSearchView.IMusicSearchCallback {
    private ISearchWindowCloseListener mWindowListener;
    private MusicSearchResultPresenter mSearchResultPresenter;
    private String mCurrentKeyWord;
    private MusicSearchView mSearchView;
    private MusicCategoryListPresenter mCategoryListPresenter;
    private TaopaiParams mTaopaiParams;
    private MusicPageTracker mUTPageTrack;

    public MusicSearchPresenter(Context context, TaopaiParams taopaiParams,
                                ISearchWindowCloseListener listener) {
        super(context);
        initView(taopaiParams, listener);
    }

    /**
     * The result and category presenters must exist before the view is built, because the view
     * constructor takes their views; the view starts GONE so nothing appears until show().
     */
    private void initView(TaopaiParams taopaiParams, ISearchWindowCloseListener listener) {
        this.mTaopaiParams = taopaiParams;
        mSearchResultPresenter = new MusicSearchResultPresenter(mContext, mTaopaiParams);
        mCategoryListPresenter =
            new MusicCategoryListPresenter(mContext, mTaopaiParams, true, "VideoMusicSearch");
        mWindowListener = listener;
        mSearchView = new MusicSearchView(mContext, mCategoryListPresenter.getView(),
            (MusicListView)mSearchResultPresenter.getView(), this);
        mSearchView.setVisibility(View.GONE);
        mUTPageTrack = new MusicPageTracker("Page_VideoMusicSearch", "new",
            "a211fk.musicsearch");
    }

    public void show() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.showKeyBoard();
        mSearchResultPresenter.clearResults();
        mCurrentKeyWord = null;
        // The context is cast to Activity here and in onClearButton, so the presenter needs an
        // Activity context or these calls throw ClassCastException.
        mUTPageTrack.track((Activity)mContext, mTaopaiParams);
    }

    @Override
    public View getView() {
        return mSearchView;
    }

    @Override
    public void onCancelSearch() {
        // The view and keyboard are hidden before the listener is told, so the listener runs with
        // the search window already closed.
        mSearchView.setVisibility(View.GONE);
        mSearchView.hideKeyBoard();
        mWindowListener.onSearchClose();
    }

    @Override
    public void onClearButton() {
        mSearchView.showKeyBoard();
        mSearchResultPresenter.clearResults();
        mCurrentKeyWord = null;
        // Unlike show(), which tracks the page with the params, clearing only calls trackPage.
        mUTPageTrack.trackPage((Activity)mContext);
    }

    @Override
    public void onScrollToBottom() {
        mSearchResultPresenter.onScrollToBottom();
    }

    /**
     * Repeated submissions of the same keyword are ignored, so no new request or stat event is
     * sent. Because mCurrentKeyWord is reset by show() and onClearButton(), submitting the last
     * keyword again after reopening or clearing starts a new search.
     */
    @Override
    public void onSearch(String keyword) {
        if (TextUtils.equals(keyword, mCurrentKeyWord)) {
            return;
        }
        mCurrentKeyWord = keyword;

        // A blank keyword clears results instead of searching, but the stat event is still sent.
        // For example, after show() the keyword is null; submitting "" differs from null, so it is
        // stored, results are cleared and "" is reported, and a second "" is then ignored.
        if (TextUtils.isEmpty(mCurrentKeyWord)) {
            mSearchResultPresenter.clearResults();
        } else {
            mSearchView.showLoading();
            mSearchResultPresenter.search(mCurrentKeyWord);
        }
        MusicStat.statSearch("Page_VideoMusicSearch", keyword, mTaopaiParams);
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        mSearchResultPresenter.performEnterScope();
    }

    @Override
    public void performExitScope() {
        // Leaving scope also hides the keyboard so it does not stay up over the next screen.
        super.performExitScope();
        mSearchResultPresenter.performExitScope();
        mSearchView.hideKeyBoard();
    }

    public boolean hasSearchResults() {
        return mSearchResultPresenter.hasResults();
    }

    /**
     * Called only from onCancelSearch, after the search view is already hidden.
     */
    public interface ISearchWindowCloseListener {
        void onSearchClose();
    }
}
