/*
 * Acts as an invisible relay for notification clicks: getJumpIntent packs a target URL plus a
 * message id and body into an Intent that opens this activity in a new task, and onCreate reads
 * them back by the same keys. onCreate picks a destination based on whether a mini-app activity is
 * already alive, routing the URL by its kind through the container service, or, when none is,
 * opening only mini-app URLs directly and otherwise starting the launcher screen. It then reports
 * the click with the message id and body and finishes at once, with transition animations
 * suppressed on entry and exit.
 */
package com.taobao.daldafen.hint.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.nav.Nav;
import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.daldafen.hint.utils.LogUtil;

public class NotificationForwardActivity extends FragmentActivity {
    private static final String TAG = "NotificationForward";
    private static final String KEY_MSG_ID = "KEY_MSG_ID";
    private static final String KEY_MSG_BODY = "KEY_MSG_BODY";
    private static final String KEY_MINIAPPURL = "key_miniapp_url";

    /**
     * Callers place the returned Intent in a notification; FLAG_ACTIVITY_NEW_TASK is required
     * because the start may come from a non-activity context. Null arguments are stored as given
     * and read back as null in onCreate.
     */
    public static Intent getJumpIntent(Context context,String minappUrl,String msgId,String msgBody){
        Intent intent=new Intent(context,NotificationForwardActivity.class);
        intent.putExtra(KEY_MINIAPPURL,minappUrl);
        intent.putExtra(KEY_MSG_ID,msgId);
        intent.putExtra(KEY_MSG_BODY,msgBody);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Falls back to the app's launcher screen through the core service, passing the application
     * context rather than this activity, which finishes right after.
     */
    private void launchInitActivity(){
        ICoreBaseService coreBaseService = ServiceManager.getService(ICoreBaseService.class);
        coreBaseService.startActivity(AppContext.getContext(), "app_launcher", null);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after super.finish() removes the exit animation so the relay screen
        // never visibly flashes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Suppresses the entry animation, the counterpart of the one in finish().
        overridePendingTransition(0, 0);
        boolean mIsMiniAppActivityExist= ServiceManager.getService(IContainerService.class).isMiniAppActivityExist();
        LogUtil.logInfo(TAG, "onCreate -- push-click, isMiniAppActivityExist " + mIsMiniAppActivityExist);

        // With a mini-app activity already running, the URL is routed in this order: the two fixed
        // chat prefixes go to the generic Nav router, mini-app URIs to safeNavigator, Weex URIs to
        // startWeex, and anything else to an H5 page; an empty or missing URL opens nothing at
        // all.
        if (mIsMiniAppActivityExist) {
            String miniAppUrl=getIntent().getStringExtra(KEY_MINIAPPURL);

            if(!TextUtils.isEmpty(miniAppUrl)) {
                Uri miniAppUri = Uri.parse(miniAppUrl);

                boolean isMiniappUri = (ServiceManager.getService(IContainerService.class).isWMLUri(miniAppUri) || ServiceManager.getService(IContainerService.class).isTriverUri(miniAppUri));
                LogUtil.logInfo(TAG,"isMiniappUri:"+isMiniappUri+"   "+miniAppUrl);
                // This prefix test runs before isMiniappUri is consulted, so a chat URL that also
                // matches a mini-app pattern still goes to Nav.
                if (null != miniAppUrl && (miniAppUrl.startsWith("http://tb.cn/n/im/dynamic/chat.html") || miniAppUrl.startsWith("http://tb.cn/n/im/chat"))) {
                    Nav.from(getApplication()).toUri(miniAppUrl);
                } else if(isMiniappUri){
                    ServiceManager.getService(IContainerService.class).safeNavigator(miniAppUrl);
                }else if (ServiceManager.getService(IContainerService.class).isWeexUri(miniAppUri)) {
                    ServiceManager.getService(IContainerService.class).startWeex(this, miniAppUrl);
                } else {
                    ServiceManager.getService(IContainerService.class).startH5Page(this, miniAppUrl);
                }
            }
        } else {
            // No mini-app activity alive: only a URI the container recognizes as a mini-app is
            // opened directly; any other URL, or none, starts the launcher screen instead.
            String miniAppUrl=getIntent().getStringExtra(KEY_MINIAPPURL);
            if(!TextUtils.isEmpty(miniAppUrl)) {
                Uri miniAppUri=Uri.parse(miniAppUrl);
                boolean isMiniappUri = (ServiceManager.getService(IContainerService.class).isWMLUri(miniAppUri) || ServiceManager.getService(IContainerService.class).isTriverUri(miniAppUri));
                if(isMiniappUri) {
                    ServiceManager.getService(IContainerService.class).safeNavigator(miniAppUrl);
                }else{
                    launchInitActivity();
                }
            }else {
                launchInitActivity();
            }
        }
        // The click report runs after navigation and catches Throwable, so a failure there cannot
        // keep finish() from being reached.
        try{
            String msgId = getIntent().getStringExtra(KEY_MSG_ID);
            String msgBody = getIntent().getStringExtra(KEY_MSG_BODY);
            TaobaoRegister.clickMessage(getApplicationContext() ,msgId,msgBody);
        }catch (Throwable e){

        }
        // Finishing inside onCreate means this activity never shows UI; every branch above ends
        // here.
        finish();
    }
}
