/*
 * Base for the flow's pages. It reads the entry parameters from the launching intent, builds the
 * upload client, session bootstrap, session client and tracking mission before super.onCreate, and
 * then checks the parameters before any page-specific setup. Lifecycle callbacks are forwarded to
 * the session. goNext decides whether a page finishes with a result, runs a sync upload, or goes
 * to its normal next page. The upload path either publishes in the background and finishes, or
 * shows progress, uploads, and then lets the workflow controller continue before falling back to
 * finishing with the result.
 */
package com.taobao.taopai.business.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.UploadManagerClient;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.WorkflowTracker;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TaoPaiUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.TPLogUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 所有Activity的基类，用来保存公共逻辑
 */
public abstract class BaseActivity extends ShareBaseActivity implements ICheckParamsAvailable {

    /**
     * Default request code used by startActivityWithTPParam. Results coming back under this code
     * are passed further up when no workflow is active.
     */
    public static final int ACTIVITY_RESUT_FORWRAD_RQ_CODE = 110;
    private static final String TAG = "taopai-BaseActivity";

    protected Context mContext;

    /**
     * Stays null when the intent carries neither the parameter extra nor a usable data URI. In
     * that case onCreate shows a toast and finishes.
     */
    public TaopaiParams mTaopaiParams = null;

    protected SessionClient session;

    protected SessionBootstrap bootstrap;
    protected TixelMission mTixelMission;

    /**
     * Set by goNext just before finishing from a return page. finishPage(true) sends result data
     * only while this is true.
     */
    protected boolean returnValid;

    private UploadManagerClient uploadClient;

    private void initTaopaiParams(Intent intent) {
        // The extra wins whenever it is present. If both the extra and the data URI are absent,
        // this branch still runs and leaves the parameters null. This branch also marks the device
        // as supported without running the device check.
        if (intent.getSerializableExtra("taopai_enter_param") != null || intent.getData() == null) {
            mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
            KitKatCompat.disableUnsupportedFeatures(mTaopaiParams);
            supported = true;
        } else {
            // Only URI-based launches run the device check. On failure the parameters stay null,
            // so onCreate finishes the page.
            if (!taoPaiSupported()) {
                return;
            }
            mTaopaiParams = TaopaiParams.from(intent.getData());
            KitKatCompat.disableUnsupportedFeatures(mTaopaiParams);
        }
    }

    private void onSyncUploadResponse(ShareVideoInfo videoInfo, Throwable throwable) {
        // Ends the progress that the client-side upload branch of syncUpload showed.
        dismissProgress();
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.applyParams(mTaopaiParams);
        builder.applyClient(session);
        builder.applyShareInfo(videoInfo);
        // throwable is null on success, so the same result bundle carries either a share result or
        // an error.
        builder.setError(throwable);
        Bundle result = builder.build();
        // The workflow controller gets the first chance to move to the next node. Only if it does
        // not advance is the result returned to the caller and this page closed.
        if (!TPControllerManager.getInstance(this).runToNext(result)) {
            finishSession(result);
        }
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        // Default accepts any intent. If a subclass returns false, onCreate shows an error toast
        // and closes the page without a result.
        return true;
    }

    protected final void finishPage() {
        finishPage(false);
    }

