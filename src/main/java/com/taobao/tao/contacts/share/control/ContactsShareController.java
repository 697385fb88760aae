/*
 * Supplies the contacts of the share panel and the contacts page through one lazily built
 * ContactsListController over the app-wide ContactsMgr. getPhoneContacts is the load path: recent
 * members are filled on a background thread (from the message box in MODE_SHARE, empty in
 * MODE_IMPORT), then on the main thread ContactsMgr reads the phone book and the registered
 * PhoneContactsResultListener hears start and success through a wrapper. The list getters read
 * back what that controller holds. release detaches the listeners but keeps the controller and its
 * data.
 */
package com.taobao.tao.contacts.share.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.taobao.contacts.common.ContactsListController;
import com.taobao.contacts.common.ContactsMgr;
import com.taobao.contacts.common.GetContactsListener;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.data.member.ContactRawMember;
import com.taobao.contacts.data.member.RecentMember;
import com.taobao.contacts.module.PhoneContactsResultListener;
import com.taobao.contacts.module.TaoFlagGetterListener;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.msgcenter.MessageBox;
import com.taobao.tao.msgcenter.aidl.MessageBoxShareContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享面板的最近联系人: 取自消息盒子的最近会话 (用户要有 user id, 群要有 ccode);
 * 联系人页的数据: 最近联系人 (MODE_SHARE) 和手机通讯录, 按字母分组成展示列表
 */
public class ContactsShareController {

    /** 最近联系人在前, 再是手机通讯录 */
    public static final int MODE_SHARE = 0;
    /** 只有手机通讯录 */
    public static final int MODE_IMPORT = 1;

    /**
     * Request code of the permission dialog; the user's answer arrives in the activity's
     * onRequestPermissionsResult under this code, not in this class.
     */
    private static final int REQUEST_READ_CONTACTS = 1101;

    private final Context context;
    /**
     * Set only inside listController(), so it stays null until that method has run at least once.
     */
    private ContactsMgr contactsMgr;
    private ContactsListController listController;
    private int mode = MODE_SHARE;
    private boolean autoLoad;
    private PhoneContactsResultListener phoneContactsListener;

    public ContactsShareController(Context context) {
        this.context = context;
    }

