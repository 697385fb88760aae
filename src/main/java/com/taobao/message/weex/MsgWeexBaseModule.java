/*
 * Exposes native functions to Weex JavaScript pages of the message center: list and alert dialogs
 * that report the choice through a JSCallback, returning data to the calling activity, user,
 * network, time and status-bar queries, pinyin initials, Base64 conversion and DingTalk-related
 * actions. Goods sharing spans two calls: showSelectGoodsPage starts ShareGoodsActivity and
 * registers this module on the event bus, and onEventMainThread later unregisters it and pushes
 * the selection to JavaScript as the global event "MsgExtend.selectGoods". Methods marked
 * runOnUIThread or uiThread = true touch views and dialogs; the uiThread = false ones only compute
 * values or call services.
 */
package com.taobao.message.weex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.taobao.util.NetWork;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.activity.ShareGoodsActivity;
import com.taobao.message.init.OperationResultListener;
import com.taobao.message.init.OperationResultModel;
import com.taobao.message.init.WuKongAccessor;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.time.server_time.AmpTimeStampManager;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.util.EventBusHelper;
import com.taobao.tao.msgcenter.MessageBox;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MsgWeex扩展插件.
 */

public class MsgWeexBaseModule extends WXModule {

    /**
     * Tag passed to LocalLog and MessageLog for every log line written here.
     */
    private static final String TAG = "msgcenter:MsgWeexBaseModule";

    /**
     * Navigation target used after a DingTalk conversation is deleted; it is public, static and
     * non-final, so other code can replace it.
     */
    public static String rootUrl = "http://message/root";

