/*
 * Singleton front end that keeps at most one pop alive. show replaces any current pop with one
 * from the factory, binds the image, name and click callback, logs the tip and shows it. dismiss,
 * togglePop and updateUi forward to the current pop and do nothing without one.
 */
package com.taobao.share.core.globalpop.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.share.core.config.ShareGlobals;
import com.taobao.share.core.globalpop.ISharePop;
import com.taobao.statistic.TBS;

public class SharePopHelper {

    public boolean showing = false;
    private ISharePop currentPop = null;
    private Context context = null;

    public static SharePopHelper getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static SharePopHelper INSTANCE = new SharePopHelper();
    }

    /**
     * The context is read from ShareGlobals once, when the singleton is first created.
     */
    private SharePopHelper(){
        this.context = ShareGlobals.getContext();
    }

    public void show(String imageUrl, String name, final String tip, final View.OnClickListener clickListener){
        if(!ShareGlobals.isPopEnabled()) return;
        if(currentPop!=null) {
            currentPop.dismiss();
            currentPop = null;
        }
        currentPop = SharePopContainerFactory.getInstance().createPop(context);
        // The factory returns null when overlays are not allowed, and the pop is then simply not
        // shown.
        if(currentPop == null){
            return;
        }
        currentPop.initBanner(imageUrl, name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null)clickListener.onClick(v);
            }
        });
        // The tip text doubles as the event name; null or empty tips are not logged.
        if(!TextUtils.isEmpty(tip)) {
            String tag = "Page_Share";
            TBS.Ext.commitEvent(tag, 19999, tip, "");
        }
        currentPop.show();
        showing = true;
    }

    public void dismiss(){
        // currentPop is kept after dismiss, so togglePop and updateUi still reach it until the
        // next show.
        if(currentPop!=null) {
            currentPop.dismiss();
            showing = false;
        }
    }

    public void togglePop(boolean hide){
        if(currentPop!=null) {
            currentPop.togglePop(hide);
        }
    }

    public void updateUi(String imageUrl, String name) {
        if(currentPop != null) {
            currentPop.updateUi(imageUrl, name);
        }
    }
}
