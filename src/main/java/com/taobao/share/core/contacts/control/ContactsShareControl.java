/*
 * Loads the phone contact list together with recent message-box contacts for sharing, reporting
 * progress through a result-listener wrapper from the contacts library. Each load first gathers up
 * to 10 recent members on an AsyncTask background thread, then on the main thread either asks
 * ContactsMgr for phone contacts or, on the path without upload consent, skips them and reports a
 * cancel. The consent dialog's confirm button goes through EnableUploadClickListener and
 * UploadContactsTask, which reach back into this class's package-visible fields. Set the result
 * listener before starting a load, because each load wraps the listener stored at the moment it
 * begins.
 */
package com.taobao.share.core.contacts.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.clipboard_share.R;
import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.common.ContactsListController;
import com.taobao.contacts.common.ContactsMgr;
import com.taobao.contacts.common.GetContactsListener;
import com.taobao.contacts.common.IContactsDataControl;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.data.member.ContactRawMember;
import com.taobao.contacts.data.member.RecentMember;
import com.taobao.contacts.module.PhoneContactsResultListener;
import com.taobao.contacts.module.TaoFlagGetterListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.share.log.TBShareLog;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.taobao.tao.msgcenter.MessageBox;
import com.taobao.tao.msgcenter.aidl.MessageBoxShareContact;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ContactsShareControl implements IContactsDataControl {

    /**
     * Package-visible so UploadContactsTask can seed recents and build result hooks on the same
     * controller.
     */
    ContactsListController listController;

    /**
     * Application-scoped manager from ContactsMgr.instance, shared with UploadContactsTask for the
     * phone contacts fetch.
     */
    ContactsMgr contactsMgr;

    /**
     * Read when each background or post-execute step runs, not when the load starts, so a change
     * made mid-load applies from the next step on; the constructor sets it to true.
     */
    boolean recentEnabled;

    /**
     * Each load wraps the value held here when it starts; only setPhoneContactsListener changes
     * it.
     */
    PhoneContactsResultListener phoneContactsListener;

    /**
     * The constructor's Context, used for reading and writing upload consent; release clears it.
     */
    Context context;

    /**
     * Holds the recent contacts returned by the latest message box fetch that did not throw.
     */
    private List<MessageBoxShareContact> msgContacts;

    /**
     * The manager and the controller get the application context, so neither holds the caller's
     * Activity; only the context field keeps ctx itself.
     */
    public ContactsShareControl(Context ctx) {
        context = ctx;
        contactsMgr = ContactsMgr.instance(ctx.getApplicationContext());
        listController = new ContactsListController(ctx.getApplicationContext(), contactsMgr);
        recentEnabled = true;
    }

    public ConcurrentHashMap<String, String> getUserLogos() {
        return listController.getUserLogoMap();
    }

    /**
     * Clears the context and unregisters both listeners from the controller, so later controller
     * callbacks reach no listener set through this class.
     */
    public void release() {
        context = null;
        if (null != listController) {
            listController.registerPhoneContactsResultListener(null);
            listController.registerTaoFlagGetterListener(null);
        }
    }

    @Override
    public void getPhoneContacts(final Activity context) {

        // Built from the listener stored now, so a listener set after this call is not used by
        // this load.
        final ContactsListController.PhoneContactsResultListenerWrapper wrapper = listController.new PhoneContactsResultListenerWrapper(phoneContactsListener);
        final GetContactsListener getContactsListener = new GetContactsListener() {
            @Override
            public void onGetContactsFinish(ArrayList<ContactRawMember> contacts) {
                wrapper.onSuccessed();
            }
        };
        // Started is reported before the task runs, so callers hear of the load while recent
        // members are still being fetched.
        wrapper.onStarted();

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voidArgs) {
                if (recentEnabled) {
                    // Runs in the background because it queries the message box; 10 caps the
                    // number of recent members.
                    listController.initRecentMember(getRecentMembers(context, 10));
                }
                return null;
            }

            protected void onPostExecute(Void nouse) {
                // onPostExecute runs on the main thread after recents are already in the
                // controller; recentEnabled is read again here and passed to the manager.
                contactsMgr.syncGetPhoneContacts(
                        listController.new HandleContactsResultHook(phoneContactsListener), recentEnabled, getContactsListener);
            }
        };
        task.execute();

    }

    /**
     * Reads the stored upload consent for nick; if it is given this is the same as
     * getPhoneContacts, otherwise a two-button dialog asks first, confirm starting the full load
     * through UploadContactsTask and cancel recording a refusal and loading without phone
     * contacts.
     */
    @Override
    public void getPhoneContactsWithPermission(final String nick, final Activity context) {

        final ContactsListController.PhoneContactsResultListenerWrapper wrapper = listController.new PhoneContactsResultListenerWrapper(phoneContactsListener);

        final GetContactsListener getContactsListener = new GetContactsListener() {
            @Override
            public void onGetContactsFinish(ArrayList<ContactRawMember> contacts) {
                wrapper.onSuccessed();
            }
        };

        // Consent is read with the constructor's context; the Activity argument is used only to
        // build and show the dialog.
        boolean allow = ContactUtils.getUserUploadTag(this.context, nick);

        if (!allow) {

            // The dialog is built on every call, so its buttons keep the nick, wrapper and
            // Activity of this call.
            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(context);
            builder.a(context.getString(R.string.dialog_contacts_title));
            builder.b("启用后就可以方便的添加手机通讯录朋友并分享宝贝啦！");
            builder.c("启用");
            builder.a(TBButtonType.NORMAL);
            builder.a(new EnableUploadClickListener(this, wrapper, nick, context, getContactsListener));
            builder.d("取消");
            builder.b(TBButtonType.NORMAL);
            builder.b(new TBMaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                    // Cancel path: reports the click, stores a refusal for this nick, then runs
                    // the load that ends in onCanceled.
                    TBS.Page.ctrlClicked(CT.Button, "ContactsInputNo");
                    ContactUtils.recordUserUploadTag(ContactsShareControl.this.context, nick, false);
                    getPhoneContactsWithoutPermission(context);
                }
            });
            Dialog confirmDialog = builder.c();
            // The back key can dismiss the dialog, but a touch outside it cannot.
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
            // Reported when the dialog is shown, before the user answers.
            TBS.Adv.ctrlClicked("Contacts", CT.Button, "ContactsInput");

        } else {
            getPhoneContacts(context);
        }

    }

    /**
     * Returns the controller's list directly; getContactMembers goes through getContactsListSafe
     * instead.
     */
    @Deprecated
    public ArrayList<ContactMember> getContactsList() {
        return listController.getContactsList();
    }

    public ContactsListController getListController() {
        return listController;
    }

    public List<ContactMember> getContactMembers() {
        return listController.getContactsListSafe();
    }

    public int getRecentCount() {
        return listController.getRecentCount();
    }

    /**
     * Stored as well as registered, since each load builds its wrapper and hook from the stored
     * value.
     */
    public void setPhoneContactsListener(PhoneContactsResultListener l) {
        phoneContactsListener = l;
        listController.registerPhoneContactsResultListener(l);
    }

    public void setTaoFlagGetterListener(TaoFlagGetterListener l) {
        listController.registerTaoFlagGetterListener(l);
    }

    /**
     * Takes effect at the next step of any load that reads the flag.
     */
    public void setRecentEnabled(boolean enabled) {
        recentEnabled = enabled;
    }

    public void setOnlyMode(int mode) {
        listController.setOnlyMode(mode);
    }

    public HashMap<String, Integer> getAlphaIndex() {
        return listController.getAlphaIndex();
    }

    public void saveRecentShare(ArrayList<ContactMember> contacts) {
        listController.saveRecentShare(contacts);
    }

    /**
     * Path after upload is refused: loads recents only, calls clearRawContactsList on the manager
     * in the background, then getTaoDataByContact on the main thread, and ends with onCanceled
     * instead of onSuccessed, so listeners can tell it from a full load.
     */
    public void getPhoneContactsWithoutPermission(final Activity context) {

        final ContactsListController.PhoneContactsResultListenerWrapper wrapper = listController.new PhoneContactsResultListenerWrapper(phoneContactsListener);

        wrapper.onStarted();

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voidArgs) {
                if (recentEnabled) {
                    listController.initRecentMember(getRecentMembers(context, 10));
                }
                contactsMgr.clearRawContactsList();
                return null;
            }

            protected void onPostExecute(Void nouse) {
                listController.getTaoDataByContact();
                TLog.logi("ShareController", "getPhoneContactsWithoutPermission onPostExecute 3");
                wrapper.onCanceled();
            }
        };
        task.execute();

    }

    /**
     * Package-visible entry used by UploadContactsTask; passes false for bizOnly.
     */
    final List<RecentMember> getRecentMembers(final Activity context, final int maxSize) {
        return loadRecentMembers(context, maxSize, false);
    }

    /**
     * Fetches recent message-box contacts for the logged-in nick and turns each usable one into a
     * RecentMember; any exception from the fetch is printed and not rethrown.
     */
    private List<RecentMember> loadRecentMembers(final Activity context, final int maxSize, boolean bizOnly) {

        try {
            msgContacts = MessageBox.getRecentContacts(ShareBizAdapter.getInstance().getLogin().getNick(),
                    3, maxSize, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final List<RecentMember> recentMembers = new ArrayList<RecentMember>();

        // The caller gets an empty list rather than null, so initRecentMember always receives a
        // list.
        if (null == msgContacts) {
            TLog.logi("ShareController", "getRecentMsgbox: no msgContacts");
            return recentMembers;
        }
        TLog.logi("ShareController", "getRecentMsgbox: msgContacts.size=" + msgContacts.size());
        final String skipTypes = OrangeConfig.getInstance().getConfig("android_share", "recentContactsSkipType", "");

        // Entries are dropped when null, when the type's number appears in the Orange value
        // recentContactsSkipType, when a type 1 entry has no user id, or when a type 2 or 4 entry
        // has no ccode; with the value "4", a type 4 entry is dropped before its ccode is checked.
        for (MessageBoxShareContact msgContact : msgContacts) {
            RecentMember rm = new RecentMember();

            if (null == msgContact) {
                TLog.logi("ShareController", "getRecentMsgbox: this msgContact is null");
                continue;
            }
            // 过滤配置中的type
            if (skipTypes.contains(String.valueOf(msgContact.getContactType()))) {
                TBShareLog.a("ShareController", "getRecentMsgbox: this msgContact is skipTypes type:" + msgContact.getContactType());
                continue;
            }
            // Type 1 entries carry a user id; types 2 and 4, which the log calls groups, carry a
            // ccode and record count; any other type keeps neither and still gets the common
            // fields below.
            if (msgContact.getContactType() == 1) {

                if (TextUtils.isEmpty(msgContact.getUserId())) {
                    TLog.logi("ShareController", "getRecentMsgbox: this msgContact user userid is null, name is:" + msgContact.getDisplayName());
                    continue;
                }

                rm.setUserId(msgContact.getUserId());
                rm.setTaoFriendName(msgContact.getDisplayName());

            } else if (msgContact.getContactType() == 2
                    || msgContact.getContactType() == 4) {
                if (TextUtils.isEmpty(msgContact.getCcode())) {
                    TLog.logi("ShareController", "getRecentMsgbox: this msgContact group ccode is null, name is:" + msgContact.getDisplayName());
                    continue;
                }
                rm.setCcode(msgContact.getCcode());
                rm.setRecordNum(msgContact.getRecordNum());
                // The shown friend name is the record count plus a fixed suffix, so a count of 5
                // gives "5人".
                rm.setTaoFriendName(msgContact.getRecordNum() + "人");
            }

            rm.setName(msgContact.getDisplayName());
            rm.setType(msgContact.getContactType());
            rm.setShareChannel(msgContact.getShareChannel());
            // A null or empty head URL falls back to a fixed default image.
            if (TextUtils.isEmpty(msgContact.getHeadUrl())) {
                rm.setHeadUrl("http://cdn.example/TB1R7JxIpXXXXXDXpXXazxJIVXX-144-144.png");
            } else {
                rm.setHeadUrl(msgContact.getHeadUrl());
            }
            rm.setTimeStamp(msgContact.getUpdateTime());
            // Every kept entry is flagged as a Taobao friend with tao flag "true", whatever its
            // type.
            rm.setTaoFlag("true");
            rm.setTaoFriend(true);
            rm.setBizSubType(msgContact.getBizSubType());

            recentMembers.add(rm);

            TLog.logi("ShareController", "getRecentMsgbox: this msgContact: userId=" + msgContact.getUserId() + " name=" + msgContact.getDisplayName() + " time=" + msgContact.getUpdateTime()
                    + "  headUrl=" + msgContact.getHeadUrl());
        }

        return recentMembers;

    }
}