    /**
     * Calls back with the chosen title string, or the literal "false" when the dialog is
     * cancelled, so a title that is itself "false" reaches JavaScript the same way as a cancel.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void selector(final List<String> titles, final JSCallback callback) {
        // Hides the soft keyboard against the root view's window token before the list dialog
        // opens.
        final InputMethodManager systemService = (InputMethodManager) mWXSDKInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        systemService.hideSoftInputFromWindow(mWXSDKInstance.getRootView().getWindowToken(), 0);

        // Items are created in list order, so the position given to onSelection indexes titles
        // directly.
        TBSimpleListItem[] items = new TBSimpleListItem[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            items[i] = new TBSimpleListItem(titles.get(i), TBSimpleListItemType.NORMAL);
        }
        new TBMaterialDialog.Builder(mWXSDKInstance.getContext()).a(items)
                .a(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog materialDialog, View view, int position, TBSimpleListItem tbSimpleListItem) {
                        // Picking the second entry of ["Copy", "Delete"] gives position 1 and
                        // sends "Delete".
                        callback.invoke(titles.get(position));
                    }
                }).a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.invoke("false");
            }
        }).d();
    }

    /**
     * Works only when the Weex context is an Activity; otherwise the call does nothing.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void send(String identify, String tplUrl, String data, String opt, String displayName, String displayType) {
        // Logs every argument before it is handed back, to help trace what the page sent.
        LocalLog.d(TAG, "identify:", identify, " tplUrl:", tplUrl, " data:", data, " opt:", opt, " displayName:", displayName, "displayType", displayType);
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity sourceActivity = (Activity) mWXSDKInstance.getContext();
            Intent intent = new Intent();
            intent.putExtra("wxIdentity", identify);
            intent.putExtra("wxTplUrl", tplUrl);
            intent.putExtra("wxData", data);
            intent.putExtra("wxOpt", opt);
            intent.putExtra("wxDisplayName", displayName);
            intent.putExtra("wxDisplayType", displayType);
            // Every result from this path carries the fixed type "D" next to the six Weex values.
            intent.putExtra("type", "D");
            // Sets RESULT_OK before finishing, so the activity that started this one receives the
            // extras in its result.
            sourceActivity.setResult(Activity.RESULT_OK, intent);
            sourceActivity.finish();
        }
    }

    @WXModuleAnno(runOnUIThread = true)
    public void showToast(String msg) {
        TBToast.a(mWXSDKInstance.getContext(), msg).a();
    }

    /**
     * Reports a map whose result is "ok" in both outcomes; JavaScript tells selection from cancel
     * only by which, an item index or -1.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void showSelectDialog(final List<String> selectArr, final JSCallback succCallback) {
        TBSimpleListItem[] items = new TBSimpleListItem[selectArr.size()];
        for (int i = 0; i < selectArr.size(); i++) {
            items[i] = new TBSimpleListItem(selectArr.get(i), TBSimpleListItemType.NORMAL);
        }
        new TBMaterialDialog.Builder(mWXSDKInstance.getContext()).a(items).a(new TBMaterialDialog.ListCallback() {
            @Override
            public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {

                Map<String, Object> map2 = new HashMap<String, Object>();
                map2.put("result", "ok");
                map2.put("which", which);
                succCallback.invoke(map2);
            }
        }).a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Map<String, Object> map2 = new HashMap<String, Object>();
                map2.put("result", "ok");
                map2.put("which", -1);
                succCallback.invoke(map2);
            }
        }).d();
    }

    /**
     * Builds a two-button alert; the first button callback registered reports which 1 and the
     * second reports which -1, with result "ok" in both.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void showAlertDialog(final String title, final String msg, final String seletText, final JSCallback succCallback) {
        TBMaterialDialog materialDialog = new TBMaterialDialog.Builder(mWXSDKInstance
                .getContext()).b(title).c(msg).a(TBButtonType.ALERT)
                .d(seletText).b(TBButtonType.NORMAL).a(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("result", "ok");
                        map2.put("which", 1);
                        succCallback.invoke(map2);
                    }
                }).b(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("result", "ok");
                        map2.put("which", -1);
                        succCallback.invoke(map2);
                    }
                }).c();
        // Touching outside the dialog does not dismiss it, so the page normally gets its answer
        // from one of the buttons.
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.show();
    }

    /**
     * Availability is sent as the integer 1 or 0, not as a boolean.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void checkNetwork(final JSCallback succCallback) {
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("available", NetWork.isNetworkAvailable(mWXSDKInstance
                .getContext()) ? 1 : 0);
        succCallback.invoke(map2);
    }

    /**
     * Returns the Login values current at call time; nothing is cached, so each call reads them
     * again.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void getUserInfo(final JSCallback succCallback) {
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("sid", Login.getSid());
        map2.put("headPicLink", Login.getHeadPicLink());
        map2.put("userId", Login.getUserId());
        map2.put("userName", Login.getNick());
        map2.put("loginToken", Login.getLoginToken());
        succCallback.invoke(map2);
    }

    /**
     * succCallback gets "true" as soon as the activity is started, not when goods are chosen; the
     * chosen goods arrive later through the global event sent by onEventMainThread.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void showSelectGoodsPage(final String displayName, int maxNum, boolean isShowSearch, final JSCallback succCallback) {
        final Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context, ShareGoodsActivity.class);
        intent.putExtra("msg_share_max_num", maxNum);
        intent.putExtra("msg_share_displayname", displayName);
        intent.putExtra("msg_is_show_search", isShowSearch);
        context.startActivity(intent);
        if (succCallback != null) {
            succCallback.invoke("true");
        }
        // The isRegistered check keeps repeated calls from registering this module twice on the
        // bus.
        if (!EventBusHelper.getEventBusInstance().isRegistered(this)) {
            EventBusHelper.getEventBusInstance().register(this);
        }
    }

    /**
     * Unregisters first, so each showSelectGoodsPage call leads to at most one event being
     * forwarded to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareGoodsActivity.SelectGoodsEvent event) {
        if (EventBusHelper.getEventBusInstance().isRegistered(this)) {
            EventBusHelper.getEventBusInstance().unregister(this);
        }
        Map<String, Object> retEventWX = new HashMap<String, Object>();
        Map<String, Object> retMap = new HashMap<String, Object>();
        // goodsList is nested under "param" while result sits at the top level of the event
        // payload.
        retMap.put("goodsList", event.goodsList);
        retEventWX.put("result", event.result);
        retEventWX.put("param", retMap);
        // Skips firing when the Weex instance is gone or destroyed, since the page can be closed
        // while the share screen is open.
        if (mWXSDKInstance != null && !mWXSDKInstance.isDestroy()) {
            mWXSDKInstance.fireGlobalEventCallback("MsgExtend.selectGoods", retEventWX);
        }
    }

    /**
     * 获取服务器时间戳
     */
    @JSMethod(uiThread = false)
    public void getServerTimestamp(final JSCallback succCallback) {
        // Concatenating with "" sends the timestamp to JavaScript as a decimal string.
        String timeStamp = "" + AmpTimeStampManager.instance().getCurrentTimeStamp();
        succCallback.invoke(timeStamp);
    }