    /**
     * Builds the manager and the list controller together on first use, both on the application
     * context; every public method goes through here, so none needs an earlier init call.
     */
    private ContactsListController listController() {
        if (listController == null) {
            contactsMgr = ContactsMgr.instance(context.getApplicationContext());
            listController = new ContactsListController(context.getApplicationContext(), contactsMgr);
        }
        return listController;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /** 页面可用时 (ContactsLoginControl) 自动读取联系人 */
    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setPhoneContactsListener(PhoneContactsResultListener listener) {
        phoneContactsListener = listener;
        // Also keeps the listener for the wrappers getPhoneContacts builds, so it has to be set
        // before a load; wrappers made earlier hold the old or a null listener.
        listController().registerPhoneContactsResultListener(listener);
    }

    public void setTaoFlagListener(TaoFlagGetterListener listener) {
        listController().registerTaoFlagGetterListener(listener);
    }

    /**
     * 读取联系人: 先在后台取最近联系人 (MODE_SHARE), 再读手机通讯录, 读完告诉 PhoneContactsResultListener
     */
    public void getPhoneContacts(final Activity activity) {
        final ContactsListController controller = listController();
        // Written as controller.new because the wrapper is an inner class of
        // ContactsListController.
        final ContactsListController.PhoneContactsResultListenerWrapper wrapper = controller.new PhoneContactsResultListenerWrapper(phoneContactsListener);
        // Start is reported on the caller's thread before any work, so the page hears it even if
        // the load later fails.
        wrapper.onStarted();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread because the message box query happens here. mode is
                // read when the task runs, so MODE_IMPORT gives an empty recent list.
                controller.initRecentMember(mode == MODE_SHARE ? getRecentMembers(activity, ContactsListController.RECENT_MEMBER_MAX_COUNT)
                        : new ArrayList<RecentMember>());
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // onPostExecute runs on the main thread only after the recent members are in, so
                // the phone contacts are read second. The boolean is true only in MODE_SHARE.
                contactsMgr.syncGetPhoneContacts(controller.new HandleContactsResultHook(phoneContactsListener), mode == MODE_SHARE,
                        new GetContactsListener() {
                            @Override
                            public void onGetContactsFinish(ArrayList<ContactRawMember> contacts) {
                                // Success is reported from this callback alone; the contacts
                                // argument goes unused here because the result hook receives the
                                // data.
                                wrapper.onSuccessed();
                            }
                        });
            }
        }.execute();
    }

    /** 有通讯录权限时直接读取, 否则向用户申请 */
    public void requestPermission(Activity activity) {
        // With the permission granted the load starts at once. Otherwise only the dialog is shown,
        // and a grant leads to no load here, so getPhoneContacts must be called again afterwards.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            getPhoneContacts(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    /** 展示列表: 各段标题行和联系人行 */
    public ArrayList<ContactMember> getContactList() {
        return listController().getContactsList();
    }

    /**
     * Returns the same list as getContactList, typed as a List.
     */
    public List<ContactMember> getDisplayList() {
        return listController().getContactsList();
    }

    /** 段标题 (字母, "最近联系人") 在展示列表里的位置 */
    public HashMap<String, Integer> getAlphaIndexMap() {
        return listController().getAlphaIndex();
    }

    /** 手机通讯录部分在展示列表里的起点 (有最近联系人时在其标题和各行之后) */
    public int getContactsStartIndex() {
        // The recent count covers the recent header and rows, as the comment above says.
        int recentCount = listController().getRecentCount();
        // Worked example: a count of 4 (a header and 3 rows) puts the phone contacts at index 4,
        // while a count of 0 or 1 gives index 0.
        return recentCount > 1 ? recentCount : 0;
    }

    public ContactsListController getContactsData() {
        return listController();
    }

    /** 号码 -> 头像 */
    public Map<String, String> getPhotoMap() {
        return listController().getUserLogoMap();
    }

    /** 记为最近分享过的联系人 */
    public void saveRecentShare(ArrayList<ContactMember> members) {
        listController().saveRecentShare(members);
    }

    /**
     * Only the listeners are dropped; listController and its loaded data stay, so the getters
     * still answer after release.
     */
    public void release() {
        phoneContactsListener = null;
        if (listController != null) {
            listController.registerPhoneContactsResultListener(null);
            listController.registerTaoFlagGetterListener(null);
        }
    }

    /**
     * 取不到时为空列表
     */
    public List<RecentMember> getRecentMembers(Activity activity, int maxSize) {
        // Every path returns this list, possibly empty, and never null.
        List<RecentMember> members = new ArrayList<>();
        List<MessageBoxShareContact> contacts = null;
        try {
            // maxSize caps what the message box returns. Any exception is printed and swallowed,
            // so a failing query yields an empty list.
            contacts = MessageBox.getRecentContacts(ShareBizAdapter.getInstance().getLogin().getNick(), 3, maxSize, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contacts == null) {
            return members;
        }
        for (MessageBoxShareContact contact : contacts) {
            if (contact == null) {
                continue;
            }
            RecentMember member = new RecentMember();
            // Type 1 (a user) is skipped without a user id, and types 2 and 4 (groups) are skipped
            // without a ccode. For example, recordNum 5 gives the label "5人". Any other type is
            // kept with only the shared fields below.
            if (contact.getContactType() == 1) {
                if (TextUtils.isEmpty(contact.getUserId())) {
                    continue;
                }
                member.setUserId(contact.getUserId());
                member.setTaoFriendName(contact.getDisplayName());
            } else if (contact.getContactType() == 2 || contact.getContactType() == 4) {
                if (TextUtils.isEmpty(contact.getCcode())) {
                    continue;
                }
                member.setCcode(contact.getCcode());
                member.setRecordNum(contact.getRecordNum());
                member.setTaoFriendName(contact.getRecordNum() + "人");
            }
            member.setName(contact.getDisplayName());
            member.setType(contact.getContactType());
            member.setShareChannel(contact.getShareChannel());
            member.setHeadUrl(contact.getHeadUrl());
            member.setTimeStamp(contact.getUpdateTime());
            // Every kept member, of any type, is marked as a Taobao user and a friend.
            member.setTaoFlag("true");
            member.setTaoFriend(true);
            members.add(member);
        }
        return members;
    }
}
