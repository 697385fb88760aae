/*
 * Runs a share to SharePlatform.Momo from an activity that has no visible UI of its own. onCreate
 * reads the share fields from the launching intent into a ShareData, makes sure the Momo executor
 * is registered, and hands the data to ShareApi. The listener reports the outcome with a toast
 * and, for success or failure, an AppMonitor alarm, then finishes the activity. A RuntimeException
 * during setup shows the failure toast and finishes at once.
 */
package com.taobao.taobao.momo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.log.TLog;
import com.ut.share.ShareApi;
import com.ut.share.ShareAppRegister;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.business.ShareContent;
import com.ut.share.data.ShareData;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.MomoExecutor;
import com.ut.share.inter.ShareListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Momo分享界面
 */
public class MomoShareActivity extends Activity {

    /**
     * Registers the Momo app id from the share channel when the factory has no Momo executor or
     * its getMomo() is null, then calls canShare, all before share() is invoked.
     */
    private void ensureMomoRegistered() {
        MomoExecutor executor = (MomoExecutor) ExecutorFactory.getInstance().findExecutor(SharePlatform.Momo);
        if (null == executor || null == executor.getMomo()) {
            ShareAppRegister.registerMomo(ShareBizAdapter.getInstance().getShareChannel().getMomoAppid());
            ShareApi.getInstance().canShare(this, SharePlatform.Momo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // An empty bottom-left layout with no background drawable fills the window, so only the
        // toasts are visible.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        linearLayout.setBackgroundDrawable(null);
        setContentView(linearLayout);
        try {
            String businessId = getIntent().getStringExtra("com.ut.share.businessid");
            String title = getIntent().getStringExtra("com.ut.share.title");
            String text = getIntent().getStringExtra("com.ut.share.text");
            String url = getIntent().getStringExtra("com.ut.share.link");
            final String imagepath = getIntent().getStringExtra("com.ut.share.imagepath");
            // Link shortening is requested unless the caller explicitly passes false.
            boolean needShortUrl = getIntent().getBooleanExtra("com.ut.share.needshortenurl", true);
            String sourcetype = getIntent().getStringExtra("com.ut.share.sourcetype");
            ShareData shareData = new ShareData();
            shareData.setBusinessId(businessId);
            shareData.setTitle(title);
            shareData.setText(text);
            shareData.setLink(url);
            shareData.setImagePath(imagepath);
            // With neither an image path nor a link, the share is sent as plain text; otherwise
            // ShareData keeps its own default type.
            if (TextUtils.isEmpty(imagepath) && TextUtils.isEmpty(url)) {
                shareData.setType(ShareData.MessageType.TEXT);
            }
            // This runs on every launch, but registration only happens when the executor lookup
            // finds nothing usable.
            ensureMomoRegistered();
            ShareApi.getInstance().share(this, SharePlatform.Momo, shareData, needShortUrl, new ShareListener() {

                @Override
                public void onResponse(ShareResponse resp) {
                    Map<String, String> dimenson = new HashMap<String, String>();
                    dimenson.put("platform", "momo");
                    // Success and failure each commit an AppMonitor alarm under share/Share;
                    // cancel only shows a toast.
                    switch (resp.errorCode) {
                        case ERR_SUCCESS:
                            Toast.makeText(MomoShareActivity.this,
                                    "分享成功", Toast.LENGTH_LONG).show();
                            dimenson.put("ret", "success");
                            AppMonitor.Alarm.commitSuccess("share", "Share");
                            break;
                        case ERR_FAIL:
                            Toast.makeText(MomoShareActivity.this,
                                    "分享失败", Toast.LENGTH_LONG).show();
                            dimenson.put("ret", "fail");
                            dimenson.put("errorMessage", resp.errorMessage);
                            AppMonitor.Alarm.commitFail("share", "Share", "SHARE_FAILED_SINAWEIBO", "分享失败");
                            break;
                        case ERR_CANCEL:
                            Toast.makeText(MomoShareActivity.this,
                                    "取消分享", Toast.LENGTH_LONG).show();
                            dimenson.put("ret", "cancel");
                            break;
                        // ERR_START returns without finishing when resp.data is null, so the
                        // activity stays open. Otherwise the returned data is copied into a
                        // ShareContent, with the caller's source type as the scene.
                        case ERR_START:
                            if (resp.data == null) {
                                return;
                            }
                            ShareContent shareContent = new ShareContent();
                            shareContent.businessId = resp.data.getBusinessId();
                            shareContent.title = resp.data.getTitle();
                            shareContent.description = resp.data.getText();
                            shareContent.url = resp.data.getLink();
                            shareContent.imageUrl = resp.data.getImageUrl();
                            shareContent.shareScene = sourcetype;
                            break;
                        default:
                            break;
                    }
                    // Every handled code, including unknown ones, reaches this log and finish,
                    // except ERR_START with null data.
                    TLog.logi("MomoShareActivity", "onCreate.onResponse call finish");
                    MomoShareActivity.this.finish();
                }
            });

        } catch (RuntimeException re) {
            // Any RuntimeException from reading extras, registering or starting the share ends the
            // activity with the same failure toast the listener uses.
            Toast.makeText(MomoShareActivity.this,
                    "分享失败", Toast.LENGTH_LONG).show();
            TLog.logi("MomoShareActivity", "onCreate.Exception call finish");
            this.finish();
        }
    }
}
