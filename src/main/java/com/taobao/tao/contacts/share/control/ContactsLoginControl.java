package com.taobao.tao.contacts.share.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.share.multiapp.ShareBizAdapter;

/**
 * Lets a contacts page go on once the user may use it: at once when signed in (or when neither a
 * share nor the page needs a user), otherwise after the sign-in the control asks for. Going on
 * tells the page and, when the controller loads by itself, reads the contacts.
 */
public class ContactsLoginControl {

    private final Activity activity;
    private final boolean isShowShare;
    private final ContactsShareController shareController;
    private IContactsLoginControlListener listener;
    private BroadcastReceiver loginReceiver;
    private boolean passed;

    public ContactsLoginControl(Activity activity, boolean isShowShare, ContactsShareController shareController) {
        this.activity = activity;
        this.isShowShare = isShowShare;
        this.shareController = shareController;
    }

    public void setListener(IContactsLoginControlListener listener) {
        this.listener = listener;
    }

    private boolean loginRequired() {
        return isShowShare || (listener != null && listener.isLoginRequired());
    }

    public void start() {
        if (!loginRequired() || ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
            pass();
            return;
        }
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
                        pass();
                    }
                }
            };
            ShareBizAdapter.getInstance().getLogin().registerLoginReceiver(loginReceiver);
        }
        ShareBizAdapter.getInstance().getLogin().login(true);
    }

    /** Back on the page: goes on if the user signed in meanwhile. */
    public void resume() {
        if (!passed && loginReceiver != null && ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
            pass();
        }
    }

    public void destroy() {
        if (loginReceiver != null) {
            ShareBizAdapter.getInstance().getLogin().unregisterLoginReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    private void pass() {
        if (passed) {
            return;
        }
        passed = true;
        if (listener != null) {
            listener.onLoginControlSuccessed();
        }
        if (shareController != null && shareController.isAutoLoad()) {
            shareController.getPhoneContacts(activity);
        }
    }
}
