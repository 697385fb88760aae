/*
 * Wraps a contacts list controller and the shared contacts manager so one screen can load phone
 * contacts, friend data and recent chat partners. Listeners must be registered before a load
 * starts, because each load wraps the result listener stored at that moment. Each load reports
 * start, then builds recent members on a background thread when isNeedRecentContacts is set. On
 * the main thread it then either has the manager sync phone contacts and reports success, or, when
 * access was refused, falls back to friend data and reports cancel. getPhoneContactsWithPermission
 * asks for consent first unless the stored tag for that userType is true.
 */
package com.taobao.message.contactlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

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
import com.taobao.login4android.api.Login;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.msgcenter.MessageBox;
import com.taobao.tao.msgcenter.aidl.MessageBoxShareContact;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import message.taobao.com.biz_tb_logic.R;

public class ContactsShareControl implements IContactsDataControl {
	private static final String TAG = "ShareController";
    public static final int NORMAL_MODE = 0;
    public static final int ONLY_TAOFLAG_MODE = 1;
    public static final int ONLY_TAOFRIEND_MODE = 2;
    /**
     * Stays null until registerPhoneContactsResultListener is called; a load started before that
     * wraps the null.
     */
    private PhoneContactsResultListener mPhoneContactsResultListener;
    private Context mContext;
    private ContactsMgr mContactsMgr;
    private ContactsListController mController;
    /**
     * Read inside background tasks and again at sync time, but set on the caller's thread without
     * synchronization, so change it before starting a load.
     */
    private boolean isNeedRecentContacts;
    /**
     * Query type handed to the message box on every recent-contacts lookup; it defaults to 3 and
     * is read fresh each time, so a change affects the next load.
     */
    private int recentContactsType = 3;

    /**
     * The manager is obtained with the application context, while the controller receives the
     * context exactly as passed.
     */
    public ContactsShareControl(Context context) {
        this.mContext = context;
        mContactsMgr = ContactsMgr.instance(mContext.getApplicationContext());
        mController = new ContactsListController(context, mContactsMgr);
        isNeedRecentContacts = true;
    }
    
    /**
     * Stores the listener for later wrapping and also passes it to the controller; call this
     * before any load method.
     */
    public void registerPhoneContactsResultListener(PhoneContactsResultListener pListener) {
        this.mPhoneContactsResultListener = pListener;
        mController.registerPhoneContactsResultListener(pListener);
    }

    public void registerTaoFlagGetterListener(TaoFlagGetterListener listener) {
        mController.registerTaoFlagGetterListener(listener);
    }

    /**
     * Both this and getContactsListSafe only forward to the controller; the deprecated one exposes
     * the concrete ArrayList type.
     */
    @Deprecated
    public ArrayList<ContactMember> getContactsList() {
        return mController.getContactsList();
    }
    
    public List<ContactMember> getContactsListSafe() {
        return mController.getContactsListSafe();
    }

    public Map<String ,ArrayList<ContactMember>> getCategoryContactsMap() {
        return mController.getCategoryContactsMap();
    }
    
    /**
     * 刷新手机通录的时候是否需要刷新最近联系人，默认为true
     */
    public void setIsNeedRecentContacts(boolean isNeed) {
        isNeedRecentContacts = isNeed;
    }
    
    /**
     * 设置最近联系人type
     */
    public void setRecentContactsType(int type) {
    	this.recentContactsType = type;
    }
    
    /**
     * The mode is forwarded unchanged; this class does not check it against NORMAL_MODE,
     * ONLY_TAOFLAG_MODE or ONLY_TAOFRIEND_MODE.
     */
    public void setOnlyMode(int mode) {
    	mController.setOnlyMode(mode);
    }
    
    /**
     * 用户是否可以在手机通录界面自己主动添加Taofriend
     */
    public void setIsNeedAddTaoFriend(boolean isNeedAdd) {
    	mController.setIsNeedAddTaoFriend(isNeedAdd);
    }
    
    public int getRecentCount() {
        return mController.getRecentCount();
    }

    public HashMap<String, Integer> getAlphaIndex() {
        return mController.getAlphaIndex();
    }

    public ConcurrentHashMap<String, String> getUserLogoMap() {
        return mController.getUserLogoMap();
    }
    
    public ContactsListController getContactsListController() {
        return mController;
    }
    
    public void saveRecentShare(ArrayList<ContactMember> result) {
        mController.saveRecentShare(result);
    }

