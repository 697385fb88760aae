/*
 * Runs the preview step of a video capture flow. init builds an injected editor component, a
 * publish model and an immersive editor container around the shared session and params, and the
 * container calls back into finish, gotoMergeActivity and openSelectCover. Button clicks send the
 * user to the edit page, the cover picker or the merge page, and moving on to merge also reports a
 * completion tracking event. Lifecycle events are forwarded to the container. onNewIntent swaps in
 * fresh params and marks the flow as returning from edit, which keeps extra params on the next
 * merge.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PreviewPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.BaseEditorContainer;
import com.taobao.taopai.container.edit.impl.ImmersiveEditorContainer.ImmersiveEditorContainer;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.Track;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing ObjectLocator lets code holding this activity look up the EditorComponent built in
 * init through locate.
 */
public class SocialVideoPreviewActivityV2 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ObjectLocator<Void> {


    /**
     * Passed to navigateForResult for the cover picker and matched again in onActivityResult.
     */
    private static final int ACTION_REQUEST_CODE_SELECT_COVER = 111;



    private BaseEditorContainer mContainer;
    private int mSegmentCount;
    private String mPasterId;
    private EditorComponent component;
    private PublishModel model;
    /**
     * Lets the anonymous container callback reach the activity. Inside that class, `this` and the
     * bare method names refer to the callback itself.
     */
    private SocialVideoPreviewActivityV2 thiz;
    /**
     * Speed level read from the SPEED_LEVEL extra (default 0) and mapped to a tracking value in
     * commitCompleteEvent.
     */
    private int mLevel;
    /**
     * Stays false on first entry, so gotoMergeActivity clears extra params. onNewIntent sets it to
     * true, so those params survive.
     */
    private boolean mIsFromEdit = false;

    /**
     * Merges the entry params and the session state into the share info that gotoMergeActivity
     * puts in the merge bundle.
     */
    private ShareVideoInfo collectShareInfo() {
        PublishInfoBuilder builder = new PublishInfoBuilder();
        builder.applyTaopaiParams(mTaopaiParams);
        builder.applySessionClient(session);
        return builder.getShareInfo();
    }

    private void commitCompleteEvent() {
        final Project project = session.getProject();
        Map<String,String> params=new HashMap<>();
        params.put("biz_type",mTaopaiParams.bizType);
        params.put("time", String.valueOf(ProjectCompat.getDurationSeconds(project)));
        params.put("template_id",mTaopaiParams.materialId);
        final float aspectRatio = ProjectCompat.getAspectRatio(project);
        int ration;
        // The comparisons are exact float matches. 0.5625 (9:16) maps to 1, 0.75 to 2 and 1.0 to
        // 3. 16:9 and any other ratio, for example 0.6, fall to 0.
        if (aspectRatio == 0.5625F) {
            ration = 1;
        } else if (aspectRatio == 0.75F) {
            ration = 2;
        } else if (aspectRatio == 1.0F) {
            ration = 3;
        } else if (aspectRatio == 1.7777778F) {
            ration = 0;
        } else {
            ration = 0;
        }
        params.put("frame_switch",String.valueOf(ration));
        int speed;
        int level=mLevel;
        // Levels -2 to 2 map to 0 to 4, which is level + 2; for example, level 1 gives 3. Any
        // level outside that range gives 2, the same as level 0.
        if (level == -2) {
            speed = 0;
        } else if (level == -1) {
            speed = 1;
        } else if (level == 0) {
            speed = 2;
        } else if (level == 1) {
            speed = 3;
        } else if (level == 2) {
            speed = 4;
        } else {
            speed = 2;
        }
        params.put("speed_switch",String.valueOf(speed));
        AudioTrack musicTrack = ProjectCompat.getRecorderAudioTrack(project);
        if (musicTrack != null) {
            // music_id and filter_id are added only when the project has a recorder audio or
            // filter track.
            params.put("music_id",ProjectCompat.getTid((Track) musicTrack));
        }
        FilterTrack filterTrack = ProjectCompat.getRecorderFilter(project);
        if(filterTrack!=null){
            params.put("filter_id",ProjectCompat.getTid(filterTrack));
        }
        // Put even when PASTER_ID was absent. HashMap accepts the resulting null value.
        params.put("magicTool_id",mPasterId);
        // An absent SEGMENT_COUNT extra defaults to 0, so segment is omitted in that case.
        if(mSegmentCount!=0){
            params.put("segment",String.valueOf(mSegmentCount));
        }
        TPUTUtil.trackControlEvent("Page_VideoPreview","Button","Editing_Done",params);
    }

