/*
 * Shows the device's local videos in a three-column grid and lets the user pick them for clipping.
 * init builds the grid and a reorderable strip of picked videos, then localScanner starts a
 * background scan. The scan's results are appended to mVideoInfoses before a second task fills in
 * thumbnails by index. checked moves items between the grid list and mPickedVideoInfos, and
 * opening the clip page passes the picked list on. An upload-task listener is attached in onResume
 * and detached in onStop to keep the file-manager view's task count current.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.module.upload.TaskListenerImpl;
import com.taobao.taopai.business.module.upload.UploadManagerClient;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.widget.FileManagerView;
import com.taobao.taopai.business.ut.VideoImportPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickerActivity extends BaseActivity implements VideoPickeredInterface, VideoPickerInterface {
    private static final String TAG = "VideoPickeredActivity";
    /**
     * Callback for checkSelfPermission; this class only ever invokes onPermissionDenied, and does
     * so directly when runtime requests are unavailable.
     */
    public interface OnPermissionResultListener{
        void onPermissionGrant();
        void onPermissionDenied();
    }
    private RecyclerView mGvLocalVideo;

    private TextView mtvPickerTip;

    private RelativeLayout mChooseLayout;

    private VideoPickerAdapterV2 mAdapter;

    private LocalVideoScanner mVideoScanner;

    private LocalVideoThumbnailTask mVideoThumbnailScanner;

    private ImageView imgBack;
    private FileManagerView llFileManager;
    private ImageView imgCamera;

    private TextView tvTopBar;

    @Override
    protected void init() {
        // The theme has to be set before setContentView so the inflated layout uses it.
        if (mTaopaiParams.isOnionBizType()) {
            setTheme(R.style.Theme_AppBase_Light);
        }
        setContentView(getLayoutId());

        llFileManager = (FileManagerView)findViewById(R.id.ll_picker_file_manage);
        if (mTaopaiParams.isUploadManagerOff()) {
            llFileManager.setVisibility(View.GONE);
        }
        imgCamera = (ImageView)findViewById(R.id.img_picker_camera);
        if (getIntent().getBooleanExtra("from_record_page", false)) {
            imgCamera.setVisibility(View.GONE);
        }
        llFileManager.setOnClickListener(new UploadManagerClickListener());
        imgCamera.setOnClickListener(new RecordClickListener());
        imgBack = (ImageView)findViewById(R.id.img_picker_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGvLocalVideo = (RecyclerView) findViewById(R.id.gv_taopai_video_picker_videos);
        GridLayoutManager layoutManager = new GridLayoutManager(VideoPickerActivity.this, 3);
        mGvLocalVideo.setLayoutManager(layoutManager);
        mGvLocalVideo.addItemDecoration(new VideoPickerItemDecoration(VideoPickerActivity.this));

        mtvPickerTip = (TextView) findViewById(R.id.tv_taopai_video_picker_video_tip);
        tvTopBar = (TextView) findViewById(R.id.tv_topbar_text);
        tvTopBar.setText(mTaopaiParams.getPickerTopbarTips());
        mPickedRecycleView = (RecyclerView) findViewById(R.id.gv_taopai_picked_video_recycleview);
        mPickedTotalTimeTextView = (TextView) findViewById(R.id.gv_taopai_video_total_time_textview);
        mPickedNextStepButton = (Button) findViewById(R.id.gv_taopai_video_nextstep_textview);
        mPickedEmptyTipTextView = (TextView) findViewById(R.id.gv_taopai_picked_empty_textview);

        //init RecycleView adapter
        mVideoPickeredAdapter = new VideoPickeredAdapter(this, mPickedVideoInfos);
        // mPickedVideoInfos already exists here because its field initializer runs when the
        // activity is constructed, before init.
        mPickedRecycleView.addItemDecoration(new VideoPickedItemDeraction(this));
        mPickedRecycleView.setAdapter(mVideoPickeredAdapter);
        // Attaching the helper enables long-press drag on the picked strip, with moves routed to
        // mVideoPickeredAdapter through this callback.
        ItemTouchHelper.Callback callback = new VideoPickedItemTouchHelperCallback(mVideoPickeredAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mPickedRecycleView);
        mPickedNextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while nothing is picked. Otherwise the whole picked list goes to
                // the clip page, and the first item is used only to fill in its ratio and
                // rotation.
                if (mPickedVideoInfos.size() > 0) {
                    TPUTUtil.VideoImport.trackImportNext(mTaopaiParams);
                    openClipLocalActivity(mPickedVideoInfos.get(0));
                }
            }
        });

        mChooseLayout = (RelativeLayout) findViewById(R.id.gv_taopai_video_choose_layout);

        // checkClipSingle returns true, so the multi-pick bar is hidden and the pick limit drops
        // from 5 to 1.
        if (checkClipSingle()) {
            mChooseLayout.setVisibility(View.GONE);
            maxPickedVideo = 1;
        }

        if (mTaopaiParams.isOnionBizType()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            ViewCompat.setElevation(toolbar, 2.0f);

            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(getString(R.string.taopai_pissarro_uploade_video));
        }

        customFunction();

    }

    /**
     * Runs at the end of init; being protected, it lets a subclass replace the default local scan.
     */
    protected void customFunction() {
        localScanner();
    }
    /**
     * Opens the upload manager page with the entry params under request code 110, the same code
     * the other navigations here use, and records the click.
     */
    private class UploadManagerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPAdapterInstance.navAdapter.navigation(VideoPickerActivity.this)
                    .forResult(110)
                    .putExtra(bundle)
                    .start("http://h5.m.taobao.com/taopai/uploadmanager.html");
            TPUTUtil.VideoSelect.trackManageClick();
        }
    }
    /**
     * Works like the upload listener but opens the record page, also flagging that the user came
     * from the picker.
     */
    private class RecordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            bundle.putBoolean("from_pick_page", true);
            TPAdapterInstance.navAdapter.navigation(VideoPickerActivity.this)
                    .forResult(110)
                    .putExtra(bundle)
                    .start("http://h5.m.taobao.com/taopai/record.html");
            TPUTUtil.VideoSelect.trackRecordClick();
        }
    }
    private boolean checkClipSingle() {
        return true;
    }

    private RecyclerView mPickedRecycleView;

    private TextView mPickedTotalTimeTextView;

    private Button mPickedNextStepButton;

    private TextView mPickedEmptyTipTextView;

    private VideoPickeredAdapter mVideoPickeredAdapter;

    /**
     * Picked videos in strip order. In multi-pick, each entry's defaultindex records its slot in
     * mVideoInfoses, which getPosition and delete rely on.
     */
    private List<VideoInfo> mPickedVideoInfos = new ArrayList<>();

    /**
     * All scanned videos shown in the grid; created in localScanner and filled when the scan
     * finishes.
     */
    private List<VideoInfo> mVideoInfoses;

    private String mMaxClipDurationSeconds;

    private FileUploadListener fileUploadListener;
    private OnPermissionResultListener mOnPermissionResultListener;

    /**
     * Count reported by the scanner's getCount, kept only for tracking alongside the filtered
     * list.
     */
    private int mTotalVideoCount;

    /**
     * Upper bound checked by caluteCanCheck; init lowers it to 1 in single-pick mode.
     */
    private int maxPickedVideo = 5;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops results and progress from being delivered to this destroyed activity;
        // the fields are nulled afterwards.
        if (mVideoScanner != null) {
            mVideoScanner.cancel(true);
            mVideoScanner = null;
        }
        if (mVideoThumbnailScanner != null) {
            mVideoThumbnailScanner.cancel(true);
            mVideoThumbnailScanner = null;
        }
    }

    /**
     * Returns true only if every permission is granted; an empty array also yields true. On any
     * denial it stores the listener and then either requests the permissions or reports denial.
     */
    public boolean checkSelfPermission(String[] requestPermissions, OnPermissionResultListener listener) {
        // Fallback used if the package lookup fails; with 21 the PermissionChecker path is taken.
        int targetSdkVersion = 21;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default target SDK version
        }
        boolean suc = true;
        for (String permision : requestPermissions) {
            boolean res = false;
            // Runtime permissions apply only when both the device and the app's target are API 23
            // or higher; otherwise PermissionChecker, which also consults app-ops, decides.
            if (android.os.Build.VERSION.SDK_INT >= 23 && targetSdkVersion >= 23) {
                res = ContextCompat.checkSelfPermission(this, permision) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                res = PermissionChecker.checkSelfPermission(this, permision) ==
                        PackageManager.PERMISSION_GRANTED;
            }
            if (!res) {
                suc = false;
                break;
            }
        }

        if (!suc) {
            mOnPermissionResultListener = listener;
            // Below API 23 on either side the user cannot be asked at run time, so denial is
            // reported immediately. Otherwise the request uses code 0 and the answer arrives in
            // onRequestPermissionsResult.
            if (android.os.Build.VERSION.SDK_INT >= 23 && targetSdkVersion >= 23) {
                ActivityCompat.requestPermissions(this, requestPermissions, 0);
            } else {
                mOnPermissionResultListener.onPermissionDenied();
            }
        }
        return suc;
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        return true;
    }

    public int getLayoutId() {
        if (mTaopaiParams.isOnionBizType()) {
            return R.layout.taopai_activity_onion_video_picker;
        }
        return R.layout.taopai_activity_video_picker;
    }

    protected void localScanner() {
        // The scan starts here only if the permissions are already held; a later grant delivered
        // to onRequestPermissionsResult starts it instead.
        if (PermissionUtil.checkStorageAndCameraPermissions(this)) {
            scanVideos();
        }
        // The list and adapter are created after scanVideos returns. This is safe because the
        // scanner's onPostExecute is posted to the main thread and cannot run before this method
        // finishes.
        mVideoInfoses = new ArrayList<>();

        //init GridView adapter
        mAdapter = new VideoPickerAdapterV2(this, mVideoInfoses,
                mTaopaiParams.isOnionBizType() ? 0 : 6);

        mGvLocalVideo.setAdapter(mAdapter);
    }

    private void scanVideos() {
        // On blacklisted device models the grid stays empty, with no progress indicator and no
        // tip.
        if(OrangeUtil.isModelInImportBlackList()){
            return;
        }

        // Progress is dismissed in onVideoScannerFinish once the scan delivers its list.
        showProgress();
        mVideoScanner = new LocalVideoScanner(this) {

            @Override
            protected void onProgressUpdate(VideoInfo... values) {

            }

            @Override
            protected void onPostExecute(List<VideoInfo> videoInfoList) {
                super.onPostExecute(videoInfoList);
                onVideoScannerFinish(videoInfoList, getCount());
            }
        };
        // The template-record flow uses the maximum duration and every other flow uses the import
        // minimum. Either way, the value becomes the scanner's minimum length in milliseconds (3 s
        // becomes 3000 ms) and also fills the tip.
        int maxDurationSecond;
        if (getIntent().getBooleanExtra("from_qn_templete_record_page", false)) {
            maxDurationSecond = mTaopaiParams.getMaxDurationS();
        } else {
            maxDurationSecond = mTaopaiParams.getVideoImportMinDurationS();
        }
        mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(maxDurationSecond));
        mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        String tip = getString(R.string.taopai_video_picker_filter_pattern, maxDurationSecond);
        mtvPickerTip.setText(tip);
    }

    private void onTaskCountChanged(int uploadTaskCount) {
        if(llFileManager != null){
            llFileManager.updateUI(uploadTaskCount);
        }
    }

    private void onVideoScannerFinish(List<VideoInfo> list, int totalCount) {
        // A null list is treated as an empty one.
        mTotalVideoCount = totalCount;
        if (list == null) {
            list = Collections.emptyList();
        }
        // An empty result replaces the duration tip with a fixed message.
        if(list.isEmpty()){
            mtvPickerTip.setText("亲，您的相册没有符合要求的视频哦~");
        }
        for(VideoInfo videoInfo:list){
            Log.debug("devlog","--->"+videoInfo.getThumbnails());
        }
        // Results are appended and the whole grid is refreshed before thumbnails start, so the
        // thumbnail task's indexes refer to positions already shown.
        mVideoInfoses.addAll(list);
        mAdapter.notifyDataSetChanged();
        dismissProgress();
        mVideoThumbnailScanner = new LocalVideoThumbnailTask(this, mVideoInfoses){
            @Override
            protected void onProgressUpdate(Object... values) {
                // Each update carries the item index as a String in values[0] and its Bitmap in
                // values[1], and only that cell is refreshed. onProgressUpdate runs on the main
                // thread, so the list and adapter can be touched here.
                mVideoInfoses.get(Integer.parseInt((String)values[0])).setThumbnails((Bitmap)values[1]);
                mAdapter.notifyItemChanged(Integer.parseInt((String)values[0]));
            }
        };
        mVideoThumbnailScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        TPUTUtil.VideoSelect.trackVideoCount(this, mTotalVideoCount, mVideoInfoses);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts the scan once PermissionUtil reports the requested permissions granted.
        if (PermissionUtil.onPermissionsResult(this, requestCode, permissions, grantResults)) {
            scanVideos();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void checked(int defaultindex, boolean checked) {
        // Single pick: the tapped video replaces any earlier pick and the clip page opens at once.
        if (checkClipSingle()) {
            mPickedVideoInfos.clear();
            mPickedVideoInfos.add(mVideoInfoses.get(defaultindex));
            if (mPickedVideoInfos.size() > 0) {
                TPUTUtil.VideoImport.trackImportNext(mTaopaiParams);
                openClipLocalActivity(mPickedVideoInfos.get(0));
            }

        }else {
            // Multi pick: a check is refused with a toast when caluteCanCheck reports the count
            // limit (-1) or the 180-second total (-2), leaving the item unchecked.
            if(checked){
                int caluteCanCheck =  caluteCanCheck(mVideoInfoses.get(defaultindex));

             if(caluteCanCheck == -2){

                 Toast.makeText(this, "总时长不能超过180秒", Toast.LENGTH_SHORT).show();
                   return;
             }
             if(caluteCanCheck == -1){
                 Toast.makeText(this, "最多可选"+maxPickedVideo+"个视频文件", Toast.LENGTH_SHORT).show();
                   return;
             }

                // defaultindex is stamped here so getPosition and delete can map a strip entry
                // back to its grid cell.
                mVideoInfoses.get(defaultindex).checked = checked;
                mVideoInfoses.get(defaultindex).defaultindex = defaultindex;

                mPickedVideoInfos.add(mVideoInfoses.get(defaultindex));
                mVideoPickeredAdapter.notifyItemInserted(mPickedVideoInfos.size());
            }else{
                mVideoInfoses.get(defaultindex).checked = checked;
                // Unchecking finds the strip entry by defaultindex, then removes it and refreshes
                // the shifted positions through notifyItemRemoved.
                int position = getPosition(mVideoInfoses.get(defaultindex));
                if(position != -1){
                    mPickedVideoInfos.remove(mVideoInfoses.get(defaultindex));
                    notifyItemRemoved(position);
                }
            }

            // The grid adapter receives the first picked video's ratio type, or -1 when none is
            // picked; the full refresh that follows redraws every cell against it.
            if(mPickedVideoInfos.size()>=1){
                mAdapter.setRatioType(mPickedVideoInfos.get(0).getRatioType());
            }else{
                mAdapter.setRatioType(-1);
            }

            mAdapter.notifyDataSetChanged();
            caluteDration();
            caluteEmptyTipShow();
        }
    }


    /**
     * Returns -1 when the pick limit is already reached, -2 when adding this video would bring the
     * total to 180 s or more, else 0. For example, 100000 ms already picked plus an 80000 ms video
     * totals exactly 180000 ms and is refused, because the test is >=.
     */
    private int caluteCanCheck(VideoInfo videoInfo) {
        if(mPickedVideoInfos.size()>=maxPickedVideo){
            return-1;
        }

        long durationTotal =0;
        for(VideoInfo videoInfo1 : mPickedVideoInfos){
            durationTotal+=videoInfo1.getDuration();
        }
       if(durationTotal+videoInfo.getDuration()>=180*1000){
           return -2;
       }

        return 0;
    }

    @Override
    public void itemclicked(int position) {
        // A grid tap toggles the item's current checked flag by delegating to checked.
        checked(position,!mAdapter.getVideoInfoByPosition(position).checked);
    }

    @Override
    public void moved(int indexTo, int indexFrom) {
         // Swaps the two entries and reports the move, keeping list order and display in step
         // during a drag.
         Collections.swap(mPickedVideoInfos, indexTo , indexFrom);
        mVideoPickeredAdapter.notifyItemMoved(indexTo, indexFrom);
    }

    @Override
    public void delete(int position) {
        TPUTUtil.VideoImport.trackImportDelete(mTaopaiParams);
        // The grid cell is unchecked through defaultindex while the entry is still in the list,
        // because position stops pointing at it after the removal.
        mVideoInfoses.get(mPickedVideoInfos.get(position).defaultindex).checked = false;
        mAdapter.notifyDataSetChanged();
        mPickedVideoInfos.remove(position);
        notifyItemRemoved(position);
        caluteDration();
        caluteEmptyTipShow();
    }

    /**
     * Linear search by defaultindex; returns -1 when the video is not in the strip.
     */
    private int getPosition(VideoInfo videoInfo) {
        for(int i = 0; i<mPickedVideoInfos.size();i++ ){
            if (mPickedVideoInfos.get(i).defaultindex ==videoInfo.defaultindex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called after the list entry is gone. Later items shift down, so they are rebound: removing
     * position 1 from four items leaves size 3 and rebinds positions 1 and 2. Removing the last
     * item skips the range call.
     */
    private void notifyItemRemoved(int position) {
        mVideoPickeredAdapter.notifyItemRemoved(position);
        int len = mPickedVideoInfos.size()- position;
        if(position != mPickedVideoInfos.size()){
            mVideoPickeredAdapter.notifyItemRangeChanged(position,len);
        }

    }
    /**
     * Sums picked durations in ms and shows them as minutes and seconds. For example, 125000 ms
     * gives 2 minutes and 125 - 120 = 5 seconds, shown as " 2:05". %2d pads the minutes with a
     * space, while seconds under 10 get a leading zero.
     */
    private void caluteDration(){
        long durationTotal =0;
        for(VideoInfo videoInfo1 : mPickedVideoInfos){
            durationTotal+=videoInfo1.getDuration();
        }


        long min = TimeUnit.MILLISECONDS.toMinutes(durationTotal);
        long secondRemaining = TimeUnit.MILLISECONDS.toSeconds(durationTotal);
        secondRemaining -= TimeUnit.MINUTES.toSeconds(min);

        mPickedTotalTimeTextView.setText("总时长 " +String.format("%2d",min)+":"+((secondRemaining<10)?"0"+secondRemaining:secondRemaining));
    }
    /**
     * When nothing is picked, shows the empty hint and resets the grid's ratio type.
     */
    private void caluteEmptyTipShow() {
        if(mPickedVideoInfos.size()>0){
            mPickedEmptyTipTextView.setVisibility(View.GONE);
        }else {
            mPickedEmptyTipTextView.setVisibility(View.VISIBLE);
            mAdapter.setRatioType(-1);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoImportPageTracker.INSTANCE.onPageResume(this, mTaopaiParams);
        // The listener is created once and added on every resume; onStop removes it, so additions
        // and removals stay paired. The task count is read at once so the view is current before
        // any callback arrives.
        if (fileUploadListener == null) {
            fileUploadListener = new FileUploadListener(this);
        }
        UploadManagerClient client = getUploadClient();
        client.addListener(fileUploadListener);
        int taskCount = client.getTaskCount();
        onTaskCountChanged(taskCount);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoImportPageTracker.INSTANCE.onPagePause(this);
    }

    // Note: process upload task listener

    private static class FileUploadListener extends TaskListenerImpl {
        /**
         * Held weakly so the upload client, which keeps this listener, does not keep a closed
         * activity alive; callbacks arriving after the activity is collected are dropped.
         */
        WeakReference<VideoPickerActivity> activityRef;

        public FileUploadListener(VideoPickerActivity activity) {
            activityRef = new WeakReference<VideoPickerActivity>(activity);
        }

        @Override
        public void onTaskCountChanged(int taskCount) {
            super.onTaskCountChanged(taskCount);
            VideoPickerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onTaskCountChanged(taskCount);
        }

    }
    @Override
    protected void onStop() {
        UploadManagerClient client = getUploadClient();
        client.removeListener(fileUploadListener);
        super.onStop();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void finish() {
        super.finish();
        // After super.finish, this biz type swaps the default exit animation for a fade-and-slide
        // transition.
        if (mTaopaiParams != null
                && mTaopaiParams.isOnionBizType()) {
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
        }
    }

    /**
     * Fills in ratio and rotation on the given video and tags the scene as local video. It then
     * sends the entire picked list, the entry params and the template flag to the clip page under
     * request code 110.
     */
    private void openClipLocalActivity(VideoInfo info) {
        LocalVideoScanner.fillRatioAndRotation(info);
        mTaopaiParams.srcScene = "localVideo";
        Bundle bundle = new Bundle();
        bundle.putSerializable("taopai_clip_local_video_info", (Serializable) mPickedVideoInfos);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        bundle.putBoolean("from_qn_templete_record_page", getIntent().getBooleanExtra("from_qn_templete_record_page", false));
        TPAdapterInstance.navAdapter.navigation(this)
                .forResult(110)
                .putExtra(bundle)
                .start("http://h5.m.taobao.com/taopai/clip.html");
    }
}
