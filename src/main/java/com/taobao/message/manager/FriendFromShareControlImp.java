/*
 * Runs the add-a-friend-from-shared-content flow. It fetches a real name over mtop, optionally
 * shows a banner, then opens a dialog where the user edits a display name and sends the friend
 * request through FriendOpCenter. The calls go showAddTaoFriendDialog, getRealNameRequest,
 * onSuccess, the realName overload, showGuideBanner, showAddFriendDialog, initDialog/buildDialog,
 * and finally the send button and sendTaoFriendRequest. The target user, real name, upload flag,
 * activity reference and dialog live on the FriendFromShareControl singleton. mName and
 * mAddDialogMessage point into the current dialog and are cleared when it closes.
 */
package com.taobao.message.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.taobao.util.SafeHandler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.login4android.api.Login;
import com.taobao.message.business.mtop.getRealName.ComTaobaoRedbullContactsGetrealnameRequest;
import com.taobao.message.business.mtop.getRealName.ComTaobaoRedbullContactsGetrealnameResponse;
import com.taobao.message.business.mtop.getRealName.ComTaobaoRedbullContactsGetrealnameResponseData;
import com.taobao.message.ctl.IProgressLayoutStatusChanger;
import com.taobao.message.customui.GuideBanner;
import com.taobao.message.datacenter.biz.FriendOpCenter;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.share.copy.ClipUtils;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.contacts.im.FriendFromShareControl;
import com.taobao.tao.msgcenter.friend.FriendsOperationListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过分享添加淘友的逻辑类
 *
 *         这里包括添加好友卡片的逻辑
 */
public class FriendFromShareControlImp implements View.OnClickListener, IRemoteListener {

    /**
     * The id passed to startRequest and checked in onSuccess and onError to recognise the
     * real-name response.
     */
    private static int GET_REAL_NAME_REQUEST = 104;
    private static final String TAG = "AddFromShareControl";
    private static final String SHARE_FRIEND_LIST = "tb_share_friend_list";
    private static final String SHARE_FRIEND_RECORD = "tb_share_friend";
    private static final String KEY_MSG_ID = "com.taobao.tao.msgcenter.detail.msgTypeId";
    private static final String ACTION_HAS_NEW_MESSAGE_MSG = "HAS_NEW_MESSAGE_MSG";
    /**
     * Inclusive length bounds for the name field, shared by isValidName, sendTaoFriendRequest and
     * the text watcher.
     */
    private static int MAX_WORDS_NAME = 16;
    private static int MIN_WORDS_NAME = 2;

    private GuideBanner mBanner = null;
    /**
     * Set by initDialog and set back to null by the send, cancel and dismiss handlers, so null
     * means no dialog views are held.
     */
    private TextView mAddDialogMessage = null;
    private EditText mName = null;
    private Context mContext = null;

    private FriendFromShareControlImp() {
        mContext = Globals.a();
    }