    @Override
    public void getPhoneContactsWithPermission(final String userType, final Activity activity) {
        // The wrapper is built from whatever listener is registered now, so a later registration
        // does not affect this load.
        final ContactsListController.PhoneContactsResultListenerWrapper wrapper = mController.new PhoneContactsResultListenerWrapper(mPhoneContactsResultListener);
        final GetContactsListener getContactslistener = new GetContactsListener() {
            
            @Override
            public void onGetContactsFinish(ArrayList<ContactRawMember> contacts) {
                wrapper.onSuccessed();
            }
        };
        // A false tag shows the dialog, including after an earlier refusal, because refusing
        // stores false; a true tag goes straight to getPhoneContacts without asking.
        if (!ContactUtils.getUserUploadTag(mContext, userType)){
            // The dialog is built on every call, so its callbacks keep the activity and userType
            // of this call.
            Dialog permissionDialog = new TBMaterialDialog.Builder(activity)
                    .a(R.string.request_contacts_title)
                    .b("启用后就可以方便的添加手机通讯录朋友并分享宝贝啦！")
                    .c("启用")
                    .a(TBButtonType.NORMAL)
                    .a(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {                                              
                            // Confirm path: reports start, stores consent as true so later calls
                            // skip the dialog, then does the same work as getPhoneContacts,
                            // loading up to 10 recent members in the background and syncing phone
                            // contacts afterwards.
                            wrapper.onStarted();
                            TBS.Page.ctrlClicked(CT.Button, "ContactsInputYes");
                            ContactUtils.recordUserUploadTag(mContext, userType, true);
                            new AsyncTask<Void, Void, Void>(){

                                @Override
                                protected Void doInBackground(
                                        Void... params) {
                                    if (isNeedRecentContacts) {
                                        mController.initRecentMember(getRecentMsgbox(activity, 10));
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(
                                        Void result) {
                                    // onPostExecute runs after doInBackground has finished, so
                                    // recent members are already initialised when the sync starts;
                                    // success reaches the wrapper through getContactslistener.
                                    mContactsMgr.syncGetPhoneContacts(mController.new HandleContactsResultHook(mPhoneContactsResultListener), isNeedRecentContacts, getContactslistener);
                                }
                                
                            }.execute();
                        }
                    })
                    .d("取消")
                    .b(TBButtonType.NORMAL)
                    .b(new TBMaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(TBMaterialDialog dialog, DialogAction which) {
                            // Refusal stores false and loads friend data only, so this path ends
                            // with onCanceled instead of onSuccessed.
                            TBS.Page.ctrlClicked(CT.Button, "ContactsInputNo");
                            ContactUtils.recordUserUploadTag(mContext, userType, false);
                            getTaoFriendWithoutPermission(activity);
                        }
                    })
                    .c();
            // Back can close the dialog but a touch outside cannot; no cancel listener is set
            // here, so closing it with back starts no load and sends no callback.
            permissionDialog.setCancelable(true);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            TBS.Adv.ctrlClicked("Contacts", CT.Button, "ContactsInput");
        } else {
        	getPhoneContacts(activity);
        }
    }