    @JSMethod(uiThread = true)
    public void addSystemMessage(String id, String content) {
        // The "" prefix turns a null content into the text "null"; the context must be an
        // Activity, or the cast throws.
        MessageBox.addSystemMessage(id, "" + content, AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier()), (Activity) mWXSDKInstance.getContext());
    }

    @JSMethod(uiThread = false)
    public void getStatusBarHeight(JSCallback complete) {
        // The height is sent as a string, matching the other numeric results of this module.
        complete.invoke("" + DisplayUtil.getStatusBarHeight(mWXSDKInstance.getContext()));
    }

    /**
     * param must be a JSON array of strings; the reply maps each string to the initial of its
     * simple pinyin, or '#'; any exception while reading the array yields the empty object "{}".
     */
    @JSMethod(uiThread = false)
    public void getCapitalLetter(String param, JSCallback complete) {
        JSONObject jsonObject = new JSONObject();
        List<String> strList = new ArrayList<>();
        try {
            JSONArray array = JSONObject.parseArray(param);
            for (int i = 0; i < array.size(); i++) {
                strList.add(array.getString(i));
            }
        } catch (Exception e) {
            complete.invoke(JSON.toJSONString(jsonObject));
            return;
        }
        // Duplicate strings share one key, so the reply can hold fewer entries than the input
        // array.
        for (String s : strList) {
            // If the simple pinyin of a word is "zhang", getAlphaChar returns 'Z' and the entry
            // becomes "Z".
            jsonObject.put(s, "" + getAlphaChar(Pinyin.getSimplePinyin(s)));
        }
        complete.invoke(JSON.toJSONString(jsonObject));
    }

    /**
     * Acts only when appName equals "dingtalk", ignoring case; any other value is ignored and
     * param is never read.
     */
    @JSMethod(uiThread = false)
    public void beta(String appName, String param) {
        if ("dingtalk".equalsIgnoreCase(appName)) {
            String identifier = TaoIdentifierProvider.getIdentifier();
            // The account for the current identifier is looked up directly, so getAccount must
            // return an account here or the call throws.
            WuKongAccessor.DingTalkIMUtils.setDingTalkAvailable(identifier, "im_cc", String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()), true, new OperationResultListener() {
                @Override
                public void onOperationSuccess(OperationResultModel operationResultModel) {
                    // The outcome is forwarded only when an ILoginListener is registered in
                    // GlobalContainer; otherwise success and failure are both dropped.
                    ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
                    if (loginListener != null) {
                        loginListener.onLoginSuccess("00002", "" + WuKongAccessor.openID());
                    }
                }

                @Override
                public void onOperationFailed(int errorCode, String errorMessage, OperationResultModel operationResultModel) {
                    ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
                    if (loginListener != null) {
                        // Failure reports code "00004" with the open ID and the error code and
                        // message; success above reports "00002".
                        loginListener.onLoginFailed("00004", "" + WuKongAccessor.openID(), " errorCode " + errorCode + "errorMsg " + errorMessage);
                    }
                }
            }, false);
        }
    }

    @JSMethod(uiThread = false)
    public void isEmptyLocalGoodsList(String param, JSCallback complete) {
        // Always answers "true", whatever param holds.
        complete.invoke("true");
    }

    @JSMethod(uiThread = false)
    public void deleteConversation(String cid, String from) {
        // Deletes only when cid is non-empty and from is "fromDingTalkConversation", ignoring
        // case; other calls do nothing.
        if (!TextUtils.isEmpty(cid) && "fromDingTalkConversation".equalsIgnoreCase(from)) {
            WuKongAccessor.deleteConversationByJs(TaoIdentifierProvider.getIdentifier(), "im_dingtalk", cid, new DataCallback() {
                @Override
                public void onData(Object o) {
                    // On success a navigation to rootUrl is started from the application context
                    // with Intent.FLAG_ACTIVITY_CLEAR_TOP.
                    Nav.a(Env.getApplication()).a(Intent.FLAG_ACTIVITY_CLEAR_TOP).b(rootUrl);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    // Errors are only logged; the page gets no callback for this call either way.
                    MessageLog.e(TAG, "deleteConversation  errorCode " + errorCode + " " + errorMsg + " ");
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Null or empty keys and keys whose uppercased first character is outside A to Z all map to
     * '#'; for example "bei" gives 'B' and "3d" gives '#'.
     */
    public static char getAlphaChar(final String sortKey) {
        if (TextUtils.isEmpty(sortKey)) {
            return '#';
        }
        char c = Character.toUpperCase(sortKey.charAt(0));

        if (c < 'A' || c > 'Z') {
            return '#';
        }
        return c;
    }


    /**
     * Encodes the platform-default bytes of raw; Base64.DEFAULT adds line breaks, so long or short
     * output ends with a newline, and null or empty input is echoed back unchanged.
     */
    @JSMethod(uiThread = false)
    public void encode64(String raw , JSCallback complete) {
        if (!TextUtils.isEmpty(raw)) {
            complete.invoke(new String(Base64.encode(raw.getBytes(), Base64.DEFAULT)));
            return;
        }
        complete.invoke(raw);
    }

    /**
     * Decodes with Base64.DEFAULT and rebuilds text with the default charset; null or empty input
     * is echoed back, and malformed Base64 throws from decode since nothing here catches it.
     */
    @JSMethod(uiThread = false)
    public void decode64(String raw, JSCallback complete) {
        if (!TextUtils.isEmpty(raw)) {
            complete.invoke(new String(Base64.decode(raw.getBytes(), Base64.DEFAULT)));
            return;
        }
        complete.invoke(raw);

    }



}
