/*
 * Weex module whose methods let a script page close its screen with a result, turn strings into
 * index letters, Base64-encode or decode text, and read the status bar height, network state,
 * server time and login details. It can also show list, alert and toast popups. Methods marked
 * WXModuleAnno with runOnUIThread run on the UI thread, and JSMethod ones with uiThread false run
 * off it, so only the former touch activities and dialogs. Each method answers through the
 * JSCallback it receives, as a string, a JSON string or a map, and keeps nothing between calls
 * beyond the Weex instance held by its base class.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.Pinyin;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkMsgWeexBaseModule extends MessageBaseWXModule {
    private final static String TAG = "msgcenter:MsgWeexBaseModule";
    public static String rootUrl = "http://message/root";
    public static final String TYPE_DYNAMIC = "D";

    /**
     * Packs the arguments into a result intent under wx-prefixed extras with type "D", marks the
     * screen RESULT_OK and closes it, so the result goes to whichever screen started this one for
     * a result. If the Weex context is not an Activity, nothing is sent and the page stays open.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void send(String identify, String tplUrl, String data, String opt, String displayName, String displayType) {
        LocalLog.d(TAG, "identify:", identify, " tplUrl:", tplUrl, " data:", data, " opt:", opt, " displayName:", displayName, "displayType", displayType);
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            Intent intent = new Intent();
            intent.putExtra("wxIdentity", identify);
            intent.putExtra("wxTplUrl", tplUrl);
            intent.putExtra("wxData", data);
            intent.putExtra("wxOpt", opt);
            intent.putExtra("wxDisplayName", displayName);
            intent.putExtra("wxDisplayType", displayType);
            intent.putExtra("type", TYPE_DYNAMIC);
            // The result must be set before finish so that it travels with the closing screen.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Answers with a JSON string mapping each input string to the index letter of its simple
     * pinyin. The input is JSON array text; if parsing or reading it throws, the callback gets the
     * empty object "{}". Equal strings share one key, so duplicates give a single entry.
     */
    @JSMethod(uiThread = false)
    public void getCapitalLetter(String arrayList, JSCallback callback) {
        JSONObject result = new JSONObject();
        JSONArray jsonArray = null;
        List<String> strList = new ArrayList<>();
        try {
            jsonArray = JSON.parseArray(arrayList);
            for (int i = 0; i < jsonArray.size(); ++i) {
                strList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            callback.invoke(JSON.toJSONString(result));
            return;
        }

        for (String sc : strList) {
            String pyStr = Pinyin.getSimplePinyin(sc);
            // Example: if getSimplePinyin returns "zs" for an entry, getAlphaChar gives 'Z' and
            // the entry maps to "Z".
            char c = getAlphaChar(pyStr);
            result.put(sc, "" + c);
        }

        callback.invoke(JSON.toJSONString(result));
    }

    /**
     * Index letter for a label: its first character upper-cased if that falls in A to Z, otherwise
     * '#'. Null or empty labels also give '#'. Examples: "abc" gives 'A', and "9x" gives '#'.
     */
    public static char getAlphaChar(String label) {
        if (TextUtils.isEmpty(label)) {
            return '#';
        }

        char c = Character.toUpperCase(label.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return c;
        } else {
            return '#';

        }

    }

    @JSMethod(uiThread = false)
    public void isEmptyLocalGoodsList(String arrayList, JSCallback callback) {
        callback.invoke("true");
    }

    @JSMethod(uiThread = false)
    public void getStatusBarHeight(JSCallback callback) {
        int height = DisplayUtil.getStatusBarHeight(mWXSDKInstance.getContext());
        callback.invoke(height + "");
    }

    /**
     * Replies with the Base64 of the string's bytes in the platform default charset. The DEFAULT
     * flag adds line breaks to the output.
     */
    @JSMethod(uiThread = false)
    public void encode64(String url, JSCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            callback.invoke(new String(Base64.encode(url.getBytes(), Base64.DEFAULT)));
        }
        callback.invoke(url);
    }

    /**
     * Decodes the Base64 text and builds a string from the resulting bytes using the platform
     * default charset.
     */
    @JSMethod(uiThread = false)
    public void decode64(String url, JSCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            callback.invoke(new String(Base64.decode(url.getBytes(), Base64.DEFAULT)));
        }
        callback.invoke(url);
    }

    /**
     * The "available" entry is the integer 1 or 0, not a boolean, so script must compare it with
     * 1.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void checkNetwork(final JSCallback callback) {
        int networkAvailable = NetworkUtil.isNetworkAvailable(mWXSDKInstance.getContext()) ? 1 : 0;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("available", networkAvailable);
        callback.invoke(map);
    }

    @JSMethod(uiThread = false)
    public void getServerTimestamp(JSCallback jsCallback) {
        jsCallback.invoke(AmpTimeStampManager.instance().getCurrentTimeStamp() + "");
    }

    /**
     * Gathers the current login's sid, avatar link, user id, nick (sent as userName) and login
     * token into one map for the page.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void getUserInfo(final JSCallback callback) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("sid", Login.getSid());
        result.put("headPicLink", Login.getHeadPicLink());
        result.put("userId", Login.getUserId());
        result.put("userName", Login.getNick());
        result.put("loginToken", Login.getLoginToken());
        callback.invoke(result);
    }

    /**
     * Shows a list dialog of the given strings. Picking one sends back that entry's own text, and
     * cancelling sends the string "false".
     */
    @WXModuleAnno(runOnUIThread = true)
    public void selector(final List<String> array, final JSCallback callback) {
        // The soft keyboard is hidden first so the list does not sit under it.
        InputMethodManager imm = (InputMethodManager) mWXSDKInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mWXSDKInstance.getRootView().getWindowToken(), 0);

        // Items keep the order of array, so the index passed to onSelection points straight back
        // into array.
        TBSimpleListItem[] items = new TBSimpleListItem[array.size()];
        for (int i = 0; i < array.size(); ++i) {
            items[i] = new TBSimpleListItem(array.get(i), TBSimpleListItemType.NORMAL);
        }
        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mWXSDKInstance.getContext());

        builder.a(items);
        builder.a(new TBMaterialDialog.ListCallback() {

            @Override
            public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {
                callback.invoke(array.get(which));
            }
        });

        builder.a(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                callback.invoke("false");
            }
        });

        builder.d();
    }

    /**
     * Works like selector but answers with a map. "result" is always "ok", so callers must test
     * "which": it holds the picked index, or -1 on cancel. Example: picking the third entry gives
     * which 2.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void showSelectDialog(final List<String> array, final JSCallback callback) {
        TBSimpleListItem[] items = new TBSimpleListItem[array.size()];
        for (int i = 0; i < array.size(); ++i) {
            items[i] = new TBSimpleListItem(array.get(i), TBSimpleListItemType.NORMAL);
        }

        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mWXSDKInstance.getContext());

        builder.a(items);
        builder.a(new TBMaterialDialog.ListCallback() {

            @Override
            public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("result", "ok");
                map.put("which", which);
                callback.invoke(map);
            }
        });

        builder.a(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("result", "ok");
                map.put("which", -1);
                callback.invoke(map);
            }
        });

        builder.d();

    }

    /**
     * Shows an alert with a title, a message and a button labelled posBtn. Both callbacks send
     * result "ok"; one sends which 1 and the other which -1, so the page can tell the choices
     * apart only by which.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void showAlertDialog(String title, String msg, String posBtn, final JSCallback callback) {
        TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mWXSDKInstance.getContext());
        builder.a(title);
        builder.c(msg);
        builder.b(TBButtonType.ALERT);
        builder.b(posBtn);
        builder.a(TBButtonType.NORMAL);
        builder.b(new TBMaterialDialog.SingleButtonCallback() {
            public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("result", "ok");
                result.put("which", 1);
                callback.invoke(result);
            }
        });

        builder.a(new TBMaterialDialog.SingleButtonCallback() {
            public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("result", "ok");
                result.put("which", -1);
                callback.invoke(result);
            }
        });

        TBMaterialDialog dialog = builder.a();
        // No cancel listener is set here. Blocking outside taps keeps the dialog from closing
        // without either callback answering.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Nothing is sent back to the page for a toast.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void showToast(String msg) {
        TBToast.a(mWXSDKInstance.getContext(), msg).h();
    }
}