    /**
     * Only operation 100 gives feedback. The toast is posted to the main looper, so it is shown
     * from the main thread whichever thread delivers the callback.
     */
    private FriendsOperationListener mFriendsOperationListener = new FriendsOperationListener() {
        @Override
        public void onSuccess(int operation, JSONObject response) {
            // 100：添加好友
            if (operation == 100) {

                new SafeHandler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        TBToast spt = TBToast.a(mContext, "已发送");
                        spt.a();
                    }
                });

            }
        }

        @Override
        public void onFailure(int operation, String failureMessage) {
        }
    };

    /**
     * Holder idiom: the single instance is created on the first call to instance(), and JVM class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static FriendFromShareControlImp instance = new FriendFromShareControlImp();
    }

    public static FriendFromShareControlImp instance() {
        return SingletonHolder.instance;
    }

    /**
     * 先获取真实姓名，再显示好友信息卡片
     *
     * @param userId
     * @param userNick
     */
    public void showAddTaoFriendDialog(String userId, String userNick, IProgressLayoutStatusChanger changer, boolean isUpLoad) {
        // The meta becomes the request context and comes back in onSuccess or onError. That is how
        // the same target user reaches the dialog after the async fetch.
        ContactUserInfoMeta contactUserInfoMeta = new ContactUserInfoMeta();
        contactUserInfoMeta.userId = userId;
        contactUserInfoMeta.userNick = userNick;
        contactUserInfoMeta.changer = changer;
        contactUserInfoMeta.isUploadName = isUpLoad;
        getRealNameRequest(contactUserInfoMeta);
    }

    /**
     * 显示好友信息卡片
     *
     * @param userId
     * @param userNick
     * @param isUploadName 是否要上传姓名
     */
    public void showAddTaoFriendDialog(String userId, String userNick, String realName, boolean isUploadName) {
        // A null or empty name starts a fetch with a no-op progress changer. onSuccess then calls
        // back into this method with the server's name, or the login nick when that is blank.
        if (TextUtils.isEmpty(realName)) {
            showAddTaoFriendDialog(userId, userNick, new IProgressLayoutStatusChanger() {
                @Override
                public void onProgressShow() {

                }

                @Override
                public void onProgressHide() {

                }
            }, isUploadName);
        } else {
            // When a name is known, the banner is skipped and the edit dialog opens at once
            // (showDialog is true).
            showGuideBanner(userId, userNick, realName, null, null, null, true, isUploadName);
        }
    }

    /**
     * 显示好友信息卡片
     *
     * @param userId
     * @param userNick
     * @param title
     * @param subTitle
     * @param buttonText   按钮的文字说明
     * @param showDialog   是否立刻显示添加真实姓名 dlg
     * @param isUploadName 是否要上传姓名
     */
    public void showGuideBanner(String userId, String userNick, String realName, String title, String subTitle, String buttonText, boolean showDialog, boolean isUploadName) {
        // The send handler later reads the target from the singleton, not from arguments, so these
        // setters must run before the dialog is shown.
        FriendFromShareControl.getInstance().setUserId(userId);
        FriendFromShareControl.getInstance().setUserNick(userNick);
        FriendFromShareControl.getInstance().setRealName(realName);
        FriendFromShareControl.getInstance().setUploadName(isUploadName);

        if (showDialog) {
            showAddFriendDialog(true);
        } else {
            // The banner path needs a target user id; without one, nothing is shown.
            if (FriendFromShareControl.getInstance().getUserId() == null || TextUtils.isEmpty(FriendFromShareControl.getInstance().getUserId())) {
                return;
            }

            refreshTaoFriendRecommend();

            // The global context is used when the system property reads "UNKNOWN" or the MIUI
            // float-window check allows it. Otherwise the banner needs a live activity from the
            // stored reference, and if that is gone mBanner is cleared and nothing is shown.
            if (ClipUtils.getSystemProperty().equals("UNKNOWN") || ClipUtils.isMiuiFloatWindowOpAllowed(Globals.a())) {
                mBanner = new GuideBanner(Globals.a());
            } else {
                if (FriendFromShareControl.getInstance().getActivityRef() == null) {
                    mBanner = null;
                    return;
                }
                Activity activity = FriendFromShareControl.getInstance().getActivityRef().get();
                if (activity != null) {
                    mBanner = new GuideBanner(activity);
                } else {
                    LocalLog.e(TAG, "Activity is null, cannot create dialog for add tao friend.");
                    mBanner = null;
                    return;
                }
            }

            if (mBanner != null) {
                // Tapping the banner dismisses it, opens the edit dialog and records the click
                // event.
                mBanner.initBanner(subTitle, title, buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBanner.Dismiss();
                        showAddFriendDialog(false);
                        TBS.Ext.commitEvent("Page_Extend", 19999, "ClickAddTaoyouBanner");
                    }
                });

                mBanner.show();
                TBS.Ext.commitEvent("Page_Extend", 19999, "ShowAddTaoyouBanner");
            }
        }
    }

    /**
     * Needs a live activity from the singleton's reference, and returns without showing anything
     * when it is missing.
     */
    public void showAddFriendDialog(boolean fromActivity) {
        if (FriendFromShareControl.getInstance().getActivityRef() == null) {
            return;
        }
        Activity activity = FriendFromShareControl.getInstance().getActivityRef().get();
        if (activity == null) {
            LocalLog.e(TAG, "Activity is null, cannot create dialog for add tao friend.");
            return;
        }

        LocalLog.d(TAG, "current activity: " + activity.getClass().getSimpleName());

        // Adjust-resize lets the activity window resize when the keyboard opens for the name
        // field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Any existing dialog is dismissed before a new one is built, so only one add-friend
        // dialog is shown at a time.
        if (FriendFromShareControl.getInstance().getDialog() == null) {
            initDialog(true);
        } else {
            FriendFromShareControl.getInstance().getDialog().dismiss();
            initDialog(true);
        }

        // initDialog returns without setting a dialog when the activity reference is empty, so
        // this check guards the show call.
        if (FriendFromShareControl.getInstance().getDialog() == null) {
            LocalLog.d(TAG, "Init add friend from share content failed!");
            return;
        }

        // The keyboard is hidden now; the toggle that initDialog queued through showEditKeyboard
        // runs about 100 ms later, after the dialog is shown.
        cancelKeyboard();
        FriendFromShareControl.getInstance().getDialog().show();
        TBS.Ext.commitEvent("Page_Extend", 19999, "ShowAuthInfoBox");
    }

    /**
     * Builds the dialog with three handlers. Send validates the name and submits the request;
     * cancel and dismiss both record the cancel event, drop the view references, dismiss the
     * singleton's state and hide the keyboard.
     */
    private Dialog buildDialog(Context context) {

        Dialog dialogTB = new TBMaterialDialog.Builder(context)
                .f(Color.WHITE)
                .a(View.inflate(Globals.a(), R.layout.addfriend_dialog, null), false)
                .c("发送").a(TBButtonType.NORMAL).a(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(TBMaterialDialog dialog, DialogAction which) {
                        cancelKeyboard();
                        //发送按钮的响应
                        if (mName == null || isValidName(mName.getText().toString().trim()) == false) {

                            TBToast spt = TBToast.a(mContext, "只能填写2~16个字");
                            spt.a();
                            return;
                        }

                        // sendTaoFriendRequest reads the typed name from mName itself, so mName is
                        // cleared only after that call returns.
                        ContactUserInfoMeta contactUserInfoMeta = new ContactUserInfoMeta();
                        contactUserInfoMeta.userId = FriendFromShareControl.getInstance().getUserId();
                        contactUserInfoMeta.userNick = FriendFromShareControl.getInstance().getUserNick();
                        contactUserInfoMeta.realName = FriendFromShareControl.getInstance().getRealName();
                        sendTaoFriendRequest(contactUserInfoMeta);
                        TBS.Ext.commitEvent("Page_Extend", 19999, "SendAuthInfoBox");
                        mAddDialogMessage = null;
                        mName.setCursorVisible(false);
                        mName = null;
                        FriendFromShareControl.getInstance().dismiss();
                    }
                })
                .d("取消").b(TBButtonType.NORMAL).b(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(TBMaterialDialog dialog, DialogAction which) {
                        TBS.Ext.commitEvent("Page_Extend", 19999, "CancelAuthInfoBox");
                        //取消按钮的响应
                        mAddDialogMessage = null;
                        if (null != mName) {
                            mName.setCursorVisible(false);
                            mName = null;
                        }
                        FriendFromShareControl.getInstance().dismiss();
                        cancelKeyboard();
                    }
                }).a(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TBS.Ext.commitEvent("Page_Extend", 19999, "CancelAuthInfoBox");
                        mAddDialogMessage = null;
                        if (null != mName) {
                            mName.setCursorVisible(false);
                            mName = null;
                        }
                        FriendFromShareControl.getInstance().dismiss();
                        cancelKeyboard();
                    }

                }).c();

        // Touching outside does not close the dialog; only the buttons or a dismiss do.
        dialogTB.setCanceledOnTouchOutside(false);
        return dialogTB;
    }

    /**
     * Chooses the dialog's context. If the property is not "UNKNOWN", the activity is used when
     * the float-window check fails, and otherwise the global context with a TYPE_SYSTEM_ALERT
     * window. On "UNKNOWN", fromActivity true picks the activity and false picks the system-alert
     * window. showAddFriendDialog always passes true.
     */
    private void initDialog(boolean fromActivity) {
        if (FriendFromShareControl.getInstance().getActivityRef() == null) {
            return;
        }
        Activity activity = FriendFromShareControl.getInstance().getActivityRef().get();
        if (activity == null) {
            LocalLog.e(TAG, "Activity is null, cannot create dialog for add tao friend.");
            return;
        }

        if (!ClipUtils.getSystemProperty().equals("UNKNOWN")) {
            if (!ClipUtils.isMiuiFloatWindowOpAllowed(Globals.a())) {
                FriendFromShareControl.getInstance().setDialog(buildDialog(activity));
            } else {
                FriendFromShareControl.getInstance().setDialog(buildDialog(Globals.a()));
                FriendFromShareControl.getInstance().getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        } else {
            if (fromActivity) {
                FriendFromShareControl.getInstance().setDialog(buildDialog(activity));
            } else {
                FriendFromShareControl.getInstance().setDialog(buildDialog(Globals.a()));
                FriendFromShareControl.getInstance().getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        // The keyboard stays hidden when the window opens; showEditKeyboard raises it explicitly
        // afterwards.
        FriendFromShareControl.getInstance().getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The custom content and edit text are found through the built dialog's decor view, so
        // these lookups need the dialog to have been set just above.
        View layout = FriendFromShareControl.getInstance().getDialog().getWindow().getDecorView();

        mAddDialogMessage = (TextView) layout.findViewById(R.id.custom_content);
        mName = (EditText) layout.findViewById(R.id.custom_edittext);

        // Tints the edit text background with one fixed ARGB colour through ViewCompat.
        ColorStateList colorStateList = ColorStateList.valueOf(0xFFF6840A);
        ViewCompat.setBackgroundTintList(mName, colorStateList);

        String nick;
        // The field is prefilled with the real name when that is non-empty, otherwise with the login nick.
        if (!TextUtils.isEmpty(FriendFromShareControl.getInstance().getRealName())) {
            nick = FriendFromShareControl.getInstance().getRealName();
        } else {
            nick = Login.getNick();
        }

        mName.setText(nick);
        // Puts the cursor after the prefilled text so typing appends.
        mName.setSelection(nick.length());//光标到文本最后

        showEditKeyboard();

        // Caps the trimmed length at MAX_WORDS_NAME by deleting from the end. For 18 characters
        // with no spaces, len = lenName = 18 and delete(16, 18) keeps the first 16. The deletion
        // fires this watcher again, which then finds the length within bounds.
        mName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                int lenName = editable.toString().trim().length();

                if (lenName > MAX_WORDS_NAME) {
                    editable.delete(len + MAX_WORDS_NAME - lenName, len);
                    TBToast spt = TBToast.a(mContext, "只能填写2~16个字");
                    spt.a();
                }
            }
        });
    }

    /**
     * Focuses the field, then toggles the soft keyboard after 100 ms through a Handler on the
     * calling thread's looper. mName is checked again because a send, cancel or dismiss in the
     * meantime sets it to null.
     */
    private void showEditKeyboard() {
        if (mName == null) {
            return;
        }

        mName.setCursorVisible(true);
        mName.setFocusable(true);
        mName.setFocusableInTouchMode(true);
        mName.requestFocus();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mName != null) {
                    ((InputMethodManager) mName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
    }

    /**
     * Null or empty gives false. Length counts UTF-16 chars, so a two-character Chinese name such
     * as "张三" passes and a single character fails.
     */
    private static boolean isValidName(String pwd) {
        boolean isMatch = false;

        if (!TextUtils.isEmpty(pwd) && pwd.length() <= MAX_WORDS_NAME && pwd.length() >= MIN_WORDS_NAME) {
            isMatch = true;
        }
        return isMatch;
    }

    @Override
    public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Only the real-name request is handled. A blank real name falls back to Login.getNick(),
        // the meta carried as request context re-enters showAddTaoFriendDialog with that name, and
        // then the progress indicator is hidden.
        if (id == GET_REAL_NAME_REQUEST) {
            ComTaobaoRedbullContactsGetrealnameResponseData getRealNameDatas = (ComTaobaoRedbullContactsGetrealnameResponseData) baseOutDo.getData();
            String realName;
            if (!TextUtils.isEmpty(getRealNameDatas.getRealName())) {
                realName = getRealNameDatas.getRealName();
            } else {
                realName = Login.getNick();
            }
            if (o instanceof ContactUserInfoMeta) {
                ContactUserInfoMeta contactUserInfoMeta = (ContactUserInfoMeta) o;
                showAddTaoFriendDialog(contactUserInfoMeta.userId, contactUserInfoMeta.userNick, realName, contactUserInfoMeta.isUploadName);
                if (contactUserInfoMeta.changer != null) {
                    contactUserInfoMeta.changer.onProgressHide();
                }
            }
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // Picks the toast text by response: null gives the load-failed text, and the system,
        // expired, 41X or locked cases have their own branch. The three listed ret codes show the
        // server's own message, and anything else shows the network-error text.
        if (mtopResponse == null) {
            TBToast.a(Globals.a(), "加载失败").a();
        } else if (mtopResponse.isSystemError() || mtopResponse.isExpiredRequest() || mtopResponse.is41XResult() || mtopResponse.isApiLockedResult()) {
            TBToast.a(Globals.a(), "").a();
        } else if (mtopResponse.getRetCode().equals("USER_ID_EQUALS_FRIEND_ID") || mtopResponse.getRetCode().equals("BEEN_FRIEND") || mtopResponse.getRetCode().equals("TIREDNESS_CONTROL_OVER")) {
            TBToast.a(Globals.a(), mtopResponse.getRetMsg()).a();
        } else {
            TBToast.a(Globals.a(), "网络错误，请检查您的网络连接").a();
        }
        // Progress is hidden only for the real-name request, since that is the only path that
        // showed it.
        if (i == GET_REAL_NAME_REQUEST && o instanceof ContactUserInfoMeta) {
            ContactUserInfoMeta contactUserInfoMeta = (ContactUserInfoMeta) o;
            if (contactUserInfoMeta.changer != null) {
                contactUserInfoMeta.changer.onProgressHide();
            }
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Validates the name again (2 to 16 trimmed characters) and requires a target user id; either
     * failure shows a toast and sends nothing.
     */
    private void sendTaoFriendRequest(ContactUserInfoMeta contactUserInfoMeta) {
        //增加淘友请求
        String name;
        if (mName == null) {
            name = "";
        } else {
            name = mName.getText().toString().trim();
        }
        if (TextUtils.isEmpty(name) || name.length() > MAX_WORDS_NAME || name.length() < MIN_WORDS_NAME) {
            TBToast spt = TBToast.a(mContext, "只能填写2~16个字");
            spt.a();
            return;
        }
        if (TextUtils.isEmpty(FriendFromShareControl.getInstance().getUserId())) {
            TBToast.a(Globals.a(), "好友账号为空，请求失败").a();
            return;
        }

        String realName = null;
        // A real name is passed only when isUploadName() is true; otherwise null is sent.
        if (FriendFromShareControl.getInstance().isUploadName()) {
            realName = FriendFromShareControl.getInstance().getUserNick();
        }

        // The call gets the typed name, the target id, the nick-or-null value chosen above, and
        // mFriendsOperationListener, which toasts on operation 100.
        FriendOpCenter.addFriend(name, FriendFromShareControl.getInstance().getUserId(), realName, mFriendsOperationListener);
    }

    /**
     * 获取用户真实姓名
     *
     * @param contactUserInfoMeta 联系人
     */
    private void getRealNameRequest(ContactUserInfoMeta contactUserInfoMeta) {
        // Shows progress before the request; onSuccess or onError hides it through the same
        // changer carried in requestContext.
        if (contactUserInfoMeta != null && contactUserInfoMeta.changer != null) {
            contactUserInfoMeta.changer.onProgressShow();
        }
        ComTaobaoRedbullContactsGetrealnameRequest getrealnameRequest = new ComTaobaoRedbullContactsGetrealnameRequest();
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(mContext, getrealnameRequest, Env.getTTID()).registeListener(this);
        remoteBusiness.setBizId(37);
        remoteBusiness.requestContext = contactUserInfoMeta;
        remoteBusiness.startRequest(GET_REAL_NAME_REQUEST, ComTaobaoRedbullContactsGetrealnameResponse.class);
    }


    /**
     * Goes through LocalBroadcastManager, so only receivers in this process registered for
     * "action_msg_center_refresh_list" get it.
     */
    public void refreshTaoFriendRecommend() {
        Intent intent = new Intent("action_msg_center_refresh_list");
        LocalBroadcastManager.getInstance(Globals.a()).sendBroadcast(intent);
    }

    /**
     * 发送添加淘友请求时使用的类
     */
    class ContactUserInfoMeta {
        /**
         * userId, userNick, changer and isUploadName are filled on the fetch path; realName is
         * filled only on the send path.
         */
        public String userId;
        public String userNick;
        public String realName;
        public IProgressLayoutStatusChanger changer;
        public boolean isUploadName;
    }


    /**
     * Returns what hideSoftInputFromWindow reports. It returns false when the decor view is not
     * there yet or when any exception occurs, for example when no dialog is set.
     */
    private boolean cancelKeyboard() {
        boolean flag = false;
        try {
            InputMethodManager mInputMethodManage = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            View decorView = FriendFromShareControl.getInstance().getDialog().getWindow().peekDecorView();
            if (decorView != null) {
                flag = mInputMethodManage.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Converts JSON array text to a list of strings and throws JSONException on malformed input.
     */
    private ArrayList<String> jsonStringToArray(String jsonStr) throws JSONException {
        ArrayList<String> jsonList = new ArrayList<String>();
        JSONArray jsonArray = new JSONArray(jsonStr);
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonList.add(jsonArray.getString(i));
        }
        return jsonList;
    }

    /**
     * Inverse of jsonStringToArray: serialises the list as JSON array text.
     */
    private String stringArrayToJson(ArrayList<String> list) {
        JSONArray jsonArray = new JSONArray(list);
        return jsonArray.toString();
    }
}
