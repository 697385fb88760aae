/*
 * Hosts a Weex component whose native view is an inflated add-friend layout with a search box, a
 * status icon and several entry buttons. Pressing Enter or Search with non-empty text puts the
 * icon into its loading state and sends a user-info query. The network listener posts the outcome
 * to a main-looper handler, and handleMessage then restores the icon and either opens the account
 * page or shows a toast. The status icon's tag records the current state (1 close, 2 loading):
 * switchStatus writes it and onViewClick reads it to decide whether a tap clears the search. The
 * views and the handler are created in initComponentHostView, so switchStatus, searchFriend and
 * handleMessage all depend on it having run first.
 */
package com.taobao.message.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.taobao.util.SafeHandler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.message.activity.AddFriendEntryActivity;
import com.taobao.message.activity.MyTaoAccountActivity;
import com.taobao.message.activity.MyTaoFriendCodeActivity;
import com.taobao.message.biz.contacts.ContactBiz;
import com.taobao.message.constant.MessageCenterConstant;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.orange.OrangeConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.util.TaoHelper;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 
 * 好友搜索
 */

public class WeexAddFriendComponent extends WXComponent<View> implements Handler.Callback{
    private String TAG = "Page_AddTaoyou";
    private EditText mSearchView;
    private TIconFontTextView mStatusView;
    /**
     * Built on the main looper with this component as its callback, so results from the request
     * listener reach handleMessage on the UI thread, where the views can be changed.
     */
    private SafeHandler mSafeHandler;
    private Activity mActivity;
    private WXSDKInstance mWXSDKInstance;
    /**
     * Message codes for handleMessage: a success message carries a ResponseData in obj, and a
     * failure message carries nothing.
     */
    protected static final int ON_DATA_SUCESS = 1001;
    private static final int ON_DATA_FAIL = 1002;

    public WeexAddFriendComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mWXSDKInstance = instance;
        // The cast requires that the Weex instance was created with an Activity context; mActivity
        // is later used for focus, the keyboard, toasts and starting activities.
        mActivity = (Activity) mWXSDKInstance.getContext();
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        // Inflated with a null parent; the returned view becomes this component's host view.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_addfriend_entry, null);
        mSearchView = (EditText) view.findViewById(R.id.search);
        mStatusView = (TIconFontTextView) view.findViewById(R.id.status);

        mSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Enter or Search starts a search. Key-up events and all
                // other keys return false, so the EditText still handles them.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {

                        Editable e = mSearchView.getText();
                        // TextUtils.isEmpty checks only the length. Empty text falls through, but
                        // text of spaces passes and is trimmed to an empty query, while "  abc "
                        // is sent as "abc".
                        if (!TextUtils.isEmpty(e)) {
                            // Loading state: the icon shows the loading glyph and is not clickable
                            // until handleMessage switches it back.
                            switchStatus(2);
                            searchFriend(e.toString().trim());
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        mSearchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch-down on the box shows the close icon and logs a click. Returning false
                // lets the EditText still take focus and place the cursor.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switchStatus(1);
                    TBS.Page.buttonClicked("ClickSearchBox");
                }
                return false;
            }
        });

        mSafeHandler = new SafeHandler(Looper.getMainLooper(), this);
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case ON_DATA_SUCESS:
                // A success message whose obj is not a ResponseData reaches break and returns
                // false, which leaves the icon in its loading state.
                if(msg.obj instanceof AddFriendEntryActivity.ResponseData){
                    AddFriendEntryActivity.ResponseData data = (AddFriendEntryActivity.ResponseData)msg.obj;
                    switchStatus(1);
                    // The found userId is passed both as the second and as the fifth argument,
                    // together with the nick; the other arguments are fixed strings.
                    MyTaoAccountActivity.invoke(mWXSDKInstance.getContext(), data.userId+"", "3", "10001", data.userId+"",data.nick, "Search");
                    return true;
                }
                break;

            case ON_DATA_FAIL:
                // On failure the icon goes back to the close state so the user can clear and
                // retype, and a two-second toast is shown.
                switchStatus(1);
                TBToast.a(mWXSDKInstance.getContext(), "查找的好友不存在", 2000).a();
                return true;
        }

        return false;
    }

    /**
     * The type is stored as the icon's tag before the switch, even for the default branch, so
     * onViewClick can later check for 1. Types 1 and 2 show the icon and mark its parent pressed.
     * Any other value, such as the 0 sent by onViewClick, hides the icon, unpresses the parent and
     * then tries to dismiss the keyboard. The parent cast requires the status view to sit directly
     * in a LinearLayout.
     */
    private void switchStatus(int type) {
        mStatusView.setTag(type);

        switch (type) {
            case 1:
                mStatusView.setText(R.string.uik_icon_close);
                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.setClickable(true);
                ((LinearLayout)mStatusView.getParent()).setPressed(true);
                mStatusView.invalidate();
                break;

            case 2:
                mStatusView.setText(R.string.uik_icon_loading);
                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.setClickable(false);
                ((LinearLayout)mStatusView.getParent()).setPressed(true);
                mStatusView.invalidate();
                break;

            default:
                ((LinearLayout)mStatusView.getParent()).setPressed(false);
                mStatusView.setVisibility(View.GONE);
                // With no focused view there is no window token to hide the keyboard with, so the
                // method returns early and the search box keeps its focus state.
                if(mActivity.getCurrentFocus()==null){
                    return;
                }
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchView.clearFocus();
                break;
        }
    }

    private void searchFriend(@NonNull String key) {
        String trackKey = null;
        // The classification only feeds analytics. An 11-character string made of a 1 followed by
        // ten digits, such as 12345678901, is tagged Input=tel, and anything else, such as 12345,
        // is tagged Input=username. The query itself is sent unchanged either way.
        Pattern p = Pattern.compile("^[1]\\d{10}$");
        Matcher m = p.matcher(key);
        if(m.find()){
            trackKey = "Input=tel";
        }else {
            trackKey = "Input=username";
        }

        MtopRequest request = new MtopRequest();
        request.setApiName("com.taobao.relation.queryUserInfo");
        request.setVersion("1.0");
        // The request needs encoding and a session, and the key is sent in a JSON body under the
        // query field.
        request.setNeedEcode(true);
        request.setNeedSession(true);
        JSONObject object = new JSONObject();
        object.put("query", key);
        request.setData(object.toString());
        // A final copy, so the anonymous listener can read the tag.
        final String fTrackKey = trackKey;
        // The request runs asynchronously. The ConfirmSearch event at the end is logged right
        // after sending, without waiting for a result.
        CMRemoteBusiness.build(request, TaoHelper.a())
                .setBizId(MessageCenterConstant.BIZ_ID)
                .registeListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Any exception while reading userId or nick, for example a missing data object,
                // is printed and then handled like a not-found result below.
                try {
                    AddFriendEntryActivity.ResponseData data = new AddFriendEntryActivity.ResponseData();
                    data.userId = mtopResponse.getDataJsonObject().getString("userId");
                    data.nick = mtopResponse.getDataJsonObject().getString("nick");
                    // Only a non-empty userId counts as a match; the nick is not checked and may
                    // be null.
                    if (!TextUtils.isEmpty(data.userId)) {
                        TBS.Adv.ctrlClickedOnPage("Page_SearchTaoyou", CT.Button, "ReturnSearchResult", fTrackKey);
                        Message message = mSafeHandler.obtainMessage(ON_DATA_SUCESS);
                        message.obj = data;
                        mSafeHandler.sendMessage(message);
                        // Returning here keeps the failure message below from also being sent.
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached when userId is empty or when reading the response threw.
                mSafeHandler.sendEmptyMessage(ON_DATA_FAIL);
                TBS.Adv.ctrlClickedOnPage("Page_SearchTaoyou", CT.Button, "NoMatchResult", fTrackKey);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Errors are reported to the user exactly like a missing user and logged as
                // NoMatchResult.
                mSafeHandler.sendEmptyMessage(ON_DATA_FAIL);
                TBS.Adv.ctrlClickedOnPage("Page_SearchTaoyou", CT.Button, "NoMatchResult", fTrackKey);
            }
        }).startRequest();
        TBS.Adv.ctrlClickedOnPage("Page_SearchTaoyou", CT.Button, "ConfirmSearch", trackKey);
    }

    /**
     * Dispatches taps by view id, and ids not listed here do nothing. The status branch clears the
     * search only when the tag is 1, so taps while loading (tag 2) or while hidden are ignored.
     */
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.qr_code) {
            TBS.Page.buttonClicked("ClickMyQRCode");
            mActivity.startActivity(new Intent(mActivity, MyTaoFriendCodeActivity.class));
        } else if (id == R.id.tao_pwd) {
            TBS.Page.buttonClicked("ClickMyTaokouling");
            // Sharing requires a logged-in user id. Without one, a toast is shown and nothing is
            // shared.
            if (TextUtils.isEmpty(Login.getUserId())) {
                TBToast.a(mActivity, "当前未登录", 2000).a();
                return;
            }

            ShareContent content = new ShareContent();
            content.businessId = "jiataoyou";
            content.shareScene = "addTaoFriend";
            content.description = Login.getNick();
            content.imageUrl = Login.getHeadPicLink();
            // The shared link carries the current user's id and nick as query parameters.
            content.url = "http://h5.m.taobao.com/account/card.html?from=Taokouling&userId=" + Login.getUserId() + "&name=" + Login.getNick();
            // The double-brace initialisers create anonymous HashMap and ArrayList subclasses. The
            // extra parameters hold the two button-text entries.
            content.extraParams = new HashMap<String, String>(){{
                put("leftButtonText", "取消");
                put("rightButtonText", "去微信粘贴");
            }};
            
            // Shares to the single target wxfriend, and onShare does nothing.
            ShareBusiness.share(mActivity, new ArrayList(){
                        {
                            add("wxfriend");
                        }
                    }, content, new ShareBusinessListener() {
                        @Override
                        public void onFinished(Map<String, String> map) {
                            if(map!=null){
                                // Only a result equal to "no target", ignoring case, produces a
                                // long Snackbar anchored on the search box. Other results and a
                                // null map are ignored.
                                if("no target".equalsIgnoreCase(map.get("result"))){
                                    //微信分享失败
                                    Snackbar.make(mSearchView, "微信未安装,分享失败",Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onShare(ShareContent shareContent, ShareTargetType shareTargetType) {

                        }
                    });
        } else if (id == R.id.contact) {
            TBS.Page.buttonClicked("ClickTelContacts");
            Uri uri = null;
            // When the contact service is available, the address is read from remote config with
            // the fixed address as its default. Otherwise the fixed address is used directly.
            if(ContactBiz.getInstance().isAvailable()){
                uri = Uri.parse(OrangeConfig.getInstance().getConfig("mpm_business_switch", "phoneContactsUrl", "http://m.taobao.com/go/imcontacts.htm"));
            }else {
                uri = Uri.parse("http://m.taobao.com/go/imcontacts.htm");
            }
            Nav.a(mActivity).a(uri);
        } else if(id == R.id.scan){
            TBS.Page.buttonClicked("ClickScanQRCode");
            Uri uri = Uri.parse("http://tb.cn/n/scancode?scanType=taoFriend");
            Nav.a(mActivity).a(uri);
        }else if(id == R.id.status){
            if(mStatusView.getTag()!=null && mStatusView.getTag().equals(1)){
                switchStatus(0);
                // The text is cleared after switchStatus(0), so the box ends up empty with the
                // icon hidden.
                mSearchView.setText("");
            }
        }
    }
}
