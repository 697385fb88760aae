/*
 * Lazy singleton that builds the floating share banner only when the overlay check passes;
 * otherwise it commits a TBS event and returns null, which callers must handle.
 */
package com.taobao.share.core.globalpop.ui;

import android.content.Context;
import android.os.Build;

import com.taobao.share.core.globalpop.ISharePop;
import com.taobao.share.core.globalpop.permission.Miui;
import com.taobao.share.core.globalpop.permission.OverlayPermission;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.statistic.TBS;

public class SharePopContainerFactory {
    public static SharePopContainerFactory getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class defers construction until getInstance first runs.
     */
    private static  class InstanceHolder{
        private static SharePopContainerFactory INSTANCE = new SharePopContainerFactory();
    }

    /**
     * A granted overlay permission always passes. From M on, nothing else counts; below M, every
     * non-Xiaomi device passes even if the op check failed.
     */
    private boolean checkPermission(){
        if(OverlayPermission.canDrawOverlays(ShareBizAdapter.getInstance().getAppEnv().getApplication()))
            return true;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            return  false;
        return  !Miui.isMiui();
    }

    public ISharePop createPop(Context context){
        String tag = "Page_Share";
        if(!checkPermission()) {
            TBS.Ext.commitEvent(tag, 19999, "chatPopHasNoPermission", "");
            return null;
        }
            return new SharePopOnLineBannerContainer(context);
    }
}
