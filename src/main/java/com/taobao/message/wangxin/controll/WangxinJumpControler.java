/*
 * Sends the user to a message list, a native chat page or a wap chat page, and holds the jump
 * until login finishes when no session id is available. A lazily created singleton keeps the
 * pending jump's target, item, order, group, extra JSON, split map and layer flag, plus three
 * static wait flags. The login broadcast receiver reads these to replay the jump on success and
 * clears them on failure or cancel. The split entry builds a parameter map from the extra JSON and
 * posts a message to a main-looper handler, and handleMessage then calls gotoWangxinChat. WXUtils'
 * skip strategy picks native (1) or wap (2).
 */
package com.taobao.message.wangxin.controll;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.android.base.Versions;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.category.MsgCenterCategoryActivity;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.login.WxLoginControl;
import com.taobao.message.uibiz.goods.GoodsService;
import com.taobao.message.wangxin.constant.WXConstantsOut;
import com.taobao.message.wangxin.monitor.WangxinJumpMonitor;
import com.taobao.message.wangxin.util.WXUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * page Jump controller
 *
 */
public class WangxinJumpControler implements Handler.Callback{

    /**
     * Route opened by startEmbeddChat when isLayer is true and no activity is passed in.
     */
    public static final String NAV_URL_WX_LAYER_CHAT_ACTIVITY = "http://tb.cn/n/ww/chatlayer";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile WangxinJumpControler instance;

    private static final String TAG = "wangxin:WangxinControler";
    /**
     * Looked up once in the constructor and may be null; each use checks for null before calling
     * isLogin.
     */
    private IAccount mAccount;
    /**
     * Bound to the main looper with this class as its callback, so handleMessage runs on the UI
     * thread whatever thread posted the message.
     */
    private Handler mHandler;
    /**
     * Only message code that handleMessage acts on.
     */
    private final int MSG_GOT_SELLER_CHATNICK = 0x10F;

    /**
     * Pending-jump fields are written only by safeLoginInfo, so they are all overwritten together.
     * The receiver and handleMessage read them; after a clear they hold null, not "".
     */
    private String mToUser = "";
    private String mItemId = "";
    private String mOrderId = "";
    private String mGroupId = "";
    private String mExtraParams = "";
    /**
     * Fetched in the constructor for "im_cc". If it is null, sid stays null, so every entry point
     * takes the not-logged-in path without calling login.
     */
    ILoginStateAdapter loginStateAdapter;

    /**
     * Layer flag that is replayed with a pending jump.
     */
    private boolean mIsLayer = false;

