/*
 * Keeps the state of adding a friend met through a share in one instance for the whole process:
 * the bound activity, the dialog opened on it, and the user's id, nick, real name and upload flag.
 * Callers write these fields through the setters and read them back later. dismiss closes the
 * dialog only if it is showing, and it always clears the reference.
 */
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
    /**
     * Weak, so this instance does not keep a finished activity alive; callers must check get() for
     * null.
     */
    private WeakReference<Activity> activityRef;
    private String userId;
    private String userNick;
    private String realName;
    private boolean uploadName;

    private FriendFromShareControl()
    {
        Context context = ClipUrlWatcherControl.getInstance().i;
    }
    
    public static FriendFromShareControl getInstance()
    {
        // The holder class is initialized on the first call, so the JVM builds the instance once,
        // lazily and thread-safely.
        return InstanceHolder.INSTANCE;
    }

    public void bindActivity(WeakReference<Activity> activityRef)
    {
        this.activityRef = activityRef;
    }

    /** the activity bound last (the one the add-friend dialog opens on) */
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /** the user met through a share, to be added as a friend */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /** whether the friend request carries a real name */
    public boolean isUploadName() {
        return uploadName;
    }

    public void setUploadName(boolean uploadName) {
        this.uploadName = uploadName;
    }

    /**
     * Exceptions from dismissing are logged and swallowed.
     */
    public void dismiss(){
    	try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			ClipTLog.logError("AddFromShareControl", "dismiss error");
		}finally{
			// Runs even when dismiss throws, so a dialog that failed to close is never returned by
			// getDialog or dismissed twice.
			this.dialog = null;
		}
    }

    private static class InstanceHolder{
        /**
         * Created when InstanceHolder is first loaded, which happens only through getInstance.
         */
        private static FriendFromShareControl INSTANCE = new FriendFromShareControl();
    }
}
