/*
 * A music picker screen: a grid of categories above a two-tab pager of TPSelectMusicFragment
 * pages, recommended songs and favourites. onCreate builds the views, then requests the category
 * list. The first category names and configures the recommended tab, and the rest fill the grid.
 * Tapping a category opens a category page for result with request code 5, and an OK result from
 * it is passed back to this screen's caller. Switching pages stops playback and refreshes the page
 * now shown.
 */
package com.taobao.taopai.business.music2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.play.IAudioPlayListener;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music2.adapter.MusicCategoryAdapter;
import com.taobao.taopai.business.music2.adapter.MusicFragmentAdapter;
import com.taobao.taopai.business.music2.adapter.OnCategorySelectListener;
import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.ut.MusicPageTracker;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TPSelectMusicActivity extends ShareBaseActivity {

    /**
     * Callers read these from the Intent they get in onActivityResult, which is the Intent this
     * activity forwards from the category page.
     */
    public static String getSelectedCategoryName(Intent data) {
        return (String) data.getSerializableExtra("selected_category_name");
    }

    public static MusicInfo getSelectedMusic(Intent data) {
        return (MusicInfo) data.getSerializableExtra("music_info");
    }

    private Context mContext;
    private ImageView mCloseBtn;
    private RecyclerView mCategoryList;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private DataService mDataService;

    private MusicCategoryAdapter mCategoryAdapter;
    private TextView mTypeTipTextView;
    private TaopaiParams params;

    /**
     * Holds the category request; it is disposed in onDestroy, and the response handler checks it
     * so a late response is ignored.
     */
    private CompositeDisposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        mDataService = DataService.newInstance(this);
        disposable = new CompositeDisposable();

        mContext = this;
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Stays null when the extra is absent, and is passed unchecked to the page and click
            // trackers.
            params = (TaopaiParams) getIntent().getSerializableExtra("taopai_enter_param");
        }
        // initListeners needs mCloseBtn from initViews, and the response from requestData uses the
        // fragments and tabs that initViews creates, so this order must hold.
        setContentView(R.layout.taopai_select_music_activity);
        initViews();
        initListeners();
        requestData();

    }

    private void initListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        mCloseBtn = findViewById(R.id.btnClose);

        mCategoryList = findViewById(R.id.music_category);
        mTabLayout = findViewById(R.id.music_tabs);

        // Four category cells per row; CategoryDecoration uses whole-list positions, giving about
        // 5 dp between neighbours.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mCategoryList.setLayoutManager(gridLayoutManager);
        mCategoryList.addItemDecoration(new CategoryDecoration(ScreenUtils.dpToPx
                (this, 5)));

        mTypeTipTextView = findViewById(R.id.music_type_tip);
        mTypeTipTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mCategoryAdapter = new MusicCategoryAdapter();
        mCategoryAdapter.setSelectedListener(mCategorySelected);
        mCategoryList.setAdapter(mCategoryAdapter);

        mViewPager = findViewById(R.id.music_viewpager);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        MusicFragmentAdapter adapter = new MusicFragmentAdapter(getSupportFragmentManager());

        // Both pages get the launching Intent's extras. setLike is false for page 0 and true for
        // page 1, which the titles below label as recommended songs and favourites.
        mMusicFragment = new TPSelectMusicFragment();
        mMusicFragment.setArguments(getIntent().getExtras());
        mMusicFragment.setLike(false);

        mLikeFragment = new TPSelectMusicFragment();
        mLikeFragment.setArguments(getIntent().getExtras());
        mLikeFragment.setLike(true);

        // The order of addFragment fixes the page indices: 0 is mMusicFragment and 1 is
        // mLikeFragment, which onResume and onPageSelected rely on.
        adapter.addFragment(mMusicFragment);
        adapter.addFragment(mLikeFragment);
        mViewPager.setAdapter(adapter);

        // A limit of 2 keeps both pages alive, so neither fragment is torn down when switching
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSelectedTabIndicatorHeight(4);
        mTabLayout.setTabTextColors(Color.parseColor("#80ffffff"), Color.parseColor("#ffffff"));
        // The titles are set after setupWithViewPager, which creates the tabs; tab 0's title is
        // replaced later with the first category's name.
        mTabLayout.getTabAt(0).setText("推荐歌曲");
        mTabLayout.getTabAt(1).setText("我的收藏");
    }


    private TPSelectMusicFragment mMusicFragment;
    private TPSelectMusicFragment mLikeFragment;


    @Override
    protected void onDestroy() {

        // Disposing cancels a pending category request, and the shared player is released so that
        // audio does not outlive this screen.
        disposable.dispose();
        MusicPlayManager.getInstance().release();
        super.onDestroy();
    }

    private void requestData() {
        Disposable d = mDataService.getMusic2CategoryList(1)
                .subscribe(this::onMusicCategoryListResponse, this::onMusicCategoryListFailure);
        disposable.add(d);
    }

    private void onMusicCategoryListResponse(MusicCategoryModel model) {
        if (disposable.isDisposed()) {
            return;
        }
        // The first entry drives the recommended tab. For example, a result of [A, B, C] sets tab
        // 0 to A's name and tag and shows B and C in the grid, while [A] alone is kept and appears
        // in both places. An empty list shows the error toast.
        if (model.result.size() > 0) {
            int musicCID = model.result.get(0).tag;
            String musicCategoryName = model.result.get(0).name;
            List<MusicCategoryModel.CategoryInfo> categoryInfoList = model.result;
            if (categoryInfoList.size() > 1) {
                categoryInfoList.remove(0);//因为tab上已经包含推荐推荐歌曲了
            }
            this.mCategoryAdapter.updateData(model.result);
            mMusicFragment.setCategory(musicCID);
            mTabLayout.getTabAt(0).setText(musicCategoryName + "歌曲");
        } else {
            onMusicCategoryListFailure(null);
        }
    }

    private void onMusicCategoryListFailure(Throwable throwable) {
        onRequestFailure();
    }


    private void onRequestFailure() {
        Toast.makeText(this, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == Activity.RESULT_OK) {
            // 5 is the request code used in categorySelected. An OK result with data is handed
            // straight to this activity's caller and the picker closes; any other result is
            // ignored.
            if (requestCode == 5) {
                setResult(Activity.RESULT_OK, data);
                finish();
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MusicPageTracker.TRACKER.pageAppear(this, params);
        // Only the visible page is refreshed. For example, returning from a category page while on
        // favourites reloads mLikeFragment.
        if (mCurrentPositon == 0) {
            if (mMusicFragment != null) {
                mMusicFragment.refreshData();
            }
        } else {
            if (mLikeFragment != null) {
                mLikeFragment.refreshData();
            }
        }

        // The play listener is attached only while this screen is resumed, and onPause clears it,
        // so completions during that time do not reset the fragments.
        MusicPlayManager.getInstance().setAudioPlayListener(mAudioPlayListener);
    }

    @Override
    protected void onPause() {
        MusicPlayManager.getInstance().setAudioPlayListener(null);
        MusicPageTracker.TRACKER.pageDisappear(this);
        super.onPause();
    }

    private OnCategorySelectListener mCategorySelected = new OnCategorySelectListener() {

        @Override
        public void categorySelected(int position, MusicCategoryModel.CategoryInfo info) {
            Bundle bundle = new Bundle();
            bundle.putString("name", info.name);
            // The tag is used as the category id, as it is for the recommended tab in
            // onMusicCategoryListResponse.
            bundle.putSerializable("categoryId", info.tag);
            TPControllerManager.getInstance(TPSelectMusicActivity.this)
                    .navigateForResult("http://h5.m.taobao.com/taopai/other_music.html", bundle, 5);
            //ut打点
            TPUTUtil.SelectMusic.trackMusicClassify(info.name, params);
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Any playing preview is reset before the new page reloads. mCurrentPositon is updated
            // afterwards, so onResume later refreshes the page that is showing.
            stopPlayer();
            if (0 == position) {
                mMusicFragment.refreshData();
            } else {
                mLikeFragment.refreshData();
            }
            mCurrentPositon = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private int mCurrentPositon = 0;

    private void stopPlayer() {
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().resetCurrent();
        }
    }

    private IAudioPlayListener mAudioPlayListener = new IAudioPlayListener() {
        @Override
        public void audioReset(int position) {

        }

        @Override
        public void audioPrepared(int position) {

        }

        @Override
        public void audioPlay(int position) {

        }

        @Override
        public void audioPause(int position) {

        }

        // Both fragments are reset, whichever page is showing.
        @Override
        public void audioComplete(int position) {
            //播放完毕，需要将播放率设置为0，然后播放状态至为未播放
            mMusicFragment.resetPlayState();
            mLikeFragment.resetPlayState();
        }

        @Override
        public void audioReleased(int position) {
        }

        @Override
        public void audioProgress(int currentSecond, int totalSecond) {
        }
    };
}