    /**
     * Registered by each entry point that finds no sid. On success it replays exactly one pending
     * jump, checking the list, chat and split-chat flags in that order.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcast actions are compared with the LoginAction enum names.
            if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                LoginBroadcastHelper.unregisterLoginReceiver(context,this);
                if (Versions.a() && MessageLog.isDebug())
                    MessageLog.d("WXBuinsess", "notify_loginsuccess");

                // waitLogin_list is not reset here; gotoContactListActivity sets it false itself
                // once it finds a sid.
                if (waitLogin_list) {
                    gotoContactListActivity(null, mIsLayer);
                }else if (waitLogin_chat) {
                    // Replayed with a null activity, so the chat opens from the application
                    // context using the saved fields.
                    gotoWangxinChat(null, mToUser,mItemId,mOrderId,mExtraParams,mFenliuParam, mIsLayer);

                    // Cleared only after gotoWangxinChat has taken the saved values as arguments.
                    safeLoginInfo(null,null,null,null,null,null, false);
                } else if (waitLogin_chat_fenliu) {
                    // shopId is not saved, so the replay passes null. The method saves the fields
                    // again and resets waitLogin_chat_fenliu when it posts its message.
                    gotoWangxinChatWithFengliu(null,mToUser,mItemId,mOrderId,null,mGroupId,mExtraParams, mIsLayer);

                    // Cleared through the handler so the queued chat message reads the fields first.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            safeLoginInfo(null,null,null,null,null,null, false);
                        }
                    });
                }
            } else if (LoginAction.NOTIFY_LOGIN_FAILED.name().equals(intent
                    .getAction())) {
                // Failure unregisters the receiver, drops the saved fields and all wait flags, so
                // no jump is replayed later.
                LoginBroadcastHelper.unregisterLoginReceiver(context,this);

                safeLoginInfo(null,null,null,null,null,null, false);
                waitLogin_list = false;
                waitLogin_chat = false;
                waitLogin_chat_fenliu = false;
            } else if (LoginAction.NOTIFY_LOGIN_CANCEL.name().equals(intent
                    .getAction())) {
                // Cancel clears the saved fields and every wait flag, so a later success
                // broadcast, if one arrives, replays nothing.
                safeLoginInfo(null,null,null,null,null,null, false);
                waitLogin_list = false;
                waitLogin_chat = false;
                waitLogin_chat_fenliu = false;
            }
        }
    };

    /**
     * Runs once, on whichever thread first calls getInstance. If the account exists but is not
     * logged in on "im_bc", it starts that login early.
     */
    private WangxinJumpControler() {
        mHandler = new SafeHandler(Looper.getMainLooper(), this);

        mAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if(mAccount != null && !mAccount.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")){
            WxLoginControl.getInstance().wxLogin();
        }

        loginStateAdapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class,TaoIdentifierProvider.getIdentifier(),
                "im_cc");


    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two threads from both constructing it.
     */
    public static WangxinJumpControler getInstance() {
        if (null == instance) {
            synchronized (WangxinJumpControler.class) {
                if (null == instance) {
                    instance = new WangxinJumpControler();
                }
            }
        }
        return instance;
    }

    /**
     * 进入消息基础框架默认消息列表
     * @param act
     */
    public void gotoContactListActivity(Activity act, boolean isLayer) {
        // Without a sid, it registers the receiver, requests login and sets waitLogin_list so the
        // list opens after success. With a sid, the skip strategy decides where to go.
        if (Versions.a() && MessageLog.isDebug())
            MessageLog.d("WXBusiness ", "gotoWangxin");

        // 记录这次跳转
        WangxinJumpMonitor.startJump("", WangxinJumpMonitor.JumpType.JUMP_LIST);

        // The sid stays null when there is no adapter, and the next check treats null like empty.
        String sid = null;
        if(loginStateAdapter != null){
            sid = loginStateAdapter.getSid();
        }

        if (TextUtils.isEmpty(sid)) {
            if (Versions.a() && MessageLog.isDebug())
                MessageLog.d("WXBuinsess", "gotologin");

            TBS.Adv.ctrlClicked(CT.Button, "wangxin", "needLogin");
            // The receiver is registered before login is requested so the result broadcast reaches
            // it.
            LoginBroadcastHelper.registerLoginReceiver(Globals.a(), loginReceiver);
            if(loginStateAdapter!= null) {
                loginStateAdapter.login(true);
            }

            waitLogin_list = true;
        } else {
            waitLogin_list = false;
            // Only 1 and 2 are handled; any other value leaves the user where they are.
            int loginStartegy = WXUtils.getSkipStrategy();
            switch (loginStartegy) {
                // native chat
                case 1: {

                    // A re-login of the "im_bc" channel is requested, but the list opens at once
                    // without waiting for it.
                    if (mAccount != null && !mAccount.isLogin(TaoIdentifierProvider.getIdentifier(),"im_bc")) {
                        if (Versions.a() && MessageLog.isDebug())
                            MessageLog.d("WXBusiness ", "wangxin not login ,relogin");
                        WxLoginControl.getInstance().wxLogin();
                    }
                    startContactListActivity(act);

                }
                break;
                // wap wangwang
                case 2: {
                    if (Versions.a() && MessageLog.isDebug())
                        MessageLog.d("WXBusiness ", "TO_WAP_WANGWANG");
                    // All arguments are null, so the wap page opens with no target, item or order.
                    goWapWangWang(null,null,null,null, false);

                }
                break;
                default:
                    break;
            }
         }
    }

