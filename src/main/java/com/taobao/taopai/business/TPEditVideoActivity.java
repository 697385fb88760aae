/*
 * Hosts the video-editing screen: it loads the session's project, renders it through a compositing
 * player on a surface, and builds an edit area of feature tabs or, in preview-editor mode, a row
 * of template tags. init sets session hints, creates the mission, injection component and
 * EditorModel, and subscribes to the model's property changes. Content is built in initContent,
 * either straight away when record permissions pass or later from onRequestPermissionsResult. The
 * activity lifecycle drives the player: prepare on start, resume on resume, pause on pause, reset
 * on stop and close on destroy. Fragments reach the shared model and component through the
 * Provider and ObjectLocator methods.
 */
package com.taobao.taopai.business;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.edit.EditTypeDecider;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.TPEditFeatureBaseFragment;
import com.taobao.taopai.business.edit.TPEditFragmentPagerAdapter;
import com.taobao.taopai.business.edit.filter.TPEditFilterController;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.widget.PlayIndicatorView;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.VideoEditPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.NoGestureViewPager;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.session.SessionUsage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class TPEditVideoActivity extends BaseActivity
    implements OnActivityResult, TPEditFilterController.IFilterChangedListener, EditorHost, Provider<EditorModel>, ObjectLocator<Void> {
    private static final String TAG = "taopai-TPEditVideoActivity";

    /**
     * Null until initView runs, and initView runs only after permissions pass and the project
     * loads, so most uses check for null first.
     */
    private CompositingPlayer compositingPlayer;

    /**
     * Created in init from the session; onCutFinish reports a "clip" action through it.
     */
    private TixelMission mTixelMission;

    /**
     * Assigned only in preview-editor mode when the project has template tags; otherwise it stays
     * null and updateTemplatePreView does nothing.
     */
    private PlayIndicatorView playIndicatorView;

    /**
     * 播放按钮
     */
    private View btnPlay;

    /**
     * 返回按钮
     */
    private View btnBack;

    /**
     * 下一步按钮
     */
    private View btnGoNext;

    /**
     * 视频渲染区域
     */
    private SurfaceView surfaceView;

    /**
     * Tab的标题
     */
    ArrayList<String> featureList;

    /**
     * fragment tab 左右滑动
     */
    private TPEditFragmentPagerAdapter fragmentPagerAdapter;

    /**
     * Position of the to_edit_type parameter inside featureList, as found by EditTypeDecider; it
     * picks the pager's first page and the text getDefaultTabDesc returns.
     */
    private int defaultTabIndex;

    /**
     * 滤镜，音乐等子功能渲染区域
     */
    private FrameLayout flPreviewExtraContaner;

    /**
     * Built in init by Dagger from this activity, the params and the session; handed out through
     * locate.
     */
    private EditorComponent component;

    /**
     * Shared editor state; exposed through get and locate, and its property callbacks drive the
     * play button and tag indicator.
     */
    private EditorModel model;

    /**
     * 提示是否退出对话框
     */
    private static final int REQUEST_CODE_CONFIRM_EXIT = 1;

    /**
     * Registered on the model in init; property id 5 refreshes the play button and id 4 moves the
     * tag indicator, while any other id is ignored.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (propertyId) {
                case 5:
                    onStateChanged();
                    break;
                case 4:
                    onTimeChanged();
                    break;
            }
        }
    };

    @Override
    public void changed(int value) {

    }

    @Override
    protected void goToNormalNext() {
        gotoMergeActivity();
    }

    /**
     * With direct-to-edit params it navigates to the merge-video page; otherwise it goes to the
     * params' post-edit URL with CLEAR_TOP and SINGLE_TOP, so an existing target instance is
     * reused and the activities above it are cleared. Both bundles carry createResult, the session
     * data and the enter params, and the next click is tracked in either case.
     */
    private void gotoMergeActivity() {


        // Read before navigation so the tracking call at the end uses this project.
        final Project project = session.getProject();

        if (mTaopaiParams.isDirectToEdit()) {
            final Bundle bundle = createResult();
            session.fillSessionData(bundle);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager.getInstance(TPEditVideoActivity.this).navigate("http://h5.m.taobao.com/taopai/merge_video.html", bundle);
        } else {

            String url = mTaopaiParams.getPostEditActivityUrl();
            Bundle bundle = createResult();
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            session.fillSessionData(bundle);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager.getInstance(TPEditVideoActivity.this).navigateWithFlags(url, bundle, new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP});
        }

        TPUTUtil.trackNextClick(project, mTaopaiParams);
    }

    @Override
    protected Bundle createResult() {
        final Project project = this.session.getProject();

        Bundle intentBundle = new Bundle();
        if (mTaopaiParams.isMusicEditorMode()) {
            //只选择了音乐
            intentBundle.putSerializable("qn_template_music", ProjectCompat.getRecorderAudioTrack(project));
        } else if (mTaopaiParams.isFilterEditorMode()) { //只选择了滤镜
            intentBundle.putSerializable("qn_template_filter", ProjectCompat.getEditorFilterRes(project));
        }

        return intentBundle;
    }

    @Override
    public void filterChanged(FilterRes1 filterRes, int index) {
        final Project project = session.getProject();
        filterRes.filterIndex = index;
        ProjectCompat.setEditorFilter(project, filterRes);

        compositingPlayer.seekTo(1);
    }

    /**
     * Returns null when featureList was never built, as in preview-editor mode, or when the index
     * is out of range, e.g. a list of 3 with index 3.
     */
    public String getDefaultTabDesc() {
        if (null != featureList && featureList.size() > defaultTabIndex) {
            return featureList.get(defaultTabIndex);
        } else {
            return null;
        }
    }

    public int getDefaultTabIndex() {
        return defaultTabIndex;
    }

    public Project getProject() {
        return this.session.getProject();
    }

    @Override
    public FrameLayout getTextEditorLayer() {
        return flPreviewExtraContaner;
    }

    /**
     * Shows the tag area only for a non-empty tag list; choosing tag i makes the player loop from
     * that tag's startTime.
     */
    private void handlePreviewTags() {
        ArrayList<VideoTagInfo> tags = ProjectCompat.getTemplateVideoTags(this.session.getProject());
        if (null != tags && tags.size() != 0) {
            findViewById(R.id.ll_edit_area_root).setVisibility(View.VISIBLE);

            LinearLayout previewTagsLayout = (LinearLayout) findViewById(R.id.ll_preview_tags);
            playIndicatorView = (PlayIndicatorView) findViewById(R.id.tag_indicator_container);

            previewTagsLayout.setVisibility(View.VISIBLE);
            playIndicatorView.fillContainer(tags);
            playIndicatorView.setTagSelectedListener(new PlayIndicatorView.ITagSelectedListener() {
                @Override
                public void tagSelected(int tagIndex) {
                    VideoTagInfo videoTagInfo = tags.get(tagIndex);
                    compositingPlayer.setLooping(videoTagInfo.startTime);
                }
            });
        }
    }

    /**
     * loadProject has to run before isBroken is checked; on a broken session it reports, shows a
     * toast, finishes and returns false so no views are built.
     */
    private boolean initDataOrQuit() {
        model.loadProject();
        if (session.isBroken()) {
            TPUTUtil.VideoEdit.reportRecordFailure();
            ToastUtil.showShortToast(this, getResources().getString(R.string.taopai_recorder_videofile_fail));
            finish();
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Preview-editor mode shows tags only; every other mode builds the tabbed pager of feature
     * fragments.
     */
    private void initEditArea() {
        if (mTaopaiParams.isPreviewEditorMode()) {
            handlePreviewTags();
        } else {
            findViewById(R.id.ll_edit_area_root).setVisibility(View.VISIBLE);

            TabLayout tabLayout = findViewById(R.id.tab_layout);
            NoGestureViewPager pager = findViewById(R.id.viewpager);

            EditTypeDecider editTypeDecider = new EditTypeDecider();

            featureList = editTypeDecider.getEditorTypes(mTaopaiParams);
            // A project that already has music audio gets no music tab.
            if (ProjectCompat.hasMusicAudio(session.getProject())) {
                featureList.remove("music");
            }
            String defaultTab = mTaopaiParams.get("to_edit_type");
            defaultTabIndex = editTypeDecider.indexOfType(featureList, defaultTab);

            fragmentPagerAdapter = new TPEditFragmentPagerAdapter(getSupportFragmentManager());
            // Set before fragments are added so the adapter knows which page shows first.
            fragmentPagerAdapter.setFirstIndex(defaultTabIndex);

            for (String feature : featureList) {
                // A feature without a fragment is logged and skipped, so it gets no page.
                TPEditFeatureBaseFragment fragment = editTypeDecider.createFeatureFragment(this, feature);
                if (fragment == null) {
                    Log.error(TAG, "unsupported feature: " + feature);
                    continue;
                }
                fragmentPagerAdapter.addFragment(fragment, editTypeDecider.getEditorTypeTitle(this, feature));
            }

            // Limit equals the feature count, so every tab fragment stays alive while swiping.
            pager.setOffscreenPageLimit(featureList.size());
            pager.setAdapter(fragmentPagerAdapter);
            pager.setCurrentItem(defaultTabIndex);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    CharSequence pageTitle = fragmentPagerAdapter.getPageTitle(position);
                    // Tabs are told apart only by title, so a page counts as the filter page when
                    // its title matches the filter string resource.
                    if (pageTitle.equals(getResources().getString(R.string.tp_edit_filter))) {
                        TPUTUtil.VideoEdit.trackFilterPageExposure();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            tabLayout.setupWithViewPager(pager);

            CharSequence pageTitle = fragmentPagerAdapter.getPageTitle(defaultTabIndex);
            if (pageTitle.equals(getResources().getString(R.string.tp_edit_filter))) {
                //首个展示页面不能触发Tab的监听
                TPUTUtil.VideoEdit.trackFilterPageExposure();
            }
        }
    }

    /**
     * 处理退出提示对话框结果
     */
    private void onConfirmExit(int result) {
        // Only RESULT_OK finishes; cancelling the dialog keeps the user in the editor.
        if (result == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Back handling: with direct-to-edit params it asks for confirmation, and the answer comes
     * back through onActivityResult with REQUEST_CODE_CONFIRM_EXIT; otherwise it finishes at once.
     * showAllowingStateLoss lets the dialog open even after state is saved.
     */
    private void onProcessFinished() {

        if (mTaopaiParams.isDirectToEdit()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setPositiveButton(R.string.tp_common_confirm);
            builder.setNegativeButton(R.string.tp_common_cancel);
            builder.setMessage(R.string.tp_edit_back_dialog_tips);
            builder.setCanceledOnTouchOutside(false);
            builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.buildForResult(this, REQUEST_CODE_CONFIRM_EXIT).showAllowingStateLoss(fragmentManager, null);
        } else {
            finish();
        }
    }

    private void onStateChanged() {
        MediaPlayer2 player = this.compositingPlayer;
        if (player == null) {
            return;
        }

        // The play button's activated state mirrors whether the player is actually playing, not
        // the requested playWhenReady.
        boolean active = player.isPlaying();
        this.btnPlay.setActivated(active);
    }

    private void onTimeChanged() {
        CompositingPlayer player = this.compositingPlayer;
        if (player == null) {
            return;
        }

        // The value passed is the player's current position in the video.
        updateTemplatePreView(player.getCurrentPosition(0));
    }

    /**
     * Scans tags in order and marks the first whose half-open range [startTime, endTime) holds the
     * time, e.g. tags [0,2000) and [2000,5000) with time 2000 select index 1; with no match the
     * indicator is left as it was.
     */
    private void updateTemplatePreView(int time) {
        if (null != playIndicatorView) {
            ArrayList<VideoTagInfo> tags = ProjectCompat.getTemplateVideoTags(session.getProject());
            if (null != tags && tags.size() != 0) {
                for (int i = 0; i < tags.size(); i++) {
                    VideoTagInfo videoTagInfo = tags.get(i);
                    if (time >= videoTagInfo.startTime && time < videoTagInfo.endTime) {
                        playIndicatorView.updateIndicator(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CONFIRM_EXIT) {
            onConfirmExit(resultCode);
        }
    }

    @Override
    public void onCutFinish() {

        if (ProjectCompat.isVideoGroupEmpty(session.getProject())) {
            ToastUtil.showShortToast(this, "无视频可编辑，请重拍！");
            finish();
            return;
        }

        final CompositingPlayer player = this.compositingPlayer;
        if (player != null) {
            player.seekTo(512);
        }
        this.model.dispatchVideoCut();

        mTixelMission.reportAction("clip");
    }

    @Override
    protected void onDestroy() {
        Log.error(TAG, "onDestroy");

        // Closed before super.onDestroy so the player releases while the activity still exists.
        final CompositingPlayer player = this.compositingPlayer;
        if (player != null) {
            player.close();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs and
        // onProcessFinished decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onProcessFinished();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.error(TAG, "onPause");
        // Paired with resume in onResume; both are skipped when content was never built.
        if (this.compositingPlayer != null) {
            this.compositingPlayer.pause();
        }
        VideoEditPageTracker.INSTANCE.onPagePause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant builds the content late through initContent; a denial closes the screen.
        if (PermissionUtil.onPermissionsResult(this, requestCode, permissions, grantResults)) {
            // This path builds the view and the edit area when permissions arrive late.
            initContent();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.error(TAG, "onResume");
        VideoEditPageTracker.INSTANCE.onPageResume(this, mTaopaiParams);

        if (this.compositingPlayer != null) {
            this.compositingPlayer.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.compositingPlayer != null) {
            // Paired with reset in onStop, so the player is prepared again each time the activity
            // becomes visible.
            this.compositingPlayer.prepare();
        }
    }

    @Override
    protected void onStop() {
        final CompositingPlayer player = this.compositingPlayer;
        if (player != null) {
            // Reset before super.onStop, undoing the prepare from onStart.
            player.reset();
        }

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void init() {
        Log.error(TAG, "init");
        this.session.setSubMission(SubMission.EDIT);
        this.session.setUsageHint(SessionUsage.VIDEO_EDIT);

        this.mTixelMission = bootstrap.createMission(session);

        component = DaggerEditorComponent.builder().setActivity(this).setParams(mTaopaiParams).setSessionClient(session).get();

        this.model = new EditorModel(this.bootstrap, this.session);
        this.model.addOnPropertyChangedCallback(this.onPropertyChanged);

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        if (PermissionUtil.checkRecordPermissions(this)) {
            initContent();
        }
    }

    /**
     * Loads the project and, unless that quits, builds the view and the edit area.
     */
    private void initContent() {
        if (!initDataOrQuit()) {
            return;
        }

        initView();

        initEditArea();
    }

    /**
     * The surface and overlay layer are sized to the project's width and height, and the surface
     * buffer is fixed to the same size. The surface stays hidden until the preview layout changes,
     * then is shown in a posted runnable after that layout pass. The player is created on the
     * surface holder, given the project and handed to the model.
     */
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.error(TAG, "initView begin");
        setContentView(R.layout.new_tp_edit_video_layout);

        this.btnPlay = findViewById(R.id.taopai_editor_playback_btn);
        this.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compositingPlayer != null) {
                    // Flips playWhenReady instead of calling play or pause; the button's look
                    // follows later through onStateChanged.
                    boolean state = compositingPlayer.isPlayWhenReady();
                    compositingPlayer.setPlayWhenReady(!state);
                }
            }
        });

        this.btnBack = findViewById(R.id.tp_edit_back);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onProcessFinished();
            }
        });

        this.btnGoNext = findViewById(R.id.img_goto_next);
        this.btnGoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save is dispatched to the model before goNext, so the edits are saved before
                // leaving.
                model.dispatchSave();
                goNext();
            }
        });

        //预览区域
        flPreviewExtraContaner = findViewById(R.id.fl_preview_area_extra);
        surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        ConstraintLayout editPreviewLayout = findViewById(R.id.tp_edit_video_preview);

        Project project = session.getProject();
        TPViewUtil.fitViewToContentSize(surfaceView, project.getWidth(), project.getHeight());
        TPViewUtil.fitViewToContentSize(flPreviewExtraContaner, project.getWidth(), project.getHeight());
        surfaceView.getHolder().setFixedSize(project.getWidth(), project.getHeight());
        surfaceView.setVisibility(View.GONE);

        editPreviewLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            editPreviewLayout.post(() -> {
                surfaceView.setVisibility(View.VISIBLE);
            });
        });

        this.compositingPlayer = this.bootstrap.createPlayer(this.session, this.surfaceView.getHolder());

        this.compositingPlayer.setShardMask(0xfffcffff);

        this.compositingPlayer.setProject(project);

        this.model.setCompositingPlayer(this.compositingPlayer);

        this.btnPlay.setActivated(false);
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {

        if (!ProjectCompat.isVideoGroupEmpty(this.session.getProject())) {
            return true;
        }

        if (mTaopaiParams.elements != null && !mTaopaiParams.elements.equals("")) {
            List<Elements> elementsList = JSON.parseArray(mTaopaiParams.elements, Elements.class);
            if (elementsList.isEmpty()) {
                return false;
            }
            String filePath = elementsList.get(0).getFileUrl();
            VideoInfo videoInfo = CompletionUtils.getLocalVideoInfo(filePath);
            if (videoInfo != null) {
                final Project project = this.session.getProject();
                ProjectCompat.setCanvasSize2(project, videoInfo.getWidth(), videoInfo.getHeight());
                ProjectCompat.setRation(project, videoInfo.getRatioType());
                ProjectCompat.insertVideo(project, videoInfo.getPath(), 0.0f);

                return true;
            }
        }

        return false;
    }

    @Override
    public EditorModel get() {
        return this.model;
    }

    @Override
    public <T> T locate(Void key, Class<T> tClass) {
        if (EditorComponent.class == tClass) {
            return tClass.cast(component);
        } else if (EditorModel.class == tClass) {
            return tClass.cast(model);
        }
        return null;
    }

}