    protected void finishSession(Bundle session) {
        // The bundle's keys become intent extras and are checked by the workflow tracker before
        // being set as RESULT_OK. super.finish() skips any finish() override lower in the
        // hierarchy.
        Intent intent = new Intent();
        intent.putExtras(session);
        WorkflowTracker.instance.validateResult(intent);
        this.setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    public TixelMission getTixelMission() {
        return mTixelMission;
    }

    protected UploadManagerClient getUploadClient() {
        return uploadClient;
    }

    /**
     * 各个Activity去实现自己的jump逻辑
     * 一般是依照TP参数来判断跳转
     *
     * @return true:正常消费了事件 false:没消费，需要其他Activity处理逻辑
     */
    public boolean goNext() {
        // There are three cases. A return page without syncUpload finishes with its result. A
        // return page with syncUpload starts an upload. Any other page goes to its normal next
        // step. The returned value is just isReturnPage(), so normal navigation reports false.
        // Null parameters make isReturnPage false, so the null check happens before syncUpload is
        // read.
        if (isReturnPage() && !mTaopaiParams.syncUpload) {
            //这里标示终结者是自己
            returnValid = true;
            finishPage(true);
        } else if (isReturnPage() && mTaopaiParams.syncUpload) {
            //只有是返回页面了，才能关闭同步模式的发布
            returnValid = true;
            syncUpload();
        } else {
            goToNormalNext();
        }
        return isReturnPage();
    }

    /**
     * Empty hook for subclasses that navigate onward when they are not a return page.
     */
    protected void goToNormalNext() {

    }

    protected final boolean isReturnPage() {
        // Null parameters mean no page is a return page.
        return mTaopaiParams == null ? false : mTaopaiParams.isReturnPage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Fires when the controller is released or has no workflow, the child returned RESULT_OK
        // with data, and the request code is either the forward code or the preview code 2001. The
        // data is passed up and this page closes, so a chain of pages unwinds back to the original
        // caller.
        if ((TPControllerManager.isReleased() || !TPControllerManager.getInstance(this).hasWorkflow())
                && resultCode == Activity.RESULT_OK  &&
                (requestCode == ACTIVITY_RESUT_FORWRAD_RQ_CODE ||
                        requestCode == 2001) && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Runs in onCreate right before super.onCreate, with the state that it will restore from.
     */
    protected void beforeSuperCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();


        // Parameters are read first because the tracker factory below is built from them, even
        // when they are null.
        initTaopaiParams(intent);

        uploadClient = new UploadManagerClient(this);

        // The bootstrap gets savedInstanceState so the session can be rebuilt after the process is
        // recreated. The session and mission exist before beforeSuperCreate and super.onCreate
        // run.
        bootstrap = Sessions.createBootstrap(this, savedInstanceState);

        bootstrap.setTrackerFactory(new DefaultTrackerFactory(mTaopaiParams));

        session = bootstrap.createSessionClient();

        mTixelMission = bootstrap.createMission(session);

        Log.error(TAG, "onCreate");

        beforeSuperCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // The session is already open at this point, and onDestroy still closes it after this
        // early finish.
        if (mTaopaiParams == null) {
            ToastUtil.showShortToast(this, getString(R.string.taopai_not_support_phone));
            this.finish();
            return;
        }

        if (!supported) {
            return;
        }


        CustomManager.getInstance().setParams(mTaopaiParams);
        mTaopaiParams.fixReturnPage();


        // Checked only after the parameters and return page are set, so subclasses can validate
        // against the final values.
        if (!isParamsAvailable(intent)) {
            ToastUtil.showShortToast(this, "参数异常！");
            finishPage();
            return;
        }


        // Each query parameter of the entry URI goes into the session's business info. For
        // example, "?a=1&b=2" gives {a=1, b=2}. getQueryParameter returns the first value, so a
        // repeated name keeps only its first occurrence.
        if (!TextUtils.isEmpty(mTaopaiParams.uri)) {
            Uri uri = Uri.parse(mTaopaiParams.uri);
            Map<String, String> map = new HashMap<>();
            Set<String> queryNames = uri.getQueryParameterNames();
            for (String queryName : queryNames) {
                String value = uri.getQueryParameter(queryName);
                map.put(queryName, value);
            }
            session.setBizInfo(map);

        }

        // 设置theme
        setTheme(mTaopaiParams.theme);

        // The deprecated init hook runs after the theme is set and after all checks have passed.
        init();

        // H5发布的回调
        jsCallback = new JsFinishedCallback() {
            @Override
            public void jsBack() {
                // When the web page returns, the usual goNext decision runs again. jsFinished
                // ignores its result map.
                goNext();
            }

            @Override
            public void jsFinished(Map<String, String> resultMap) {

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every lifecycle method checks for a null session. Pause and stop reach the session
        // before super, while start and resume reach it after super.
        if (session != null) {
            session.close();
        }
    }

    @Override
    protected void onPause() {
        if (session != null) {
            session.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (session != null) {
            session.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (session != null) {
            session.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (session != null) {
            session.onStop();
        }
        super.onStop();
    }

    /**
     * Receives the result of the background publish. Both success and error end the page through
     * finishSession without asking the workflow controller to advance. An error yields a result
     * with the message "publish error" and no share info.
     */
    public class TaskSubscriber implements SingleObserver<ShareVideoInfo> {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(ShareVideoInfo shareInfo) {
            TPLogUtils.logInfo("onNext: ");
            SessionResult.Builder builder = new SessionResult.Builder();
            builder.applyParams(mTaopaiParams);
            builder.applyClient(session);
            builder.applyShareInfo(shareInfo);
            Bundle result = builder.build();
            finishSession(result);
            TPLogUtils.logInfo("onCompleted: ");
        }

        @Override
        public void onError(Throwable e) {
            SessionResult.Builder builder = new SessionResult.Builder();
            builder.applyParams(mTaopaiParams);
            builder.applyClient(session);
            builder.setMessage("publish error");

            Bundle result = builder.build();

            finishSession(result);
            TPLogUtils.logInfo("onError: ");
        }

    }

    /**
     * 初始化，在onCreate中调用
     */
    @Deprecated
    protected void init() {

    }

    /**
     * 关闭当前的Activity 在结束之前将数据填充返回给调用方
     */
    protected void finishPage(boolean sendUserData) {
        // A result is set only when asked for, on a return page, and after goNext has marked the
        // return as valid. Otherwise the page closes without setting one. A null createResult
        // still sends RESULT_OK, with an intent that has no extras.
        if (sendUserData && isReturnPage() && returnValid) {
            //send user data
            Bundle data = createResult();
            Intent intent = new Intent();
            if (data != null) {
              intent.putExtras(data);
            }
            WorkflowTracker.instance.validateResult(intent);
            this.setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    protected Bundle createResult() {
        // Hook for return pages to supply their result extras. The default is none.
        return null;
    }

    protected final boolean isReturnPage(Activity activity) {
        // Same rule as isReturnPage(), but the page passed in is the one checked.
        return mTaopaiParams == null ? false : mTaopaiParams.isReturnPage(activity);
    }

    protected void startActivityWithTPParam(Intent intent) {
        startActivityWithTPParam(intent, ACTIVITY_RESUT_FORWRAD_RQ_CODE);
    }

    protected void startActivityWithTPParam(Intent intent, int resultCode) {
        // The second argument is passed on as the request code. The current parameters always
        // travel under the entry extra key, so the next page's initTaopaiParams takes the extra
        // branch.
        intent.putExtra("taopai_enter_param", mTaopaiParams);
        startActivityForResult(intent, resultCode);
    }

    protected void syncUpload() {
        // Builds share info from the parameters, with a generated text as both title and content.
        // For example, bizType "weitao" gives "from sync_publish,bizType=weitao". The cover is not
        // uploaded, because the overloads below pass false.
        String title = "from sync_publish,bizType=" + mTaopaiParams.bizType;

        PublishInfoBuilder builder = new PublishInfoBuilder();
        builder.applyTaopaiParams(mTaopaiParams);
        builder.setTitle(title);
        builder.setContent(title);

        syncUpload(builder.getShareInfo());

    }

    /**
     * A status of 0 means supported. A status of 3 only gets the update hint inside the
     * com.taobao.daldafen package, and every other code gets the generic failure text.
     */
    protected boolean taoPaiSupported() {

        // Only status 0 counts as supported. Any other status replaces the screen with a failure
        // layout whose confirm button closes the page. Clicks are ignored once the page is already
        // finishing.
        int tbCameraSupportStatus = TaoPaiUtil.getDeviceSupportStatus();
        supported = tbCameraSupportStatus == 0;
        if (!supported) {
            setContentView(R.layout.taopai_activity_share_result);
            initToolbar(R.id.toolbar_taopai_share_result, R.id.toolbar_taopai_share_result_title, "视频录制");
            findViewById(R.id.btn_taopai_share_result_confirm_share_result).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            });
            String tipMessage;
            if (tbCameraSupportStatus == 1) {
                tipMessage = getResources().getString(R.string.taopai_qn_recorder_low_sdk);
            } else if (tbCameraSupportStatus == 2) {
                tipMessage = getResources().getString(R.string.taopai_qn_recorder_not_support_phone);
            } else if (tbCameraSupportStatus == 3
                    && TextUtils.equals(getApplication().getPackageName(),"com.taobao.daldafen")) {
                tipMessage = getResources().getString(R.string.taopai_qn_recorder_update_qn);
            } else {
                tipMessage = getResources().getString(R.string.taopai_recorder_open_fail);
            }
            TextView tipsTv = (TextView) findViewById(R.id.taopai_share_result_review_tip);
            tipsTv.setText(tipMessage);
        }

        // 检测到低于21的SDK，进行一次埋点UT上报
        if (android.os.Build.VERSION.SDK_INT < 21) {
            TPUTUtil.trackSystemNotSupported(android.os.Build.VERSION.SDK_INT);
        }
        return supported;
    }

    protected void syncUpload(ShareVideoInfo shareVideoInfo) {
        syncUpload(shareVideoInfo, false);
    }

    /**
     * 同步发布
     *
     * @param shareVideoInfo 数据
     * @param uploadCover    是否上传封面
     */
    protected void syncUpload(ShareVideoInfo shareVideoInfo, boolean uploadCover) {
        syncUpload(shareVideoInfo, uploadCover, null);
    }

    protected void syncUpload(ShareVideoInfo shareVideoInfo, boolean uploadCover, PublishTracker publishTracker) {

        // Whether the cover is uploaded is written into the share info before either branch reads
        // it.
        shareVideoInfo.uploadCover = uploadCover;
        // With syncPublish set, the upload client publishes without a progress dialog and
        // TaskSubscriber finishes the page. Otherwise the upload runs here with a progress dialog,
        // and its outcome goes through onSyncUploadResponse, which hides the progress and tries
        // the workflow before finishing.
        if (mTaopaiParams.syncPublish) {
            //后台直接上传
            uploadClient.publishWeitao(shareVideoInfo, publishTracker)
                    .subscribe(new TaskSubscriber());
        } else {
            //客户端有上传过程
            showProgress();
            BaseActivity activity = this;
            Single<ShareVideoInfo> single = UploadObservables.uploadVideo(shareVideoInfo, new UploadObservables.UploadCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onVideoUploadCompleted(String videoId, String url) {
                    // Each stage callback reports to the tracker only when one was given. The
                    // progress and aggregate callbacks do nothing.
                    if (publishTracker != null) {
                        publishTracker.uploadVideoSuccess(shareVideoInfo.mLocalVideoPath, url, videoId);
                    }
                }

                @Override
                public void onCoverUploadCompleted(String imageUrl) {
                    if (publishTracker != null) {
                        publishTracker.uploadImageSuccess(shareVideoInfo.mLocalVideoCoverPath, imageUrl);
                    }
                }

                @Override
                public void onError() {
                }

                @Override
                public void onVideoError(Throwable throwable) {
                    if (publishTracker != null) {
                        publishTracker.uploadVideoFailed(throwable);
                    }
                }

                @Override
                public void onCoverError(Throwable throwable) {
                    if (publishTracker != null) {
                        publishTracker.uploadImageFailed(throwable);
                    }
                }

                @Override
                public void onVideoStart() {
                    if (publishTracker != null) {
                        publishTracker.uploadVideoBegin(shareVideoInfo.mLocalVideoPath);
                    }
                }

                @Override
                public void onCoverStart() {
                    if (publishTracker != null) {
                        publishTracker.uploadImageBegin(shareVideoInfo.mLocalVideoCoverPath);
                    }
                }

                @Override
                public void onVideoProgress(int percentage) {
                }

                @Override
                public void onCoverProgress(int percentage) {
                }

                @Override
                public void onProgress(int percentage) {

                }
            });

            // Success and failure arrive together: result is null on error and throwable is null
            // on success.
            single.subscribe((result, throwable) -> activity.onSyncUploadResponse(result, throwable));

        }
    }
}