    /**
     * 处理分流之后的进入旺信替换方式
     * @param act
     * @param toNick
     * @param itemId
     * @param orderId
     * @param extraParams 服务端透传参数
     * @param groupId
     *            group id
     * @param isLayer 是否是layer页
     */
    public void gotoWangxinChatWithFengliu(Activity act, String toNick, String itemId, String orderId, String shopId, String groupId, String extraParams, boolean isLayer) {
        // Builds a split map, saves the jump state, then either waits for login or posts
        // MSG_GOT_SELLER_CHATNICK so handleMessage routes the chat. Strategy 2 goes straight to
        // the wap page instead.
        MessageLog
                .e("WXBusiness","gotoWangxinChatWithFengliu:" + toNick+ " itemId:" + itemId + " orderId:" + orderId + " extraParams:" + extraParams+" groupid:"+groupId);

        String sid = null;
        if(loginStateAdapter != null){
            sid = loginStateAdapter.getSid();
        }

        // The raw id derived from the nick is used for the map's toId, the saved target and the
        // handler message.
        String toUserId = WXUtils.getRawAuthorId(toNick);
        String fromCh = "",orderStatus = "";
        Map<String, String> fenliu = new HashMap<String, String>();

        // groupid is added only when non-empty; the other fixed keys below are always added,
        // possibly as "".
        if (!TextUtils.isEmpty(groupId)) {
            fenliu.put("groupid", groupId);
        }
        // Maps "from" to a referrer: "orderDetail" becomes "BOUGHT" and also reads orderStatus,
        // "Page_Detail" becomes "DETAIL", and "MSGBOX" also adds pageSource "MSG_BOX". Other
        // values pass through unchanged. A parse error leaves both strings empty.
        if (!TextUtils.isEmpty(extraParams)) {
            JSONObject jsonobj;
            try {
                jsonobj = JSONObject.parseObject(extraParams);
                fromCh = jsonobj.getString("from") == null? "" : jsonobj.getString("from");
                if(fromCh.equals("orderDetail")){
                    fromCh = "BOUGHT";
                    orderStatus = jsonobj.getString("orderStatus") == null? "" : jsonobj.getString("orderStatus");
                }else if(fromCh.equals("Page_Detail")){
                    fromCh = "DETAIL";
                }else if(fromCh.equals("MSGBOX")){
                    fromCh = "MSGBOX";
                    fenliu.put("pageSource","MSG_BOX");
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e("WXBusiness","gotoWangxinChatWithFengliu:parse json error:extraParams:" + extraParams + ":" + e.getMessage());
            }
        }

        // Always present, so the map is never empty; {"from":"orderDetail","orderStatus":"3"}
        // gives referrer "BOUGHT" and orderStatus "3".
        fenliu.put("orderStatus", orderStatus);
        fenliu.put("referrer", fromCh);
        fenliu.put("toId", toUserId);
        Map<String, String> fenliuExtraParams = null;
        try {
            // A second parse of the same JSON as a raw map. Its keys are copied after the computed
            // ones, so a "toId" inside extraParams replaces the id derived from the nick. A null
            // result skips the copy.
            fenliuExtraParams = (Map<String, String>) JSONObject.parse(extraParams);
        } catch (Exception e) {
            MessageLog.e("WXBusiness","gotoWangxinChatWithFengliu:parse json error:extraParams:" + extraParams + ":" + e.getMessage());
        }
        if (fenliuExtraParams != null && fenliuExtraParams.size() > 0) {
            fenliu.putAll(fenliuExtraParams);
        }
        // itemId, orderId and shopId are written last, so non-null arguments win over same-named
        // JSON keys.
        if (itemId!=null) {
            fenliu.put("itemId", itemId);
        }
        if (orderId!=null) {
            fenliu.put("orderId", orderId);
        }

        if(shopId != null){
            fenliu.put("shopId",shopId);
        }

        // Saved before the sid check because both the login replay and handleMessage read item,
        // order and extra params from these fields.
        safeLoginInfo(toUserId, itemId, orderId, groupId, extraParams, fenliu, isLayer);

        if (TextUtils.isEmpty(sid)) {
            TBS.Adv.ctrlClicked(CT.Button, "wangxin", "needLogin");
            LoginBroadcastHelper.registerLoginReceiver(Globals.a(), loginReceiver);
            if(loginStateAdapter!= null) {
                loginStateAdapter.login(true);
            }

            // The receiver will call this method again after login succeeds.
            waitLogin_chat_fenliu = true;
        } else {
            int loginStartegy = WXUtils.getSkipStrategy();
            // every strategy except wap wangwang (2) goes to the chat page
            if (loginStartegy != 2) {
                // Routed through the handler rather than called directly. The activity is held
                // weakly so a queued message does not keep a finished activity alive.
                Message msg = Message.obtain();
                msg.what = MSG_GOT_SELLER_CHATNICK;
                msg.obj = new WeakReference<Activity>(act);
                Bundle b = new Bundle();
                b.putString("nick", toUserId);

                // The map always holds at least orderStatus, referrer and toId here, so it is
                // always attached.
                if (fenliu!=null && !fenliu.isEmpty())
                    b.putSerializable("fenLiu", (java.io.Serializable) fenliu);

                msg.setData(b);// 将b放入消息中
                mHandler.sendMessage(msg);

                waitLogin_chat_fenliu = false;

            } else {
                // 进入手机旺旺
                goWapWangWang(toUserId, itemId, orderId,shopId, isLayer);
            }
        }
    }

    /**
     * Split map saved with a pending jump. It is replayed after login and used by handleMessage
     * when the message carries no map.
     */
    private Map<String, String> mFenliuParam;
    /** wait for login finished than goto Wx-chatPage */
    private static boolean waitLogin_chat = false;
    /** wait for login finished than goto Wx-ContacrListPage */
    private static boolean waitLogin_list = false;

    /**
     * Static wait flag for the split chat: set while login is pending, cleared on failure, on
     * cancel, or once the handler message is sent.
     */
    private static boolean waitLogin_chat_fenliu = false;

    /**
     * 进入聊天页，未登录时先登录
     */
    public void gotoWangxinChat(Activity act, String toNick, String itemId, String orderId, String extraParams, Map<String,String> fenLiuParams, boolean isLayer) {
        // Without a sid, it saves the arguments and waits for login. With a sid, an empty nick
        // falls back to the message list; otherwise strategy 1 opens the native chat and 2 the wap
        // page.
        String sid = null;
        if(loginStateAdapter != null){
            sid = loginStateAdapter.getSid();
        }

        if (TextUtils.isEmpty(sid)) {
            TBS.Adv.ctrlClicked(CT.Button, "wangxin", "needLogin");
            LoginBroadcastHelper.registerLoginReceiver(Globals.a(), loginReceiver);
            if(loginStateAdapter!= null) {
                loginStateAdapter.login(true);
            }

            // Saved only on the login path; the sid path uses its arguments directly.
            safeLoginInfo(toNick, itemId, orderId, null, extraParams, fenLiuParams, isLayer);

            waitLogin_chat = true;
        } else {
            // The "im_bc" login is requested without waiting; navigation continues in the same
            // call.
            if (mAccount != null && !mAccount.isLogin(TaoIdentifierProvider.getIdentifier(),"im_bc")) {
                WxLoginControl.getInstance().wxLogin();
            }

            if (TextUtils.isEmpty(toNick)) {
                gotoContactListActivity(act, isLayer);
            } else {
                int loginStartegy = WXUtils.getSkipStrategy();
                switch (loginStartegy) {
                    // native chat
                    case 1: {
                        startEmbeddChat(act, toNick,itemId,orderId,extraParams, fenLiuParams, isLayer);
                    }
                    break;
                    // wap wangwang
                    case 2: {
                        // shopId is not known on this path, so null is passed.
                        goWapWangWang(toNick,itemId,orderId,null, isLayer);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 进入基础框架消息列表
     *
     * @param act
     */
    private void startContactListActivity(Activity act) {

        // Targets the message category activity from the application context.
        Intent intent = new Intent();
        // NEW_TASK is needed when starting from the application context; CLEAR_TOP brings an
        // existing list instance to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(Globals.a(), MsgCenterCategoryActivity.class);

        // When an activity is given, it starts the list and is then finished so it leaves the back
        // stack.
        if(act != null) {
            act.startActivity(intent);
            act.finish();
        }
        else {
            Globals.a().startActivity(intent);
        }

    }

    /**
     * 跳转手机旺旺wap页
     */
    public void goWapWangWang(String toUser, String itemId, String orderId, String shopId, boolean isLayer) {
        if (Versions.a() && MessageLog.isDebug()) {
            MessageLog.d("WXBusiness ", "gotoWangxin");
        }
        // Records a wap-chat jump for toUser, which may be null as in the list path.
        WangxinJumpMonitor.startJump(toUser, WangxinJumpMonitor.JumpType.JUMP_WAP_CHAT);

        WXUtils.wangxinUT("TaoBaoWangxinLogin_goWapWangWang");
        // The URL is built from item, user, order and shop, any of which may be null.
        String wapUrl = WXUtils.getWapUrl(itemId, toUser, orderId,shopId);
        Nav.a(Globals.a()).b(wapUrl);
    }

    private void startEmbeddChat(Activity act, String toNick,String itemId,String orderId, String extra, Map<String,String> fenLiuParams,
                                 boolean isLayer) {
        // Fills a bundle for the chat route, then navigates via the layer route or the chat page
        // depending on isLayer.
        if (Versions.a() && MessageLog.isDebug()) {
            MessageLog.d("WXBusiness ", "to Chat startEmbeddChat");
        }
        WangxinJumpMonitor.startJump(toNick, WangxinJumpMonitor.JumpType.JUMP_CHAT);
        Bundle b = new Bundle();
        b.putString("sellerNick",toNick);

        // Group accounts are used as the target id unchanged; any other nick gets the "cntaobao"
        // prefix, e.g. "abc" becomes "cntaobaoabc".
        if (!TextUtils.isEmpty(toNick)) {
            if (AccountUtils.isAliGroupAccount(toNick)){
                b.putString(WXConstantsOut.TARGETID, toNick);
            }
            else{
                b.putString(WXConstantsOut.TARGETID, "cntaobao" + toNick);
            }
        }

        // Fixed channel, target, entity and business type values sent with every native chat jump.
        b.putString("dataSourceType","im_bc");
        b.putString("targetType","3");
        b.putString("entityType", "U");
        b.putString("bizType","11001");

        // With an item, a goods request is started and itemCount is set from K_QUANTITY, or ""
        // when the key is absent or the JSON fails to parse.
        if (!TextUtils.isEmpty(itemId)) {
            preFetchGoods(itemId);
            String quantity =  "";
            if(!TextUtils.isEmpty(extra)) {
                JSONObject jsonobj;
                try {
                    jsonobj = JSONObject.parseObject(extra);
                    quantity = jsonobj.getString("K_QUANTITY")==null?"":jsonobj.getString("K_QUANTITY");
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e("WXBusiness","gotoWangxinChatWithFengliu:parse json error:extraParams:" + mExtraParams + ":" + e.getMessage());
                }
            }
            b.putString("itemid", itemId);
            b.putString("itemCount", quantity);
        }

        if(!TextUtils.isEmpty(extra)){
            // If the key is absent, getBoolean returns null and unboxing it throws. That is
            // caught, so NEEDBYPASS is simply left out of the bundle.
            boolean needbypass = false;
            try {
                JSONObject jsonObject = JSONObject.parseObject(extra);
                needbypass = jsonObject.getBoolean(WXConstantsOut.NEEDBYPASS);
                b.putString(WXConstantsOut.NEEDBYPASS, String.valueOf(needbypass));
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e("WXBusiness","needByPass:parse json error:extraParams:" + mExtraParams + ":" + e.getMessage());
            }
        }

        // A given map supplies the source from its "referrer" entry; otherwise the source is the
        // raw "from" value of the JSON.
        if (fenLiuParams != null) {
            b.putSerializable("fenLiu", (HashMap<String, String>) fenLiuParams);
            b.putString("source", fenLiuParams.get("referrer"));
        } else if (!TextUtils.isEmpty(extra)) {
            JSONObject jsonObject;
            try {
                jsonObject = JSONObject.parseObject(extra);
                b.putString("source", jsonObject.getString("from"));
            } catch (Exception e) {
                MessageLog.e("WXBusiness","gotoWangxinChatWithFengliu:parse json error:extra:" + extra + ":" + e.getMessage());
            }
        }

        b.putString("extraParams", extra);

        // On the layer path the route opens only when act is null; a given activity is finished 50
        // ms later if it is still alive.
        if(isLayer){
            if (act == null) {
                Nav.a(Globals.a()).b(b).a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b().b(NAV_URL_WX_LAYER_CHAT_ACTIVITY);
                MessageLog.e("MSGS.MTL", "\u9a8c\u8bc1\u4ee3\u7801\u751f\u65482");
            }
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (act != null && !act.isFinishing()) {
                        act.finish();
                    }
                }
            }, 50);
        }
        else{
            if (act == null)
                Nav.a(Globals.a()).b(b).b("http://tb.cn/n/im/dynamic/chat.html");
            else {
                // The caller's "flag_no_anim" extra sets the order. When true, it navigates first
                // and finishes 50 ms later; otherwise it finishes first, then navigates.
                if(act.getIntent().getBooleanExtra("flag_no_anim", false)){
                    Nav.a(act).b(b).b("http://tb.cn/n/im/dynamic/chat.html");
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (act != null && !act.isFinishing()) {
                                act.finish();
                            }
                        }
                    }, 50);
                }else{
                    act.finish();
                    Nav.a(act).b(b).b("http://tb.cn/n/im/dynamic/chat.html");
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The activity may be null if none was passed in or it has been collected. Item, order,
        // extra and layer always come from the saved fields, which is why the login receiver posts
        // its clear after this message.
        if (msg.what == MSG_GOT_SELLER_CHATNICK) {

            Activity act =null;

            Object weakobj = null;
            if(msg.obj != null){
                weakobj = msg.obj;
                WeakReference<Activity> activity;
                if(weakobj != null){
                    activity = (WeakReference<Activity>) weakobj;
                    act = activity.get();
                }
            }

            String toNick = msg.getData().getString("nick");

            // A map carried in the message is used; otherwise the saved map, which may be null.
            if (msg.getData().getSerializable("fenLiu") != null) {
                HashMap<String, String> fenliu  = (HashMap<String, String>) msg.getData().getSerializable("fenLiu");
                gotoWangxinChat(act, toNick, mItemId,mOrderId,mExtraParams,fenliu,mIsLayer);
            } else
                // no fenliu data, use previously saved params
                gotoWangxinChat(act, toNick, mItemId,mOrderId,mExtraParams,mFenliuParam,mIsLayer);

        }

        return false;
    }

    /**
     * Overwrites all seven pending fields at once; calling it with nulls and false clears the
     * pending jump.
     */
    public void safeLoginInfo(String toUser, String itemId, String orderId, String groupId, String extraParams
            , Map<String,String> fenliu, boolean isLayer){
        this.mToUser = toUser;
        this.mItemId = itemId;
        this.mOrderId = orderId;
        this.mExtraParams = extraParams;
        this.mGroupId = groupId;
        this.mFenliuParam = fenliu;
        this.mIsLayer = isLayer;
    }

    /**
     * A new GoodsService is created for each call. startEmbeddChat calls it only for a non-empty
     * itemId, before navigation, with null as the second argument.
     */
    private void preFetchGoods(String itemId) {
        GoodsService goodsService = new GoodsService();
        goodsService.listGoods(itemId,null);
    }

}