    /**
     * The bundle carries the session data and the params, including the to_edit_type that onClick
     * sets just before this call.
     */
    private void gotoEditPage(){
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPControllerManager.getInstance(this).navigate("http://h5.m.taobao.com/taopai/videoedit.html", bundle);
    }

    /**
     * Builds an explicit intent for TPEditVideoActivity that carries the session data.
     */
    private Intent initIntent() {
        Intent intent = new Intent(this, TPEditVideoActivity.class);
        session.fillSessionData(intent);
        return intent;
    }

    /**
     * The chosen cover comes back through onActivityResult under ACTION_REQUEST_CODE_SELECT_COVER.
     */
    private void startSelectCoverIntent() {
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        TPControllerManager.getInstance(this).navigateForResult("http://h5.m.taobao.com/taopai/share_video_cover.html", bundle, ACTION_REQUEST_CODE_SELECT_COVER);
    }

    @Override
    protected Bundle createResult() {
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.applyParams(mTaopaiParams);
        builder.applyClient(session);
        return builder.build();
    }


    @Override
    protected void goToNormalNext() {
        gotoMergeActivity();
    }


    protected void gotoMergeActivity() {
        // The extra params are cleared only on a first entry. After a return from the edit page,
        // they are passed on to merge.
        if (!mIsFromEdit){
            mTaopaiParams.clearExtraParam();
        }
        // navigate
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        ShareVideoInfo shareVideoInfo = collectShareInfo();
        bundle.putSerializable("tp_share_info", shareVideoInfo);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        // run link
        boolean downgraded = OrangeUtil.isUpdateArchRoundOneDowngraded();
        boolean handle = downgraded ? false : TPControllerManager.getInstance(this).runToNext(bundle);
        if (!handle || downgraded) {
            TPControllerManager.getInstance(this).navigate("http://h5.m.taobao.com/taopai/merge_video.html", bundle);
        }
        // The completion event is tracked after navigation, whichever route was taken.
        commitCompleteEvent();
    }
//===================lifecycle============

    @Override
    protected void init() {
        thiz = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Segment count, paster id and speed level feed only the completion tracking in
        // commitCompleteEvent.
        mSegmentCount=intent.getIntExtra("SEGMENT_COUNT",0);
        mPasterId=intent.getStringExtra("PASTER_ID");
        mLevel=intent.getIntExtra("SPEED_LEVEL",0);
        // This component is the one object locate hands out.
        component = DaggerEditorComponent.builder()
                .setSessionClient(session)
                .setParams(mTaopaiParams)
                .setActivity(this)
                .get();
        final DataService dataService = DataService.newInstance(this);
        model=new PublishModel(this,mTaopaiParams,dataService);
        mContainer= new ImmersiveEditorContainer(this,getSupportFragmentManager(), session, mTaopaiParams, bootstrap, new BaseEditorContainer.ActivityCallback() {
            @Override
            public void finish() {
                thiz.finish();
            }

            @Override
            public void gotoMergeActivity() {
                // Calling through thiz reaches the activity's method. A bare gotoMergeActivity()
                // here would resolve to this callback method and call itself.
                thiz.gotoMergeActivity();
            }

            @Override
            public void openSelectCover() {
                startSelectCoverIntent();
            }
        });
        setContentView(mContainer.getRootView());
        mContainer.setup();
        // The container lays itself out for the current orientation. onConfigurationChanged
        // repeats this whenever the orientation changes.
        mContainer.setLayoutMode(getResources().getConfiguration().orientation);
    }

