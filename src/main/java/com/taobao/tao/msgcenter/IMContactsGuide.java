/*
 * Shows a friend guide banner by binding to a remote IContactsShare service in a fixed package and
 * calling it once. The public entry points copy the banner data into static fields, drop requests
 * with no user id or nick, for the logged-in user, or for someone already a friend, then bind on a
 * background task. The ServiceConnection reads the same static fields when the service connects,
 * makes the call and unbinds at once. Because the state is static and shared, a second request
 * made before the first connection arrives overwrites the values the first one would have sent.
 */
package com.taobao.tao.msgcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.login4android.api.Login;
import com.taobao.tao.msgcenter.aidl.IContactsShare;
import com.taobao.tao.msgcenter.mtop.ComTaobaoMtopRedbullGetbannerinfoResponseData;

public class IMContactsGuide {

    private static String TAG = "com.taobao.tao.msgcenter.aidl.IMContactsGuide";
    /**
     * Holds the proxy from the latest connection; cleared when the service is lost.
     */
    static IContactsShare contactsShare;

    public static final String CONTACT_ADD_FRIEND_ACTION = "contactAddFriendAction";

    private static String sUserId;
    private static String sUserNick;
    private static String sRealName;
    private static String sUserAvatar;
    private static String sTips;
    private static boolean sIsFriend;
    private static String sBtnText;
    private static Context sContext;
    private static boolean sIsDirectAddFriend;
    private static boolean sIsBound;

    /**
     * Text, picture and button title stay unset here, so they reach the remote call as empty
     * strings; direct-add is forced true.
     */
    public static void showAddTaoFriendDialog(Context context, String userId, String fromName, String myName) {
        ComTaobaoMtopRedbullGetbannerinfoResponseData responseData = new ComTaobaoMtopRedbullGetbannerinfoResponseData();
        responseData.setUserId(userId);
        responseData.setFromName(fromName);
        responseData.setMyName(myName);
        responseData.setIsFriend(false);
        showTaoFriendGuideBanner(context, responseData, true);
    }

    public static void showTaoFriendGuideBanner(Context context, ComTaobaoMtopRedbullGetbannerinfoResponseData responseData) {
        // Same banner, but with direct-add false.
        showTaoFriendGuideBanner(context, responseData, false);
    }

    public static void showTaoFriendGuideBanner(final Context context, ComTaobaoMtopRedbullGetbannerinfoResponseData responseData, boolean isDirectAddFriend) {
        if (responseData == null) {
            return;
        }
        // Nulls become empty strings so the remote call never gets a null; the statics are written
        // before the checks below, so they keep the latest values even when the method returns
        // early.
        sUserId = responseData.getUserId() == null ? "" : responseData.getUserId();
        sUserNick = responseData.getFromName() == null ? "" :  responseData.getFromName();
        sTips = responseData.getText() == null ? "" : responseData.getText();
        sIsFriend = responseData.getIsFriend();
        sUserAvatar = responseData.getPicUrl() == null ? "" : responseData.getPicUrl();
        sRealName = responseData.getMyName() == null ? "" :  responseData.getMyName();
        sBtnText = responseData.getButtonTitle() == null ? "" : responseData.getButtonTitle();
        sIsDirectAddFriend = isDirectAddFriend;

        // An empty user id or nick ends the request with no bind, for example userId null becomes
        // "" and returns here.
        if (sUserId == null || TextUtils.isEmpty(sUserId)) {
            return;
        }
        if (sUserNick == null || TextUtils.isEmpty(sUserNick)) {
            return;
        }

        // No banner for the user who is currently logged in.
        if (TextUtils.equals(Login.getUserId(), sUserId)) {
            return;
        }

        if (sIsFriend) {// 自己已经是接收方的好友
            return;
        }

        // Kept static because the connection callback needs it to unbind.
        sContext = context;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                TaoLog.Logd(TAG,"showTaoFriendGuideBanner");
                // Setting a package makes the service intent explicit, which newer Android
                // requires for bindService.
                sContext.bindService(new Intent(IContactsShare.class.getName()).setPackage("com.taobao.taobao"), sConnection, Context.BIND_AUTO_CREATE);
                return null;
            }
        }.execute();


    }

    private static ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            contactsShare = IContactsShare.Stub.asInterface(iBinder);
            try {
                // Sends the statics as they are when the connection arrives, not when the request
                // was made.
                contactsShare.showTaoFriendGuideBanner(sUserId, sUserNick, sRealName, sUserAvatar, sTips, sBtnText, sIsDirectAddFriend);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Each request is one bind, call and unbind cycle; a RemoteException is only printed
            // and the unbind still runs.
            sContext.unbindService(sConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called only when the connection is lost unexpectedly, not after the unbind above.
            contactsShare = null;
            sContext = null;
        }
    };

}
