package com.taobao.tao.contacts.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.core.tools.ClipTLog;

import java.lang.ref.WeakReference;

public class FriendFromShareControl
{
    private Dialog dialog = null;

    private FriendFromShareControl()
    {
        Context context = ClipUrlWatcherControl.getInstance().i;
    }
    
    /**
     * Lazy holder singleton: the instance is built on first call, and class initialization makes
     * that thread-safe.
     */
    public static FriendFromShareControl getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public void bindActivity(WeakReference<Activity> activityRef)
    {
    }

    /**
     * Always clears the dialog reference, even when dismissing throws.
     */
    public void dismiss(){
    	try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			ClipTLog.logError("AddFromShareControl", "dismiss error");
		}finally{
			this.dialog = null;
		}
    }

    private static class InstanceHolder{
        private static FriendFromShareControl INSTANCE = new FriendFromShareControl();
    }
}
