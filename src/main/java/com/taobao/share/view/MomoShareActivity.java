/*
 * An activity that only relays one share: it copies share fields from intent extras into
 * ShareData, sends them to the Momo platform through ShareApi, and finishes once the listener
 * reports a result, showing a toast for cancel, success or failure. A RuntimeException during
 * setup or the share call also shows a failure toast and finishes.
 */
package com.taobao.share.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.tao.log.TLog;
import com.ut.share.ShareApi;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.business.ShareContent;
import com.ut.share.data.ShareData;
import com.ut.share.view.ShareListener;

import java.util.HashMap;
import java.util.Map;

public class MomoShareActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout view = new LinearLayout(this);
        view.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        view.setBackgroundDrawable(null);
        setContentView(view);


        try {
            String businessId = getIntent().getStringExtra("com.ut.share.businessid");
            String title = getIntent().getStringExtra("com.ut.share.title");
            String text = getIntent().getStringExtra("com.ut.share.text");
            String link = getIntent().getStringExtra("com.ut.share.link");
            String imagePath = getIntent().getStringExtra("com.ut.share.imagepath");
            // If the extra is absent, the link is shortened by default.
            boolean needShortenUrl = getIntent().getBooleanExtra("com.ut.share.needshortenurl", true);
            // This value is final because the listener below captures it.
            final String sourceType = getIntent().getStringExtra("com.ut.share.sourcetype");
            ShareData data = new ShareData();
            data.setBusinessId(businessId);
            data.setTitle(title);
            data.setText(text);
            data.setLink(link);
            data.setImagePath(imagePath);

            // The type is forced to TEXT only when both the image path and the link are empty;
            // otherwise ShareData keeps its default type.
            if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(link)) {
                data.setType(ShareData.MessageType.TEXT);
            }

            ShareApi.getInstance().share(MomoShareActivity.this, SharePlatform.Momo, data, needShortenUrl, new ShareListener() {
                @Override
                public void onResponse(final ShareResponse response) {
                    Map map = new HashMap<>();
                    map.put("platform", "momo");
                    // The unqualified case labels show that errorCode is an enum.
                    switch (response.errorCode) {
                        case ERR_CANCEL:
                            Toast.makeText(MomoShareActivity.this, "取消分享", Toast.LENGTH_LONG).show();
                            map.put("ret", "cancel");
                            break;
                        case ERR_SUCCESS:
                            Toast.makeText(MomoShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                            map.put("ret", "success");
                            // A success or failure is also reported to AppMonitor under module
                            // "share" and point "Share".
                            AppMonitor.Alarm.commitSuccess("share", "Share");
                            break;
                        case ERR_FAIL:
                            Toast.makeText(MomoShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                            map.put("ret", "fail");
                            map.put("errorMessage", response.errorMessage);
                            AppMonitor.Alarm.commitFail("share", "Share","SHARE_FAILED_SINAWEIBO","分享失败");
                            break;
                        case ERR_START:
                            // A start event without data returns before finish, so the activity
                            // stays open for a later response. A start event with data breaks out
                            // and finishes.
                            if (response.data == null) {
                                return;
                            }
                            ShareContent content = new ShareContent();
                            content.businessId = response.data.getBusinessId();
                            content.title = response.data.getTitle();
                            content.description = response.data.getText();
                            content.url = response.data.getLink();
                            content.imageUrl = response.data.getImageUrl();
                            content.shareScene = sourceType;
                            break;
                        // Any other code finishes without a toast.
                        default:
                            break;
                    }
                    TLog.logi("MomoShareActivity", "onCreate.onResponse call finish");
                    MomoShareActivity.this.finish();
                }
            }
            );
        } catch (RuntimeException e) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
            TLog.logi("MomoShareActivity", "onCreate.Exception call finish");
            this.finish();
        }
    }
}
