/*
 * Drives the music selection screen. It creates the tab-list and search presenters, wraps their
 * views in a MusicSelectView, and routes that view's clicks to the right child. Create, destroy
 * and scope calls are passed on to both children after its own base handling. On close it builds
 * the activity result from two pieces of state: actionType, which starts as "none" and becomes
 * "clear" when the current music is cancelled, and likeChanged, which can be set from several
 * places.
 */
package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music.search.MusicSearchPresenter;
import com.taobao.taopai.business.music.tab.IMusicTabClickListener;
import com.taobao.taopai.business.music.tab.MusicListTabPresenter;
import com.taobao.taopai.business.ut.MusicPageTracker;
import com.taobao.taopai.material.MaterialCenter;

public class MusicSelectPresenter extends BasePresenter implements MusicSelectView.IViewCallback,
        MusicSearchPresenter.ISearchWindowCloseListener, IMusicTabClickListener {

    private MusicSelectView selectView;
    private MusicSearchPresenter searchPresenter;
    private MusicListTabPresenter listTabPresenter;
    private final TaopaiParams params;
    private MusicPageTracker pageTracker;

    private boolean likeChanged;
    /**
     * Holds one of the literals "none" or "clear", and is compared against those literals by
     * reference.
     */
    private String actionType = "none";

    public MusicSelectPresenter(Context context, TaopaiParams params, Intent extra) {
        super(context);
        this.params = params;
        // initComponents must run first because applyUsingMusic uses selectView, which it creates.
        initComponents(extra);
        applyUsingMusic();
    }

    private void initComponents(Intent extra) {
        // The material center is set up with the business line and scene before the child
        // presenters are created.
        MaterialCenter.init(context, params.bizLine, params.bizScene);
        pageTracker = new MusicPageTracker("Page_VideoMusic", "new", "a211fk.10471557");

        listTabPresenter = new MusicListTabPresenter(context, params, extra);
        searchPresenter = new MusicSearchPresenter(context, params, this);

        // The view is built last because it needs the views of both child presenters.
        selectView = new MusicSelectView(context, listTabPresenter.getView(),
                searchPresenter.getView(), this);
    }

    @Override
    public View getView() {
        return selectView;
    }

    @Override
    public void onCancelUseBtnClick() {
        actionType = "clear";
        selectView.hideUsingMusic();
    }

    @Override
    public void onCloseBtnClick() {
        // The flag stays true once set, and it also becomes true if the tab list has pending music
        // or the search presenter has results.
        likeChanged = likeChanged || listTabPresenter.hasPendingMusic() || searchPresenter.hasSearchResults();

        Intent data = new Intent();
        data.putExtra("action_type", actionType);
        data.putExtra("like_change", likeChanged);
        // For example, after a cancel the type is "clear" and the result is RESULT_OK; if nothing
        // was done it is RESULT_CANCELED. Either way the data carries both the action type and the
        // like flag.
        int resultCode = actionType != "none" ?
                Activity.RESULT_OK : Activity.RESULT_CANCELED;
        ((Activity) context).setResult(resultCode, data);
        ((Activity) context).finish();
    }

    @Override
    public void onLikeClick() {
        listTabPresenter.onLikeClick();
    }

    @Override
    public void onRecommendClick() {
        listTabPresenter.onRecommendClick();
    }

    @Override
    public void onSearchBtnClick() {
        searchPresenter.show();
        selectView.hideUsingMusic();
        selectView.hideMusicSearchButton();
    }

    @Override
    public void onSearchClose() {
        selectView.showMusicSearchButton();
        // The using-music bar comes back after search only when a name was supplied and the user
        // has not cleared it.
        if (!TextUtils.isEmpty(params.mUsingMusicName)) {
            if (actionType == "none") {
                selectView.showUsingMusic();
            }
        }
    }

    @Override
    public void performCreate() {
        super.performCreate();
        listTabPresenter.performCreate();
        searchPresenter.performCreate();
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        listTabPresenter.performDestroy();
        searchPresenter.performDestroy();
        // The shared player singleton is released when this screen is destroyed.
        MusicPlayManager.getInstance().release();
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        listTabPresenter.performEnterScope();
        searchPresenter.performEnterScope();

        pageTracker.onPageEnter((Activity) context, params);
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        listTabPresenter.performExitScope();
        searchPresenter.performExitScope();
        // Clears the singleton's play listener so playback events are not delivered here while the
        // screen is out of scope.
        MusicPlayManager.getInstance().setPlayListener(null);
        pageTracker.onPageExit((Activity) context);
    }

    /**
     * Overwrites the flag rather than OR-ing it; the activity calls this with the flag returned by
     * a child screen.
     */
    public void setLikeChanged(boolean likeChanged) {
        this.likeChanged = likeChanged;
    }

    /**
     * With no current music name the bottom bar is hidden; otherwise the bar shows the name and
     * keeps its default visibility.
     */
    private void applyUsingMusic() {
        if (!TextUtils.isEmpty(params.mUsingMusicName)) {
            selectView.setUsingMusic(params.mUsingMusicName);
        } else {
            selectView.hideUsingMusic();
        }
    }

}
