/*
 * Routes an incoming chat request to the right chat, web or contact-list screen, after making sure
 * the required logins and SDK setup are in place. onCreate works out the target, as a numeric user
 * id when the extras carry tag "weitao" or otherwise as a nick from the URI or extras. It then
 * either waits for a login broadcast or an init event, or calls execute straight away. execute
 * resolves the id to a nick through the profile service when needed, and doAction then parses the
 * URL or hands the extras to handle for dispatch. Asynchronous results come back to the main
 * thread as SafeHandler messages, and onDestroy drops any that are still pending.
 */
package com.taobao.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;

import com.taobao.android.base.Versions;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.datasdk.ext.wx.init.YWSDk;
import com.taobao.message.init.IInitListener;
import com.taobao.message.init.MessageInitializer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.wangxin.constant.WXConstantsOut;
import com.taobao.message.wangxin.controll.WangxinJumpControler;
import com.taobao.message.wangxin.monitor.WangxinJumpMonitor;
import com.taobao.message.wangxin.util.WXUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that messages 0 (run doAction) and INIT_FINISH (run execute) from
 * background callbacks are handled on the main looper.
 */
public class WangxinActivity extends MessageBaseActivity implements Handler.Callback {

    public static final String TAG = "wangxin:WangxinActivity";
    public static final String FLAG_NEXT_NO_ANIM = "flag_no_anim";
    /**
     * Static, so it is shared by all instances; each onCreate that registers a receiver replaces
     * the previous reference.
     */
    private static LoginReceiver loginReceiver = null;
    private SafeHandler mSafeHandler;
    private static final int INIT_FINISH = 100;
    /**
     * Zero means no "weitao" user id was supplied, and the target is then identified by mNick
     * instead.
     */
    private Long mUid = 0L;
    /**
     * Filled by getNick when there is no user id, or later by the profile lookup in execute.
     */
    private String mNick = "";
    private boolean mIsLayer;
    /**
     * Set to true only by getNick, and only when the nick came from the intent's data URL.
     */
    private boolean isByUrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before any other step, so callbacks registered below can always post to it.
        mSafeHandler = new SafeHandler(Looper.getMainLooper(), this);
        try {
            getIntent();
            getIntent().getExtras();
        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e(TAG,"getIntent error:" + e.getMessage());
            this.finish();
        }
        // Example: extras tag="weitao" with user_id=42 gives mUid 42 and skips getNick, so the
        // monitor is keyed by "42"; otherwise mUid is 0 and the nick is used.
        mUid = getUserIdFromWeiTao();
        if(mUid == 0){
            mNick = getNick();
        }
        WangxinJumpMonitor.start(mUid > 0 ? "" + mUid : mNick, mUid > 0, isByUrl);
        IAccount imCcLogin = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // With no account or an empty nick, the flow waits for the login broadcast, whose success
        // path calls execute.
        if(imCcLogin == null || TextUtils.isEmpty(imCcLogin.nick())){
            loginReceiver = new LoginReceiver(this);
            LoginBroadcastHelper.registerLoginReceiver(this, loginReceiver);
            WangxinJumpMonitor.startLogin(mUid > 0 ? "" + mUid : mNick);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wangxin_transfer);
        getSupportActionBar().hide();