    @Override
    public void getPhoneContacts(final Activity activity) {
        final ContactsListController.PhoneContactsResultListenerWrapper wrapper = mController.new PhoneContactsResultListenerWrapper(mPhoneContactsResultListener);
        final GetContactsListener listener = new GetContactsListener() {
            @Override
            public void onGetContactsFinish(ArrayList<ContactRawMember> contacts) {
                wrapper.onSuccessed();
            }
        };
        // Start is reported before the task runs; success arrives later from the manager through
        // listener.
        wrapper.onStarted();
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                if (isNeedRecentContacts) {
                    mController.initRecentMember(getRecentMsgbox(activity, 10));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mContactsMgr.syncGetPhoneContacts(mController.new HandleContactsResultHook(mPhoneContactsResultListener), isNeedRecentContacts, listener);
            }
            
        }.execute();
    }
    
    /**
     * Fallback when phone access is refused: it still loads recent members, clears the manager's
     * raw contact list so no earlier phone contacts remain, then asks the controller for friend
     * data and reports onCanceled.
     */
    public void getTaoFriendWithoutPermission(final Activity activity) {
        final ContactsListController.PhoneContactsResultListenerWrapper wrapper = mController.new PhoneContactsResultListenerWrapper(mPhoneContactsResultListener);
        wrapper.onStarted();
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
            	if (isNeedRecentContacts) {
                    mController.initRecentMember(getRecentMsgbox(activity, 10));
                }
                mContactsMgr.clearRawContactsList();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mController.getTaoDataByContact();
                LocalLog.i(TAG, "getPhoneContactsWithoutPermission onPostExecute 3");
                wrapper.onCanceled();
            }
            
        }.execute();
    }
    
    /**
     * Overloads fill in defaults: a count alone means no sorting and the current
     * recentContactsType.
     */
    private List<RecentMember> getRecentMsgbox(Activity activity, int count) {
        return getRecentMsgbox(activity, count, false);
    }
    
    private List<RecentMember> getRecentMsgbox(Activity activity, int count, boolean onlyTaoFlag) {
    	return getRecentMsgbox(activity, recentContactsType, count, onlyTaoFlag);
    }

    /**
     * Converts the message box's recent contacts for the logged-in nick into RecentMember entries.
     * A null list gives an empty result, never null, and null entries are skipped.
     */
    private List<RecentMember> getRecentMsgbox(final Activity activity, int queryType, int count, boolean onlyTaoFlag) {
        List<MessageBoxShareContact> msgContacts = MessageBox
                .getRecentContacts(Login.getNick(), queryType, count, activity);
        List<RecentMember> result = new ArrayList<RecentMember>();
        if (msgContacts == null) {
            LocalLog.i(TAG, "getRecentMsgbox: no msgContacts");
            
            return result;
        }
        RecentMember recentTemp;
        LocalLog.i(TAG, "getRecentMsgbox: msgContacts.size="+msgContacts.size());

        // userId is only used to test for an empty id; the stored values are read from msgContact
        // again.
        String userId = null;
        for (MessageBoxShareContact msgContact : msgContacts) {
        	recentTemp = new RecentMember();
            if (msgContact == null) {
                LocalLog.i(TAG, "getRecentMsgbox: this msgContact is null");
                continue;
            }
            // Type 1 needs a user id; types 2 and 4 need a ccode, and their friend name is the
            // record count with 人 appended, so a count of 5 gives 5人. Entries with an empty id are
            // skipped. Other types set neither id and are still added.
            if (msgContact.getContactType() == 1) {
            	userId = msgContact.getUserId();
                if (TextUtils.isEmpty(userId)) {
                    LocalLog.i(TAG, "getRecentMsgbox: this msgContact user userid is null, name is:"+msgContact.getDisplayName());
                    continue;
                }
                recentTemp.setUserId(msgContact.getUserId());
                recentTemp.setTaoFriendName(msgContact.getDisplayName());
            } else if (msgContact.getContactType() == 2 || msgContact.getContactType() == 4) {
            	userId = msgContact.getCcode();
                if (TextUtils.isEmpty(userId)) {
                    LocalLog.i(TAG, "getRecentMsgbox: this msgContact group ccode is null, name is:"+msgContact.getDisplayName());
                    continue;
                }
                recentTemp.setCcode(msgContact.getCcode());
                recentTemp.setRecordNum(msgContact.getRecordNum());
                recentTemp.setTaoFriendName(msgContact.getRecordNum() +"人");
            }
            recentTemp.setName(msgContact.getDisplayName());
            recentTemp.setType(msgContact.getContactType());
            // An empty head URL is replaced with a fixed default image, so every kept entry has a
            // non-empty head URL.
            if (TextUtils.isEmpty(msgContact.getHeadUrl())) {
            	recentTemp.setHeadUrl("http://img.example/default-head-144-144.png");
            } else {
            	recentTemp.setHeadUrl(msgContact.getHeadUrl());
            }
            recentTemp.setTimeStamp(msgContact.getUpdateTime());
            // Every kept entry gets the string flag true, whatever its type.
            recentTemp.setTaoFlag("true");
            recentTemp.setTaoFriend(msgContact.isFriend());
            result.add(recentTemp);
            LocalLog.i(TAG, "getRecentMsgbox: this msgContact: userId="+msgContact.getUserId()+" name="+msgContact.getDisplayName()
            		+" time="+msgContact.getUpdateTime()+"  headUrl="+msgContact.getHeadUrl());
        }
        // Only getAllRecentMember asks for sorting, using RecentMember's natural order; the load
        // paths keep the message box order.
        if (onlyTaoFlag) {                      
            Collections.sort(result);
        }
        return result;
    }
    
    /**
     * Returns null for a null activity, unlike getRecentMsgbox, which returns an empty list when
     * nothing is found. Otherwise it fetches up to count entries of the configured type and sorts
     * them.
     */
    public List<RecentMember> getAllRecentMember(Activity activity, int count){
    	if (activity != null) {
    		return getRecentMsgbox(activity, count, true);
    	} else {
    		return null;
    	}
    }
}
