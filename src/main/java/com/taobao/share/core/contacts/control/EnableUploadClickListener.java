/*
 * Handles the confirm button of the upload consent dialog built in
 * ContactsShareControl.getPhoneContactsWithPermission. It keeps the control, wrapper, nick,
 * Activity and finish listener of that one call, and onClick reports started, stores consent for
 * the nick and starts an UploadContactsTask that reads these fields.
 */
package com.taobao.share.core.contacts.control;

import android.app.Activity;

import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.common.ContactsListController;
import com.taobao.contacts.common.GetContactsListener;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

class EnableUploadClickListener implements TBMaterialDialog.SingleButtonCallback {

    final ContactsShareControl control;
    final ContactsListController.PhoneContactsResultListenerWrapper wrapper;
    final String userTag;
    final Activity activity;
    final GetContactsListener listener;

    EnableUploadClickListener(ContactsShareControl c, ContactsListController.PhoneContactsResultListenerWrapper w, String nick, Activity context, GetContactsListener l) {
        control = c;
        wrapper = w;
        userTag = nick;
        activity = context;
        listener = l;
    }

    @Override
    public void onClick(TBMaterialDialog tbMaterialDialog, DialogAction dialogAction) {
        wrapper.onStarted();
        TBS.Page.ctrlClicked(CT.Button, "ContactsInputYes");
        ContactUtils.recordUserUploadTag(control.context, userTag, true);
        (new UploadContactsTask(this)).execute();
    }
}
