package com.daldafen.lite.commponent.share.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.taobao.share.core.config.BackflowConfig;
import com.taobao.share.globalmodel.Component;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.ui.engine.render.INativePanel;
import com.taobao.share.ui.engine.render.SharePanel;
import com.taobao.tao.handler.ShareActionDispatcher;
import com.taobao.tao.handler.inter.HandlerInterceptor;
import com.taobao.tao.handler.worker.ScreenShotWorker;
import com.taobao.tao.sharepanel.normal.view.NativePanel;
import com.taobao.tao.sharepanel.weex.bridge.EventBridge;
import com.taobao.tao.util.AnalyticsUtil;
import com.ut.share.business.ShareTargetType;

/**
 * Acts only on Weixin and QQ share targets. shouldIntercept returns true for exactly the tags that onIntercepted handles.
 */
public class TxpWxqqHandlerInterceptor extends HandlerInterceptor {


    public TxpWxqqHandlerInterceptor(ShareActionDispatcher dispatcher) {
        super(dispatcher);
    }
    /**
     * Set from the last panel passed to onIntercepted and never cleared. A later panel that is not a
     * NativePanel keeps the earlier value.
     */
    private NativePanel nativePanel;
    @Override
    public void onIntercepted(Context context, Component component, int position, SharePanel sharePanel) {
        INativePanel instance =sharePanel.nativePanel;
        if (instance instanceof NativePanel) {
                nativePanel = (NativePanel) instance;
        }
        TBShareContent tbShareContent = TBShareContentContainer.getInstance().getContent();
        if (component != null
            && (TextUtils.equals(ShareTargetType.Share2Weixin.getValue(), component.getTag())
                    || TextUtils.equals(ShareTargetType.Share2QQ.getValue(), component.getTag()))) {

            // When BackflowConfig.isScreenShotBiz accepts the businessId, sharing waits on the screenshot
            // listener. Only saveSuccess goes on to share; a failed save or a missing permission
            // just shows the toast.
            if (BackflowConfig.isScreenShotBiz(tbShareContent.businessId)) {
                dispatcher.saveScreenShot(component.getTag(), true, new ScreenShotWorker.ScreenShotListener() {
                    @Override
                    public void saveSuccess(String path) {
                        EventBridge.onScreenShotSaved();
                        saveAndShare(context, component);
                    }

                    @Override
                    public void saveFail(Context context) {
                        EventBridge.onScreenShotSaveFailed();
                        showPermissionToast(context);
                    }

                    @Override
                    public void noPermission(Context context) {
                        EventBridge.onScreenShotNoPermission();
                        showPermissionToast(context);
                    }
                });
            } else{
                saveAndShare(context, component);
            }
        }
    }

    @Override
    public boolean shouldIntercept(Context context, Component component, int position, SharePanel sharePanel) {
        //need Intercept wx or qq
        return component != null
               && (TextUtils.equals(ShareTargetType.Share2Weixin.getValue(), component.getTag()) ||
                       TextUtils.equals(ShareTargetType.Share2QQ.getValue(), component.getTag()));
    }

    /**
     * Shows nothing when context is null. Otherwise the toast is centered and long.
     */
    private void showPermissionToast(Context context) {
        if(context != null){
            Toast toast = Toast.makeText(context, "图片保存失败，没有写文件的权限！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0, 0);
            toast.show();
        }
    }

    /**
     * With a NativePanel, the panel's own calls run before and after the share. Without one,
     * EventBridge.closePanel(0) runs first and the share still happens.
     */
    private void saveAndShare(Context context, Component component) {
        AnalyticsUtil.commitShareTypes(component);
        if (this.nativePanel != null) {
            this.nativePanel.getShareWindow().dismiss();
        }else{
            EventBridge.closePanel(0);
        }
        if (this.nativePanel != null) {
            dispatcher.share(context, component);
            this.nativePanel.getShareWindow().removePanel();
        }else {
            dispatcher.share(context, component);
        }
    }
}
