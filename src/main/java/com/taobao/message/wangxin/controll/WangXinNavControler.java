/*
 * Handles intents whose data URI points at one fixed chat page. getWangXinBundle checks that URI
 * and asks for login when needed. It then takes the chat target, item, order, shop, group and
 * extra JSON from the extras or the URI query. Depending on a skip strategy and whether a target
 * was found, it opens a web chat, opens the contact list, or rewrites the intent extras through
 * setFengLiuParam. It returns false when the URI does not match or after rewriting the extras, and
 * true when it has navigated itself or reading the extras failed.
 */
package com.taobao.message.wangxin.controll;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.init.MessageInitializer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.wangxin.constant.WXConstantsOut;
import com.taobao.message.wangxin.util.WXUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WangXinNavControler {

    private static final String TAG = "WangXinNavControler";
    /**
     * Compared against the URI host joined directly to its path, so the scheme and query string
     * never take part in the match.
     */
    public static final String OLD_WW_CHAT_URL = "im.m.taobao.com/ww/old_chat_offline.htm";

    private static final String OUTE_URL_WW_OLDCHAT_2 = "im.m.taobao.com/ww/ad_ww_dialog.htm";

    public static final String OUTE_URL_WW_OLDCHAT_3 = "tb.cn/n/ww/chat";

    private static final String OUTE_URL_WW_OLDCHAT_4 = "h5.m.taobao.com/ww/index.htm";

    private static final String OUTE_URL_WW_OLDCHAT_DETAIL = "im.m.taobao.com/ww/wap_ww_my.htm";


    /**
     * 处理旺旺消息页的外部调用页面
     */
    public static boolean getWangXinBundle(Activity activity, Intent intent) {

         if (intent==null){
             MessageLog.e(TAG," getWangXinBundle intent is null");
             return false;
         }

        Uri url = intent.getData();
        // Only this exact host-plus-path continues; any other URI, or none, returns false and
        // leaves the intent untouched.
        if (url != null && TextUtils.equals(url.getHost() + url.getPath(), OLD_WW_CHAT_URL)) {
            // The login check does not block: if it opens a login page, parsing and navigation
            // below still go on.
            checkWxLogin();
        }else{
            return false;
        }

        Bundle bundle;
        // Any Throwable while reading extras ends the call with true, without navigating or
        // changing the intent.
        try {
            bundle = intent.getExtras();
        } catch (Throwable e) {
            e.printStackTrace();
            MessageLog.e(TAG," intent.getExtras() error "+e);
            return true;
        }
        // An empty bundle makes each lookup below return null or false instead of failing.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // to_user wins, and targetId is read only when to_user is missing or empty.
        String tid = bundle.getString("to_user");
        if (TextUtils.isEmpty(tid)) {
            tid = bundle.getString(WXConstantsOut.TARGETID);
        }
        String taobaoitemid = bundle.getString("itemid");

        String orderid = bundle.getString("orderid");

        String extra = bundle.getString(WXConstantsOut.EXTRAPARAMS);

        String shopId = bundle.getString("shopId");

        String groupId = bundle.getString("groupId");
        boolean isLayer=bundle.getBoolean("isLayer");

        if (url != null ) {
            String from = url.getQueryParameter(WXConstantsOut.FROME);
            // A non-empty from parameter makes the URI the source: tid becomes its targetId even
            // when that is absent, and extra becomes a new JSON object holding from and an
            // optional needByPass, dropping extraParams. For example, from=MSGBOX with
            // targetId=abc gives tid abc and extra {"from":"MSGBOX"}.
            if (!TextUtils.isEmpty(from)) {
                tid = url.getQueryParameter(WXConstantsOut.TARGETID);
                String needByPass = url.getQueryParameter(WXConstantsOut.NEEDBYPASS);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from", from);
                    if (!TextUtils.isEmpty(needByPass)) {
                        jsonObject.put(WXConstantsOut.NEEDBYPASS, needByPass);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extra = jsonObject.toString();
            }
        }
        // Strategy 2 closes the activity and opens the web chat; groupId and extra are not passed
        // along this route.
        if (WXUtils.getSkipStrategy() == 2) {
            activity.finish();
            WangxinJumpControler.getInstance().goWapWangWang(tid, taobaoitemid, orderid, shopId,isLayer);
            return true;
        }

        // With a target, the rewritten bundle is merged back into the intent and false is
        // returned.
        if (!TextUtils.isEmpty(tid)) {
            bundle = setFengLiuParam(bundle, tid, taobaoitemid, orderid, shopId, groupId, extra,isLayer);
            intent.putExtras(bundle);
            return false;
        } else {
            MessageLog.e("messageUILoad", " WangXinNavControler gotoContactListActivity ");
            WangxinJumpControler.getInstance().gotoContactListActivity(activity, isLayer);
            return true;
        }

    }

    private static Bundle setFengLiuParam(Bundle bundle, String tid, String taobaoitemid, String orderid, String shopId, String groupId, String extra,boolean isLayer) {
        // This normalized tid is the value that toId, sellerNick and targetId all receive.
        tid = WXUtils.getRawAuthorId(tid);
        String key = "";
        String s = "";
        Map<String, Object> fenliuParams;
        HashMap<String, String> stringFenliuParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(groupId)) {
            stringFenliuParams.put("groupid", groupId);
        }

        // The from value picks the referrer key: orderDetail becomes BOUGHT and copies
        // orderStatus, Page_Detail becomes DETAIL, MSGBOX stays and adds pageSource, and any other
        // value, with a missing one read as empty, is used as is.
        if (!TextUtils.isEmpty(extra)) {
            try {
                com.alibaba.fastjson.JSONObject extraObject = com.alibaba.fastjson.JSONObject.parseObject(extra);
                String fromString = extraObject.getString("from") == null ? "" : extraObject.getString("from");
                if (fromString.equals("orderDetail")) {
                    key = "BOUGHT";
                    s = extraObject.getString("orderStatus") == null ? "" : extraObject.getString("orderStatus");
                } else if (fromString.equals("Page_Detail")) {
                    key = "DETAIL";
                } else if (fromString.equals("MSGBOX")) {
                    key = "MSGBOX";
                    stringFenliuParams.put("pageSource", "MSG_BOX");
                }else{
                    key = fromString;
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e("WXBusiness","gotoWangxinChatWithFengliu:parse json error:extraParams:"+extra+":"+e.getMessage());
            }
        }
        // These three entries are always put, as empty strings when nothing was found.
        stringFenliuParams.put("orderStatus", s);
        stringFenliuParams.put("referrer", key);
        stringFenliuParams.put("toId", tid);
        // Because extra is merged after the entries above, any of its keys, such as referrer,
        // overwrites them. A parse error, or a JSON array that fails the Map cast, leaves nothing
        // merged.
        try {
            fenliuParams = (Map<String, Object>) com.alibaba.fastjson.JSONObject.parse(extra);
        } catch (Exception e) {
            fenliuParams = null;
            MessageLog.e("WXBusiness","gotoWangxinChatWithFengliu:parse json error:extraParams:"+extra+":"+e.getMessage());
        }
        if (fenliuParams != null && fenliuParams.size() > 0) {
            stringFenliuParams.putAll((Map) fenliuParams);
        }

        // Item, order and shop IDs are put last, so they override same-named keys from extra; null
        // skips them, but empty strings are kept.
        if (taobaoitemid != null) {
            stringFenliuParams.put("itemId", taobaoitemid);
        }
        if (orderid != null) {
            stringFenliuParams.put("orderId", orderid);
        }
        if (shopId != null) {
            stringFenliuParams.put("shopId", shopId);
        }
        if (stringFenliuParams==null || stringFenliuParams.isEmpty()){
            if (!TextUtils.isEmpty(extra)){
                try {
                    bundle.putString("source", com.alibaba.fastjson.JSONObject.parseObject(extra).getString("from"));
                }catch (Exception e){
                    MessageLog.e("WXBusiness","gotoWangxinChatWithFengliu:parse json error:extra:"+extra+":"+e.getMessage());
                }
            }
        }else{
            // source mirrors the referrer entry, which extra may have overwritten.
            bundle.putSerializable("fenLiu", stringFenliuParams);
            bundle.putString("source", stringFenliuParams.get("referrer"));
        }
        bundle.putString("sellerNick", tid);
        // Group accounts keep tid as targetId; any other ID gets the cntaobao prefix, so abc
        // becomes cntaobaoabc.
        if (!TextUtils.isEmpty(tid)) {
            if (AccountUtils.isAliGroupAccount(tid)) {
                bundle.putString(WXConstantsOut.TARGETID, tid);
            } else {
                bundle.putString(WXConstantsOut.TARGETID, "cntaobao" + tid);
            }
        }
        bundle.putString("dataSourceType", "im_bc");
        bundle.putString("targetType", "3");
        bundle.putString("entityType", "U");
        bundle.putString("bizType", "11001");

        // itemCount falls back to empty when extra is empty, cannot be parsed or lacks K_QUANTITY.
        if (!TextUtils.isEmpty(taobaoitemid)) {
            String itemCount = "";
            if (!TextUtils.isEmpty(extra)) {
                try {
                    com.alibaba.fastjson.JSONObject itemObject = com.alibaba.fastjson.JSONObject.parseObject(extra);
                    itemCount = itemObject.getString("K_QUANTITY") == null ? "" : itemObject.getString("K_QUANTITY");
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e("WXBusiness","gotoWangxinChatWithFengliu:parse json error:extraParams:"+extra+":"+e.getMessage());
                }
            }
            bundle.putString("itemid", taobaoitemid);
            bundle.putString("itemCount",itemCount);
        }
        return bundle;
    }

    private static void checkWxLogin() {
        // A missing account skips the check; login starts only when the account is not logged in
        // for im_bc, the same value written as dataSourceType.
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if (account != null && !account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
            MessageInitializer.loginWWByPager();//跳转页面登录
        }
    }
}