    @Override
    public boolean isParamsAvailable(final Intent intent) {
        // A project with no video is filled from the first entry in the elements JSON. Canvas
        // size, ratio and the video at time 0 come from that element's local file. The method
        // returns false for missing or empty elements, an empty list, or a file with no local
        // video info.
        if (ProjectCompat.isVideoGroupEmpty(session.getProject())) {
            final String elements=mTaopaiParams.elements;
            if(elements==null|| elements.equals("")){
                return false;
            }
            final List<Elements> elementsList = JSON.parseArray(mTaopaiParams.elements, Elements.class);
            if(elementsList.isEmpty()){
                return false;
            }
            final Elements elements1 = elementsList.get(0);
            final VideoInfo localVideoInfo = CompletionUtils.getLocalVideoInfo(elements1.getFileUrl());
            if(localVideoInfo!=null){
                Project inProject=session.getProject();
                ProjectCompat.setCanvasSize2(inProject, localVideoInfo.getWidth(), localVideoInfo.getHeight());
                ProjectCompat.setRation(inProject, localVideoInfo.getRatioType());
                ProjectCompat.insertVideo(inProject,localVideoInfo.getPath(),0.0F);
                return  true;
            }
            return false;
        } else {
            return true;
        }
    }

    //=======================native callback===============================

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and data is read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_CODE_SELECT_COVER:
                    String path = data.getStringExtra("coverPath");
                    if (!TextUtils.isEmpty(path)) {
                        final File cover = new File(path);
                        // An unreadable cover file is ignored, leaving both the model and the
                        // params unchanged.
                        if (!cover.canRead()) {
                            return;
                        }
                        model.setCoverImagePath(path);
                        mTaopaiParams.coverImagePath=path;
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when canLeave returns false. When it returns true,
        // this method does nothing more.
        if (!mContainer.canLeave()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // This toggle controls whether the published video is also saved to the DCIM folder
        // through the model.
        if (id == R.id.share_save_textview) {
            TPUTUtil.VideoShare.trackStorageClick();
            model.setSaveToDCIM(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.img_share_back){
            finish();
        } else if (id == R.id.share_to_edit_cut) {
            SocialRecordTracker.trackCut(mTaopaiParams);
            // Each edit button records which editor to open in to_edit_type before navigating, and
            // gotoEditPage serializes the params into its bundle.
            mTaopaiParams.put("to_edit_type","cut");
            gotoEditPage();
        } else if (id == R.id.share_to_edit_filter) {
            SocialRecordTracker.trackPreviewFilterEntry(mTaopaiParams);
            mTaopaiParams.put("to_edit_type","filter");
            gotoEditPage();
        } else if (id == R.id.share_to_edit_selectmusic) {
            SocialRecordTracker.trackPreviewMusic(mTaopaiParams);
            mTaopaiParams.put("to_edit_type","music");
            gotoEditPage();
        } else if (id == R.id.share_to_edit_effect) {
            SocialRecordTracker.trackDuang(mTaopaiParams);
            mTaopaiParams.put("to_edit_type","effect");
            gotoEditPage();
        } else if (id == R.id.btn_share_publish) {
            gotoMergeActivity();
        } else if (id == R.id.share_to_select_cover) {
            startSelectCoverIntent();
            SocialRecordTracker.trackCover(mTaopaiParams);
        }
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mContainer.setLayoutMode(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover lifecycle calls that arrive when init has not created the
        // container.
        if (mContainer != null){
            mContainer.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New params arrive from the edit page. The model gets them and the session is
        // re-initialized from the same intent.
        mIsFromEdit = true;
        mTaopaiParams= (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        model.setParams(mTaopaiParams);
        session.initialize(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreviewPageTracker.INSTANCE.onActivityPause(this);
        if (mContainer != null){
            mContainer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreviewPageTracker.INSTANCE.onActivityResume(this,mTaopaiParams);
        if (mContainer != null){
            mContainer.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mContainer != null){
            mContainer.onStart();
        }
    }

    @Override
    protected void onStop() {
        // The container stops before super.onStop, the reverse of the order used in onStart.
        if (mContainer != null){
            mContainer.onStop();
        }
        super.onStop();
    }

    @Override
    public <T> T locate(Void context, Class<T> type) {
        // Only EditorComponent is resolvable, and every other type yields null.
        if (EditorComponent.class == type) {
            return type.cast(component);
        }
        return null;
    }

}