        // Proceeds only when "im_cc" is logged in; if it is not, nothing more happens here and the
        // flow depends on the login receiver.
        ILoginStateAdapter loginStateAdapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        if (loginStateAdapter != null && loginStateAdapter.isLogin(TaoIdentifierProvider.getIdentifier(), "im_cc")) {
            loginStateAdapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class, TaoIdentifierProvider.getIdentifier(), "im_bc");
            if (loginStateAdapter == null || !loginStateAdapter.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
                // When "im_bc" is not logged in and the SDK is not yet initialised, execute is
                // deferred until the init event arrives through the handler.
                if (!YWSDk.ywSdkHasInited()) {
                    // The handler is held weakly so the listener does not keep the activity's
                    // handler alive.
                    GlobalContainer.getInstance().get(IInitListener.class).addEventListener(new InitListener(new WeakReference(mSafeHandler)));
                    MessageInitializer.loginWWByPager();
                    return;
                } else {
                    MessageInitializer.loginWWByPager();
                }
            }
            // Reached when "im_bc" is already logged in, or when the SDK was initialised and only
            // a login was started.
            execute();
        }
    }

    /**
     * 订阅init完成事件，完成后通过消息重新执行execute
     */
    private static class InitListener implements EventListener {
        private WeakReference<SafeHandler> mSafeHandlerWeakReference;

        public InitListener(WeakReference<SafeHandler> safeHandlerWeakReference) {
            this.mSafeHandlerWeakReference = safeHandlerWeakReference;
        }

        public void onEvent(Event event) {
            // 65535 marks no match. The first switch checks the hash, then equals confirms the
            // exact string, so only type "10004" selects case 0.
            char c = 65535;
            String eventType = event.type;
            switch (eventType.hashCode()) {
                case 46730165:
                    if (eventType.equals("10004")) {
                        c = 0;
                        break;
                    }
                    break;
            }
            switch (c){
                case 0:
                    GlobalContainer.getInstance().get(ILoginListener.class).removeEventListener(this);
                    SafeHandler safeHandler = this.mSafeHandlerWeakReference.get();
                    if (safeHandler != null) {
                        // Removing first leaves at most one INIT_FINISH pending, even if the event
                        // fires more than once.
                        safeHandler.removeMessages(INIT_FINISH);
                        safeHandler.sendEmptyMessage(INIT_FINISH);
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * With a user id, looks up that user's profile to get a nick before dispatching; without one,
     * dispatches at once using the nick from onCreate.
     */
    private void execute(){
        try {
            if(mUid > 0) {
                ProfileService profileService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getProfileService();
                Target t = Target.obtain("3", "" + mUid);
                ProfileParam param = new ProfileParam(t);
                param.setBizType("11001");
                List<ProfileParam> params = Arrays.asList(param);
                // Both onData and onError post message 0, so doAction runs on the main thread
                // whether or not a profile was found.
                profileService.listProfile(params, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                    @Override
                    public void onData(Result<List<Profile>> result) {
                        if (result != null && result.getData() != null && !result.getData().isEmpty()) {
                            Profile profile = result.getData().get(0);
                            if (profile != null) {
                                // Replacing mNick here matters, because handle later uses it as
                                // the chat target when a "weitao" user id exists.
                                mNick = profile.getNick();
                                WangxinJumpMonitor.getContact(profile.getNick(), "" + profile.getTargetId());
                            }
                        }
                        mSafeHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String msg, Object data) {
                        mSafeHandler.sendEmptyMessage(0);
                        WangxinJumpMonitor.updateStatuInfo("" + mUid, "get contact info error:" + msg);
                    }
                });
            }else{
                doAction();
            }
        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e("FromWangxinActivity","getIntent error:" + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent for later getIntent calls; the routing flow is not started
        // again here.
        this.setIntent(intent);
    }

    /**
     * Picks the chat target and extras and chooses among web chat, native chat, or the contact
     * list; null extras always lead to the contact list with no layer mode.
     */
    private void handle(Bundle extras){
        if(extras != null){
            WangxinJumpMonitor.startAssemleParam(mNick, WangxinJumpMonitor.ParamType.BUNDLE_TYPE);
            String toNick = extras.getString("to_user");
            // Falls back to the target-id extra when "to_user" is missing or empty.
            if(TextUtils.isEmpty(toNick)){
                toNick = extras.getString(WXConstantsOut.TARGETID);
            }
            String itemId = extras.getString("itemid");
            String orderId = extras.getString("orderid");
            String extraParams = extras.getString("extraParams");
            String shopId = extras.getString("shopId");
            String groupId = extras.getString("groupId");
            mIsLayer = extras.getBoolean("isLayer");
            Intent intent = getIntent();
            if(intent != null){
                Uri uri = intent.getData();
                if(uri != null) {
                    String from = uri.getQueryParameter(WXConstantsOut.FROME);
                    // A URI that carries a "from" parameter overrides both the target and
                    // extraParams with values from the URI.
                    if(!TextUtils.isEmpty(from)) {
                        toNick = uri.getQueryParameter(WXConstantsOut.TARGETID);

                        String needByPass = uri.getQueryParameter(WXConstantsOut.NEEDBYPASS);
                        // Defaults to true when the parameter is absent; a non-empty value counts
                        // as true only if Boolean.parseBoolean accepts it, for example "TRUE"
                        // gives true and "yes" gives false.
                        boolean bNeedByPass = true;
                        if(!TextUtils.isEmpty(needByPass)){
                            bNeedByPass = Boolean.parseBoolean(needByPass);
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("from", from);
                            jsonObject.put(WXConstantsOut.NEEDBYPASS, String.valueOf(bNeedByPass));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        extraParams = jsonObject.toString();
                    }
                }
            }
            MessageLog.e(TAG, "WangxinActivityReceiverParam;toNick=" + toNick);
            // For "weitao" requests, the nick resolved from the profile takes precedence over any
            // target found in the extras or URI.
            if(getUserIdFromWeiTao() > 0 && !TextUtils.isEmpty(mNick)){
                toNick = mNick;
                MessageLog.e(TAG, "WX ChatToNick=" + toNick);
            }
            // When the skip strategy is 2, the activity finishes and the web chat opens even if
            // toNick is empty; otherwise an empty target leads to the contact list.
            if(WXUtils.getSkipStrategy() == 2){
                finish();
                WangxinJumpControler.getInstance().goWapWangWang(toNick, itemId, orderId, shopId, mIsLayer);
            }else if(!TextUtils.isEmpty(toNick)) {
                WangxinJumpControler.getInstance().gotoWangxinChatWithFengliu(this, toNick, itemId, orderId, shopId, groupId, extraParams, mIsLayer);
            } else{
                WangxinJumpControler.getInstance().gotoContactListActivity(this, mIsLayer);
            }
        }else{
            finish();
            WangxinJumpControler.getInstance().gotoContactListActivity(this, false);
        }
    }

    /**
     * Tries, in order, the nick parsed from the data URL, the "to_user" extra, and the target-id
     * query parameter when "from" is present; the result is always passed through
     * WXUtils.getMainAccount.
     */
    private String getNick(){
        String nick = "";
        if(getIntent().getData() != null){
            String url = getIntent().getData().toString();
            if(url != null)
                nick = WXUtils.getNickFromWwURl(url);
        }
        if(TextUtils.isEmpty(nick)){
            if(getIntent().getExtras() != null)
                nick = getIntent().getExtras().getString("to_user");
            if(TextUtils.isEmpty(nick) && getIntent() != null){
                Uri uri = getIntent().getData();
                if(uri != null) {
                    String from = uri.getQueryParameter(WXConstantsOut.FROME);
                    if (!TextUtils.isEmpty(from)) {
                        nick = uri.getQueryParameter(WXConstantsOut.TARGETID);
                    }
                }
            }
        }else{
            // Set only when the URL itself supplied a non-empty nick.
            isByUrl = true;
        }
        return WXUtils.getMainAccount(nick);
    }

    /**
     * Gives the URL first chance to handle the request, and uses the extras only when parsing does
     * not handle it.
     */
    public void doAction(){
        WangxinJumpMonitor.startParseParam(mUid > 0 ? "" + mUid : mNick);
        if(getIntent().getData() != null){
            String url = getIntent().getData().toString();
            if (Versions.a() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "WangxinActivity;get url:" + url);
            }
            if(url != null){
                boolean isParse = WXUtils.parseWwURl(url);
                // A true result means the URL was fully handled, so the extras are ignored and the
                // activity closes.
                if(isParse){
                    finish();
                    return;
                }
            }
        }
        handle(getIntent().getExtras());
        return;
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the transition animation on every finish, including the ones called during
        // routing.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public boolean isTaoLoginRequired() {
        return true;
    }

    /**
     * Reacts to login results: success unregisters and runs execute, failure only unregisters and
     * leaves the activity open, and cancel unregisters and closes it.
     */
    private static class LoginReceiver extends BroadcastReceiver {
        private WeakReference<WangxinActivity> activity;

        public LoginReceiver(WangxinActivity activity) {
            this.activity = new WeakReference(activity);
        }

        /**
         * Every branch reads the weak reference and skips the activity work if the activity has
         * already been collected.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
                    WangxinActivity validActivity = this.activity.get();
                    if (validActivity != null) {
                        LoginBroadcastHelper.unregisterLoginReceiver(validActivity, this);
                        activity.get().execute();
                    }
                    if (Versions.a() && MessageLog.isDebug()) {
                        MessageLog.d(WangxinActivity.TAG, "LoginAction.NOTIFY_LOGIN_SUCCESS");
                    }
                } else if (LoginAction.NOTIFY_LOGIN_FAILED.name().equals(intent.getAction())) {
                    WangxinActivity validActivity = this.activity.get();
                    if (validActivity != null) {
                        LoginBroadcastHelper.unregisterLoginReceiver(validActivity, this);
                    }
                    if (Versions.a()) {
                        LocalLog.d(WangxinActivity.TAG, "LoginAction.NOTIFY_LOGIN_FAILED");
                    }
                } else if (LoginAction.NOTIFY_LOGIN_CANCEL.name().equals(intent.getAction())) {
                    WangxinActivity validActivity = this.activity.get();
                    if (validActivity != null) {
                        LoginBroadcastHelper.unregisterLoginReceiver(validActivity, this);
                        validActivity.finish();
                    }
                    if (Versions.a() && MessageLog.isDebug()) {
                        MessageLog.d(WangxinActivity.TAG, "LoginAction.NOTIFY_LOGIN_CANCEL");
                    }
                }
            }
        }
    }

    /**
     * Bundle.getLong returns 0 for a missing key and the value is autoboxed, so userId is never
     * null. Example: tag="weitao" with no user_id returns 0, the same as any other tag.
     */
    private Long getUserIdFromWeiTao(){
        if(getIntent().getExtras() != null){
            String from = getIntent().getExtras().getString("tag");
            Long userId = getIntent().getExtras().getLong("user_id");
            if("weitao".equals(from) && userId != null){
                return userId;
            }
        }
        return 0l;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            doAction();
        } else if (msg.what == INIT_FINISH) {
            execute();
        }
        // Returning false leaves the message unconsumed; both known codes are acted on before
        // that.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending doAction or execute messages so they do not run against a destroyed
        // activity.
        mSafeHandler.removeCallbacksAndMessages(null);
    }

}
