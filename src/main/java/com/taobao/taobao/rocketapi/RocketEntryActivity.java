/*
 * Receives share results from the FlyChat integration. It shows a transparent, title-less empty
 * layout, makes sure the FlyChat executor is set up, and passes the current intent to
 * ShareCallbackHandler.handleFlyChatResponse with itself as the IRocketAPIEventHandler. onResp
 * turns the response error code into a toast and an AppMonitor success or failure alarm, then
 * finishes the activity. onNewIntent runs the same setup and handling for an instance that is
 * already running.
 */
package com.taobao.taobao.rocketapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.rocket.android.opensdk.IRocketAPIEventHandler;
import com.rocket.android.opensdk.message.BaseReq;
import com.rocket.android.opensdk.message.BaseResp;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.log.TLog;
import com.ut.share.ShareApi;
import com.ut.share.ShareAppRegister;
import com.ut.share.ShareCallbackHandler;
import com.ut.share.SharePlatform;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.FlyChatExecutor;

public class RocketEntryActivity extends Activity implements IRocketAPIEventHandler{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        rootLayout.setBackgroundResource(android.R.color.transparent);
        setContentView(rootLayout);

        // Any Throwable, including one from registration, is logged and swallowed, so the activity
        // stays open with its empty layout rather than crashing.
        try{
            Intent intent = getIntent();

            // Setup runs first so that the FlyChat executor exists before the intent is handled.
            ensureFlyChatReady();
            ShareCallbackHandler.handleFlyChatResponse(intent, this);

        }catch (Throwable ex){
            TLog.loge("RocketEntryActivity","RocketEntryActivity onCreate exception:"+ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so getIntent below returns this new intent and not
        // the one that created the activity.
        setIntent(intent);

        try{
            ensureFlyChatReady();

            Intent getIntent = getIntent();
            ShareCallbackHandler.handleFlyChatResponse(getIntent, this);
        }catch (Throwable ex){
            TLog.logi("RocketEntryActivity","RocketEntryActivity onNewIntent exception:"+ex);
        }
    }

    /**
     * Requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String msg = "";
        // 0: success, -2: cancelled, -1: failed, -3: unknown error; any other code shows no toast
        switch (baseResp.errorCode) {
            case 0:
                msg = "分享成功";
                AppMonitor.Alarm.commitSuccess("share", "Share", "SHARE_SUC_FEILIAO");
                break;
            case -2:
                msg = "分享取消";
                AppMonitor.Alarm.commitFail("share", "Share", "SHARE_CANCEL_FEILIAO","分享取消");
                break;
            case -1:
                msg = "分享失败";
                AppMonitor.Alarm.commitFail("share", "Share", "SHARE_FAILED_FEILIAO","分享失败");
                break;
            case -3:
                msg = "未知错误";
                AppMonitor.Alarm.commitFail("share", "Share", "SHARE_ERR_FEILIAO","未知错误");
                break;
            default:
                break;
        }

        // Any code outside the four cases leaves msg empty, so no toast is shown, but finish still
        // runs.
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

        finish();
    }

    /**
     * Registers FlyChat with the app id from the share channel and then calls canShare, but only
     * when the executor is missing or has no FlyChat instance. When both are present, nothing
     * happens.
     */
    private void ensureFlyChatReady(){
        FlyChatExecutor executor = (FlyChatExecutor) ExecutorFactory.getInstance().findExecutor(SharePlatform.Flychat);
        if(executor == null || executor.getFlyChat() == null){
            String flychatAppId = ShareBizAdapter.getInstance().getShareChannel().getFeiliaoAppid();
            ShareAppRegister.registerFlyChat(flychatAppId);
            ShareApi.getInstance().canShare(this, SharePlatform.Flychat);
        }
    }

}
