/*
 * Shows a fullscreen preview of the session's video project and offers five exits: four edit
 * entries that go to the edit page, a cover picker, publishing to the merge page, and a back
 * button. init builds the editor component and reads segment count, paster id and speed level from
 * the intent. initView then wires the views, sets up the session and creates the compositing
 * player. resetProjectAndPlayer loads the session project into the player, and it runs again when
 * onNewIntent brings the page back from the edit page with new params. The lifecycle callbacks
 * prepare, resume, pause, reset and close the player. Publishing also records a completion event
 * built from the project's tracks and the recorded settings.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PreviewPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialVideoPreviewActivity extends BaseActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ObjectLocator<Void>
{
    private static final String TAG="ShareMainDukeActivity";

    /**
     * 选取封皮的Code
     */
    private static final int ACTION_REQUEST_CODE_SELECT_COVER=111;

    private int mSegmentCount; // 记录段数
    private String mPasterId; //记录贴纸id,用于埋点

    private int mLevel;
    private boolean mIsFromEdit = false;
    private AspectRatioBinding        bindingAspectRatio;
    private CompositingPlayer compositingPlayer;
    private EditorComponent component;
    private PublishModel model;

    @Override
    protected Bundle createResult() {
        // Packs the current params and the session client into the result bundle handed back when
        // the page completes.
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.applyParams(mTaopaiParams);
        builder.applyClient(session);
        return builder.build();
    }

    /**
     * go to next page
     */
    @Override
    protected void goToNormalNext() {
        gotoMergeActivity();
    }

    /**
     * 跳转到视频合成页面
     *
     */
    protected void gotoMergeActivity() {
        // Extra params, such as to_edit_type set by the edit buttons, are kept only after a return
        // from the edit page (mIsFromEdit is set in onNewIntent); otherwise they are cleared
        // before navigating.
        if (!this.mIsFromEdit) {
            mTaopaiParams.clearExtraParam();
        }

        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("tp_share_info", collectShareInfo());
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);

        // When the downgrade switch is on, runToNext is never called because of short-circuit
        // evaluation, and the merge page URL is always used. When it is off, the URL is used only
        // if the controller does not handle the bundle.
        boolean isDegrade = OrangeUtil.isUpdateArchRoundOneDowngraded();
        boolean bizHandled = !isDegrade && TPControllerManager.getInstance(this).runToNext(bundle);
        if (!bizHandled || isDegrade) {
            TPControllerManager.getInstance(this).navigate("http://h5.m.taobao.com/taopai/merge_video.html", bundle);
        }

        // The tracking event is sent after navigation starts, whichever route was taken.
        commitCompleteEvent();
    }

    private ShareVideoInfo collectShareInfo()
    {
        // Builds the share info from both the params and the session client; the result travels in
        // the bundle under tp_share_info.
        PublishInfoBuilder infoBuilder = new PublishInfoBuilder();
        infoBuilder.applyTaopaiParams(mTaopaiParams);
        infoBuilder.applySessionClient(session);
        return infoBuilder.getShareInfo();
    }

    @Override
    protected void init()
    {
        // The component is kept so that locate can hand it out. It must exist before initView
        // runs, since views created there may look it up.
        component = DaggerEditorComponent.builder()
            .setSessionClient(session)
            .setParams(mTaopaiParams)
            .setActivity(this)
            .get();
        Intent intent=getIntent();
        // Missing extras default to 0, so segment is then left out of the tracking map and speed
        // level 0 maps to speed_switch 2.
        mSegmentCount=intent.getIntExtra("SEGMENT_COUNT",0);
        mPasterId = intent.getStringExtra("PASTER_ID");

        mLevel = intent.getIntExtra("SPEED_LEVEL",0);

        initView();
    }

    @Override
    protected void onStop() {
        // Reset here pairs with prepare in onStart, so the player is prepared again each time the
        // page becomes visible.
        if(compositingPlayer!=null) {
            compositingPlayer.reset();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing comes after super.onDestroy. The null check covers the case where init never got
        // as far as creating the player.
        if (compositingPlayer != null) {
            compositingPlayer.close();
        }
    }


    protected  void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The sub-mission and usage hint are set before the player is created from this session
        // below.
        session.setSubMission(SubMission.PUBLISH);
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);

        setContentView(R.layout.taopai_social_activity_video_preview);

        final DataService dataService = DataService.newInstance(this);
        // The model holds the cover path, the save-to-DCIM flag and the params that publishing
        // uses; onNewIntent swaps its params in place.
        this.model = new PublishModel(this, mTaopaiParams, dataService);

        final ImageView shareBack = (ImageView)findViewById(R.id.img_share_back);
        shareBack.setOnClickListener(this);

        final View publish = findViewById(R.id.btn_share_publish);
        publish.setOnClickListener(this);

        // Click handling dispatches on view ids, not on these variable names: share_to_edit_cut is
        // held in preEditFilter and share_to_edit_filter in preEditCut.
        final TextView preEditFilter = (TextView)findViewById(R.id.share_to_edit_cut);
        final TextView preEditMusic  = (TextView)findViewById(R.id.share_to_edit_selectmusic);
        final TextView preEditVFX    = (TextView)findViewById(R.id.share_to_edit_effect);
        final TextView preEditCut    = (TextView)findViewById(R.id.share_to_edit_filter);
        preEditFilter.setOnClickListener(this);
        preEditMusic.setOnClickListener(this);
        preEditVFX.setOnClickListener(this);
        preEditCut.setOnClickListener(this);

        final TextView coverSet    = (TextView)findViewById(R.id.share_to_select_cover);
        coverSet.setOnClickListener(this);

        Project project = session.getProject();

        // The music entry is hidden either when music is switched off or when the project already
        // carries a music audio track.
        if(mTaopaiParams.isMusicOff()||ProjectCompat.hasMusicAudio(project)) {
            preEditMusic.setVisibility(View.GONE);
        }
        // Turning the editor off hides the cut, effect and filter entries and leaves music and
        // cover untouched. The effect entry can also be hidden alone by the next check.
        if(mTaopaiParams.isEditorOff()) {
            preEditFilter.setVisibility(View.GONE);
            preEditVFX.setVisibility(View.GONE);
            preEditCut.setVisibility(View.GONE);
        }
        if(mTaopaiParams.isVideoEffectOff()) {
            preEditVFX.setVisibility(View.GONE);
        }
        // An animated poster has no user-picked cover, so the picker entry is hidden.
        if(mTaopaiParams.isPosterImageAnimated()){
            coverSet.setVisibility(View.GONE);
        }

        final View parent = findViewById(R.id.taopai_share_surface_parent);
        // The binding wraps the surface's parent so that setAspectRatio can resize and position
        // the preview.
        this.bindingAspectRatio = new AspectRatioBinding(parent);

        SurfaceView videoSurface = (SurfaceView)findViewById(R.id.taopai_share_surface);

        // The player renders into the SurfaceView's holder. Its project is attached only in
        // resetProjectAndPlayer, so it stays empty until then.
        compositingPlayer = bootstrap.createPlayer(
            this.session,
            videoSurface.getHolder()
        );

        // 所有分片，除第17位外
        compositingPlayer.setShardMask(-131073);

        // Loads the project and starts cover generation once the player exists; this must come
        // last because it uses both the model and the player.
        resetProjectAndPlayer();
    }

    @Override
    public boolean isParamsAvailable(Intent params) {
        // Preconditions for starting the page. If the project has no video, it is built from the
        // first entry of the elements JSON: canvas size, ratio and a video at time 0. Returns
        // false when elements is null or empty, or when the local file yields no VideoInfo. An
        // empty JSON array also yields false.
        boolean isAvailable = !ProjectCompat.isVideoGroupEmpty(session.getProject());

        // 项目中没有视频时，使用第一个元素的视频
        if (!isAvailable) {
            final String ele = mTaopaiParams.elements;
            if (ele != null && !ele.equals("")) {
                List<Elements> elementsList = JSON.parseArray(mTaopaiParams.elements, Elements.class);
                Elements mElements = elementsList == null || elementsList.isEmpty() ? null : elementsList.get(0);
                VideoInfo videoInfo = mElements == null ? null : CompletionUtils.getLocalVideoInfo(mElements.getFileUrl());
                if (videoInfo != null) {
                    isAvailable = true;
                    Project project = session.getProject();
                    ProjectCompat.setCanvasSize2(project, videoInfo.getWidth(), videoInfo.getHeight());
                    ProjectCompat.setRation(project, videoInfo.getRatioType());
                    ProjectCompat.insertVideo(project, videoInfo.getPath(), 0f);
                }
            }
        }

        return isAvailable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so a previously chosen or generated cover stays
        // in place.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
            case ACTION_REQUEST_CODE_SELECT_COVER:{
                final String path = data.getStringExtra("coverPath");
                // The path is accepted only if it is non-empty and names a readable file. It is
                // then stored both in the model and in the params that travel to later pages.
                if(!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if(file.canRead()) {
                        model.setCoverImagePath(path);
                        mTaopaiParams.coverImagePath = path;
                    }
                }
                break;
            }
            default:
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Only the save switch is handled; a change from any other button is ignored.
        if (button.getId() == R.id.share_save_textview) {
            TPUTUtil.VideoShare.trackStorageClick();
            this.model.setSaveToDCIM(isChecked);
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_share_back) { // 后退而已
            finish();
        } else if (id == R.id.share_to_edit_cut) {
            SocialRecordTracker.trackCut(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "cut");
            gotoEditPage();
        } else if (id == R.id.share_to_edit_filter) {
            SocialRecordTracker.trackPreviewFilterEntry(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "filter");
            gotoEditPage();
        } else if (id == R.id.share_to_edit_selectmusic) {
            SocialRecordTracker.trackPreviewMusic(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "music");
            gotoEditPage();
        } else if (id == R.id.share_to_edit_effect) {
            SocialRecordTracker.trackDuang(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "effect");
            gotoEditPage();
        } else if (id == R.id.btn_share_publish) {
            gotoMergeActivity();
        } else if (id == R.id.share_to_select_cover) {
            // Navigation comes before tracking here, unlike the edit entries, which track first.
            startSelectCoverIntent();
            SocialRecordTracker.trackCover(mTaopaiParams);
        }
    }

    /**
     * Collects publish statistics: business type, duration in seconds, template id, frame ratio
     * code, speed code, track ids and segment count.
     */
    private  void commitCompleteEvent(){
        Project project = session.getProject();
        Map<String, String> logs = new HashMap<String, String>();
        logs.put("biz_type", mTaopaiParams.bizType);
        logs.put("time", String.valueOf(ProjectCompat.getDurationSeconds(project)));
        logs.put("template_id", mTaopaiParams.materialId);
        float currentAspectRatio = ProjectCompat.getAspectRatio(project);

        final int ratio;
        float aspectRatio = currentAspectRatio;
        // Exact float comparison maps the project aspect ratio to a code. For example 0.5625 gives
        // 1 and 1.0 gives 3, while any other value such as 0.8 falls back to 0, the same code as
        // 1.7777778.
        if(aspectRatio==1.7777778f) ratio = 0;
        else if(aspectRatio==0.5625f) ratio = 1;
        else if(aspectRatio==0.75f) ratio = 2;
        else if(aspectRatio==1.0f) ratio = 3;
        else  ratio =0;
        logs.put("frame_switch", String.valueOf(ratio));

        // Speed levels -2 to 2 map to codes 0 to 4, that is level plus 2. For example level -1
        // gives 1, and any level outside the range gives 2, the same as level 0.
        switch (this.mLevel){
            case -2:
                logs.put("speed_switch", String.valueOf(0));
                break;
            case -1:
                logs.put("speed_switch", String.valueOf(1));
                break;
            case 0:
                logs.put("speed_switch", String.valueOf(2));
                break;
            case 1:
                logs.put("speed_switch", String.valueOf(3));
                break;
            case 2:
                logs.put("speed_switch", String.valueOf(4));
                break;
            default:
                logs.put("speed_switch", String.valueOf(2));
                break;
        }


        // Each track field is added only when the project has that track, so the map's keys vary
        // from one project to another.
        AudioTrack tac = ProjectCompat.getRecorderAudioTrack(project);
        if(tac!=null) logs.put("MusicID", ProjectCompat.getTid(tac));

        StickerTrack st = ProjectCompat.getStickerTrack(project);
        if(st !=null) logs.put("EmojiID", ProjectCompat.getTid(st));

        FilterTrack ft = ProjectCompat.getRecorderFilter(project);
        // The recorder filter contributes two fields, its metadata name and its tid, both only
        // when a filter is present.
        if(ft !=null) logs.put("FilterName", ProjectCompat.getTrackMetadata(ft).name);

        ft = ProjectCompat.getRecorderFilter(project);
        if(ft !=null) logs.put("filter_id", ProjectCompat.getTid(ft));

        // Put unconditionally, so the value is null when the intent carried no PASTER_ID.
        logs.put("magicTool_id",mPasterId);

        // A zero segment count, including the default when the extra is missing, leaves the
        // segment key out.
        if(mSegmentCount!=0) {
            logs.put("segment", String.valueOf(mSegmentCount));
        }

        SocialRecordTracker.trackNext(mTaopaiParams, logs);
    }

    private void gotoEditPage() {
        // The edit page receives the session data and the params, including the to_edit_type that
        // onClick has just set.
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPControllerManager.getInstance(this).navigate("http://h5.m.taobao.com/taopai/videoedit.html", bundle);
    }

    private Intent initIntent() {
        Intent intent = new Intent(this,TPEditVideoActivity.class);
        session.fillSessionData(intent);
        return intent;
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Page tracking is paired with onResume; the player is paused, not reset, so it can
        // continue from where it was on resume.
        PreviewPageTracker.INSTANCE.trackPageDisappear(this);
        if (this.compositingPlayer != null) {
            this.compositingPlayer.pause();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        PreviewPageTracker.INSTANCE.trackPageAppear(this, mTaopaiParams);
        if (this.compositingPlayer != null) {
            this.compositingPlayer.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.compositingPlayer != null) {
            // Prepare runs on every start, matching the reset in onStop. On the first start the
            // player was already created in init, so the null check matters only if init did not
            // finish.
            this.compositingPlayer.prepare();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // From now on gotoMergeActivity keeps extra params, since this path comes back from the
        // edit page.
        this.mIsFromEdit = true;
        this.mTaopaiParams = (TaopaiParams)intent.getSerializableExtra("taopai_enter_param");
        // The model must get the new params object; otherwise it would keep using the one replaced
        // on the line above.
        this.model.setParams(mTaopaiParams);

        // The session is reinitialized from the returning intent before the project is read again
        // in resetProjectAndPlayer.
        session.initialize(intent);
        resetProjectAndPlayer();
    }

    private void resetProjectAndPlayer() {
        // A cover is generated only when none is set, so a user-chosen or earlier generated cover
        // survives a return from editing.
        if (!this.model.hasCoverImage()) {
            prepareVideoCover();
        }
        Project project = session.getProject();
        // The preview is resized before the project is handed to the player, so the surface
        // already has the new shape.
        setAspectRatio(ProjectCompat.getAspectRatio(project), this);
        compositingPlayer.setProject(project);
    }

    /**
     * 准备预览页面的封面
     */
    private void prepareVideoCover() {
        final Project project = this.session.getProject();
        // The poster file's form depends on whether the poster is animated; the same flag goes to
        // the cover generator.
        final File file = ProjectCompat.createPosterFile(this, project, this.mTaopaiParams.isPosterImageAnimated());

        // Cover creation runs asynchronously, with 0 passed as the position argument. The result
        // comes back through onVideoCoverResult.
        bootstrap.createVideoCover(
            project,
            file,
            0,
                this.mTaopaiParams.isPosterImageAnimated()
        ).subscribe((coverFile, error) -> onVideoCoverResult(coverFile, error));
    }

    private void onVideoCoverResult(File file, Throwable error) {
        // On failure the file is null and the error is dropped, so the model stays without a
        // cover.
        if (file != null) {
            this.model.setCoverImagePath(
                file.getPath()
            );
        }
    }

    private void setAspectRatio(float aspectRatio, Context context) {
        // Returns early when the ratio is unchanged, which avoids relayout on repeated resets with
        // the same project.
        if (this.bindingAspectRatio.getAspectRatio() == aspectRatio) {
            return;
        }

        final View view = this.bindingAspectRatio.getView();

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();

        // Only landscape ratios (above 1, e.g. 16:9 = 1.78) get a top margin and top-centred
        // gravity. Other ratios keep the existing layout params, which are still reapplied below.
        if (aspectRatio > 1) {
            params.setMargins(
                0,
                getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_margin_top),
                0, 0);
            this.bindingAspectRatio.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.TOP );
        }

        view.setLayoutParams(params);

        this.bindingAspectRatio.setAspectRatio(aspectRatio);
    }

    private void startSelectCoverIntent() {
        //选择图片返回的时候会回调
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        // The result returns to onActivityResult with the same request code, where the chosen path
        // is read from the coverPath extra.
        TPControllerManager.getInstance(this).navigateForResult("http://h5.m.taobao.com/taopai/share_video_cover.html",bundle, ACTION_REQUEST_CODE_SELECT_COVER);
    }


    @Override
    public <T> T locate(Void aVoid, Class<T> clazz) {
        // Serves only EditorComponent lookups; any other class gets null.
        if(EditorComponent.class == clazz){
            return clazz.cast(component);
        }
        return null;
    }
}
