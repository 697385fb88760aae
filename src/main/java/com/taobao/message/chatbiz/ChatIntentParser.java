/*
 * Turns the launch arguments of a chat screen (an Activity's intent extras plus its data-URI
 * query, or a Fragment's arguments) into a loaded Conversation, and writes the resolved values
 * back as a Bundle. parse(Bundle, Bundle) fills a ChatIntentContext from both bundles, then picks
 * a branch by which keys are present: a full target, an "imba" source, a conversation code, or a
 * bare user id. A branch may first wait for a login through LoginListener, resolve bizType
 * remotely or fetch a profile. Each branch that yields a context then passes the same mutable
 * object through LoadConversationTransformer, CreateCCodeTransformer, CompatTransformer and
 * WriteIntentTransformer, in that order, and finishes with the code 0.
 */
package com.taobao.message.chatbiz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.taobao.util.SafeHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.biz.init.YWSDk;
import com.taobao.message.biz.splitflow.ConversationIdFetcher;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.init.MessageInitializer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.base.conversation.ConversationCacheManager;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxConversationExtService;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewConfigManager;
import com.taobao.message.ui.utils.RemoteUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.message.util.MsgCenterUtils;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 聊天界面bundle的解析
 */

public class ChatIntentParser {
    private static final String TAG = "ChatIntentParser";

    /**
     * Result codes: 0 means success and failures are negative. CODE_CVS_TYPES_MAPPER_FAILE and
     * CODE_PARSE_END are raised in this class as the message text of a Throwable, for example
     * "-108", so a subscriber has to parse the message to get the number back.
     */
    public  static final int    CODE_CONVERSATION_NULL_TAG_CCODE     = -106;
    public  static final int    CODE_CONVERSATION_NULL_TAG_TARGET    = -107;
    public  static final int    CODE_CVS_TYPES_MAPPER_FAILE          = -108;
    public  static final int    CODE_SUCCESS                         = 0;
    public  static final int    CODE_PARAM_NULL_WHEN_RENDER          = -100;
    public  static final int    CODE_TARGET_NULL_WHEN_LOAD_CONVERSATION = -101;
    public  static final int    CODE_REQUEST_CONVERSATION_BY_CCODE_FAILE = -102;
    public  static final int    CODE_REQUEST_CONVERSATION_BY_TARGET_FAILE = -103;
    public  static final int    CODE_SERVICE_NULL_TAG_CCODE          = -104;
    public  static final int    CODE_SERVICE_NULL_TAG_TARGET         = -105;
    public  static final int    CODE_DTALK_LOGIN_FAILE               = -109;
    public  static final int    CODE_DTALK_CCODE_TO_CONVERSATION_FAILE   = -110;
    public  static final int    CODE_PARSE_END                       = -111;

    /**
     * These fields are set by the public parse overloads and stay on the instance. parse(Bundle,
     * Bundle) reads mIntent for the official-URI check and hands mIntent and mFragment to
     * WriteIntentTransformer, so calling it directly uses whatever an earlier overload stored.
     */
    private Fragment mFragment;
    private Activity mActivity;
    private Intent            mIntent;

    public ChatIntentParser() {
    }

    /**
     * {@link #parse(Bundle, Bundle)}
     */
    public Observable<Integer> parse(Fragment fragment){
        // The arguments are the only source here; the URL bundle is empty, so URL-only keys such
        // as sessionid, ccode, userid, messageId and receiverId are never found on this path.
        mFragment = fragment;
        // getArguments can return null; the main parse replaces a null ext bundle with an empty
        // one.
        return parse(mFragment.getArguments(),new Bundle());
    }
    /**
     * {@link #parse(Bundle, Bundle)}
     */
    public Observable<Integer> parse(Activity activity){
        mActivity = activity;
        // The intent is kept so the resolved values can later be merged into this same intent's
        // extras.
        mIntent = mActivity.getIntent();
        Bundle extras = null;
        // If reading the extras throws IllegalArgumentException, the exception is logged and
        // returned in place of a parse, so no later step runs.
        try {
            extras = mIntent.getExtras();
        }catch (IllegalArgumentException e){
            MessageLog.e(TAG, e.toString());
            return Observable.a(e);
        }
        // Query parameters of the intent's data URI become the url bundle, which is the only place
        // sessionid, ccode, userid, messageId, clientId and receiverId are read from.
        return parse(extras, MsgCenterUtils.getQueryParameterFromUri(mIntent.getData()));
    }
    /**
     * 从intentdata/arguments中解析render 聊天界面需要的参数
     *
     * key:targetId || conversation_code
     *
     * 解析结果写回{@link #mIntent}的extras或{@link #mFragment}的arguments，
     * 可以获取到{@link Target},会话{@link Conversation}
     */
    public Observable<Integer> parse(Bundle extBundle,final Bundle urlBundle){

        // The start time is taken when the chain is built, so the duration that
        // WriteIntentTransformer reports includes any wait for login and every remote request.
        final long mStartTime = System.currentTimeMillis();
        return Observable.c(() -> {
            // Both bundles are packed under "ext" and "url" into one Bundle, which the next step
            // unpacks.
            Bundle parameterBundle = new Bundle();
            parameterBundle.putBundle("ext",extBundle);
            parameterBundle.putBundle("url",urlBundle);
            return parameterBundle;
        }).a((Function<Bundle, ObservableSource<ChatIntentContext>>) parameterBundle -> {
            ChatIntentContext chatIntentContext = new ChatIntentContext();
            // -1 marks cvsType as unknown; LoadConversationTransformer rejects -1 unless the
            // source is "im_dingtalk". entityType starts as "U" unless a bizType mapping or an
            // explicit key replaces it.
            chatIntentContext.cvsType = -1;
            chatIntentContext.entityType = "U";
            Bundle extBundle1 = parameterBundle.getBundle("ext");
            // A missing ext bundle becomes an empty one. The url bundle is not replaced, so it
            // must not be null: containsKey and getString are called on it below.
            if (extBundle1 == null) {
                extBundle1 = new Bundle();
            }
            Bundle urlBundle1 = parameterBundle.getBundle("url");
            chatIntentContext.bizConfigCode = ValueUtil.getString(extBundle1, urlBundle1, "bizConfigCode", null);
            chatIntentContext.targetId = ValueUtil.getString(extBundle1, urlBundle1, "targetId", null);
            chatIntentContext.targetType = ValueUtil.getString(extBundle1, urlBundle1, "targetType", "-1");
            chatIntentContext.bizType = ValueUtil.getInteger(extBundle1, urlBundle1, "bizType", -1);
            // targetType "7" is handled as "3", the value this class uses for private targets (see
            // the private-ccode case further down).
            if("7".equals(chatIntentContext.targetType)){
                chatIntentContext.targetType = "3";
            }
            // If targetId is itself a group ccode and no bizType was passed, the old-style group
            // ccode is derived from it. A "3" targetType is then reset to "-1", because groups use
            // "-1" in this class.
            if (!TextUtils.isEmpty(chatIntentContext.targetId) && AmpUtil.isGroupCcode(chatIntentContext.targetId)) {
                if (chatIntentContext.bizType == -1) {
                    chatIntentContext.ccode = AmpUtil.getOldGroupCcodeFromGroupId(chatIntentContext.targetId);
                }
                if ("3".equals(chatIntentContext.targetType)) {
                    chatIntentContext.targetType = "-1";
                }
            }
            // A supplied bizType sets entityType, cvsType and dataSourceType from
            // CvsBizTypeMapper. If there is no mapping, the whole parse fails with the message
            // "-108".
            if (chatIntentContext.bizType != -1) {
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizTypeAllowDegrade(String.valueOf(chatIntentContext.bizType));
                if (types == null) {
                    return Observable.a(new Throwable(String.valueOf(CODE_CVS_TYPES_MAPPER_FAILE)));
                }
                chatIntentContext.entityType = types.entityType;
                chatIntentContext.cvsType = types.cvsType;
                chatIntentContext.dataSourceType = types.dataSourceType;
            }
            // Explicit keys override the values mapped from bizType. The source key is spelled
            // "datasourceType", with a lower-case s.
            chatIntentContext.entityType = ValueUtil.getString(extBundle1, urlBundle1, "entityType", chatIntentContext.entityType);
            chatIntentContext.cvsType = ValueUtil.getInteger(extBundle1, urlBundle1, "cvsType", chatIntentContext.cvsType);
            chatIntentContext.dataSourceType = ValueUtil.getString(extBundle1, urlBundle1, "datasourceType", chatIntentContext.dataSourceType);
            // With no source given, an activity whose data URI path contains "official" is treated
            // as "imba". mIntent is set only by parse(Activity), so arguments-only parsing never
            // takes this fallback.
            if (TextUtils.isEmpty(chatIntentContext.dataSourceType) && mIntent != null && isOfficialUri(mIntent.getData())) {
                chatIntentContext.dataSourceType = "imba";
            }
            // For "imba" the target may arrive as msgTypeId. Its default is "", so targetId
            // becomes an empty string rather than null when neither key is present.
            if("imba".equals(chatIntentContext.dataSourceType)&&android.text.TextUtils.isEmpty(chatIntentContext.targetId)){
                chatIntentContext.targetId = ValueUtil.getString(extBundle1, urlBundle1, "msgTypeId", "");
            }
            // messageId and clientId come only from the URL. They are kept as a MsgCode and
            // written back unchanged by WriteIntentTransformer.
            if(urlBundle1.containsKey("messageId")||urlBundle1.containsKey("clientId")){
                chatIntentContext.mMsgCode = new MsgCode(urlBundle1.getString("messageId",null),urlBundle1.getString("clientId",null));
            }
            //如果targetId,targetType,bizType 三个参数都获取到直接跳到render,否则去拿ccode
            if (!TextUtils.isEmpty(chatIntentContext.targetId)
                    && !TextUtils.isEmpty(chatIntentContext.targetType)
                    && chatIntentContext.bizType != -1) {
                // "im_bc": receiverId becomes contactId. If the account is already logged in for
                // this source, the context goes straight to loading the conversation; otherwise a
                // LoginListener holds it until a login event arrives.
                if (TextUtils.equals("im_bc", chatIntentContext.dataSourceType)) {
                    if (urlBundle1.containsKey("receiverId")) {
                        chatIntentContext.contactId = urlBundle1.getString("receiverId");
                    }
                    if (getAccount().isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
                        return Observable.a(chatIntentContext);
                    } else {
                        // The listener is registered before anything subscribes, and its subscribe
                        // starts the login. Its onEvent then unregisters it and moves the context
                        // on.
                        LoginListener loginListener = new LoginListener(chatIntentContext,mActivity);
                        GlobalContainer.getInstance().get(ILoginListener.class).addEventListener(loginListener);
                        return Observable.a(loginListener);
                    }
                } else if (TextUtils.equals("imba", chatIntentContext.dataSourceType)) {
                    // "imba" with a full target: only bizType is normalised through
                    // compatOfficialBizType before the conversation is loaded.
                    chatIntentContext.bizType = CvsBizTypeMapper.compatOfficialBizType(chatIntentContext.bizType);
                    return Observable.a(chatIntentContext);
                } else {
                    // Every other source goes through DTalkLoginCheckTransformer, which holds the
                    // context only when the source is "im_dingtalk" and that login is missing.
                    return Observable.a(chatIntentContext).a(new DTalkLoginCheckTransformer(mActivity));
                }
            }
            //如果是Imba,需要先通过Profile补全参数
            if ("imba".equals(chatIntentContext.dataSourceType)) {
                // "imba" without a full target: LoadIMBAProfileTransformer fills bizType,
                // entityType and cvsType from the target's profile.
                return Observable.a(chatIntentContext).a(new LoadIMBAProfileTransformer());
            }
            // The conversation code is looked up in order: ext "conversation_code", then url
            // "sessionid", then url "ccode". The first non-empty value wins.
            String ccode = extBundle1.getString("conversation_code");
            if(TextUtils.isEmpty(ccode)){
                ccode = urlBundle1.getString("sessionid");
            }
            if(TextUtils.isEmpty(ccode)){
                ccode = urlBundle1.getString("ccode");
            }
            // With no code anywhere, the chat is private with userid (url) or amp_uid (ext). For
            // example, amp_uid 12345L gives targetId "12345" and a ccode built from the current
            // user id and 12345. If targetId is missing or not numeric, Long.valueOf throws, the
            // exception is printed and ccode stays empty.
            if (TextUtils.isEmpty(ccode) && TextUtils.isEmpty(chatIntentContext.ccode)) {
                if(urlBundle1.containsKey("userid")){
                    chatIntentContext.targetId = urlBundle1.getString("userid");
                }else if(extBundle1.containsKey("amp_uid")){
                    // Bundle.getLong returns 0 when the key holds a value that is not a long,
                    // which would give targetId "0".
                    chatIntentContext.targetId = String.valueOf(extBundle1.getLong("amp_uid"));
                }
                chatIntentContext.targetType = "3";
                try {
                    chatIntentContext.ccode = AmpUtil.createPrivateCcode(getAccount().getUserId(), Long.valueOf(chatIntentContext.targetId), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // LoadBizTypeTransformer asks the server for bizType and targetId by ccode, but
                // only while bizType is still -1.
                return Observable.a(chatIntentContext).a(new LoadBizTypeTransformer());
            } else if (TextUtils.isEmpty(ccode) && TextUtils.isEmpty(chatIntentContext.ccode)) {
                return Observable.a(new Throwable(String.valueOf(CODE_PARSE_END)));
            } else {
                // A code found in the bundles takes priority over one derived earlier from a group
                // targetId.
                chatIntentContext.ccode = ccode == null ? chatIntentContext.ccode : ccode;
                if ("im_dingtalk".equals(chatIntentContext.dataSourceType)) {
                    chatIntentContext.dataSourceType = "im_dingtalk";
                    chatIntentContext.entityType = "U";
                    // The login check runs first. Then the conversation is looked up by its code
                    // through RxConversationExtService and the first match is stored. With no
                    // match, conversation stays null and LoadConversationTransformer validates the
                    // context's own fields instead.
                    return Observable.a(chatIntentContext).a(new DTalkLoginCheckTransformer(mActivity))
                            .a(cIC -> {
                                return RxService.get(RxConversationExtService.class, TaoIdentifierProvider.getIdentifier(), cIC.dataSourceType)
                                        .listConversationByConversationCode(Collections.singletonList(new ConversationCode(chatIntentContext.ccode)))
                                        .c(conversations -> {
                                            if (conversations != null && conversations.size() > 0) {
                                                cIC.conversation = conversations.get(0);
                                            }
                                            return cIC;
                                        });
                            });
                } else {
                    // A private ccode gives targetType "3" and the contact id as target. Any other
                    // code is read as an old group code, giving targetType "-1" and the group id.
                    if (AmpUtil.isPrivateCcode(chatIntentContext.ccode)) {
                        chatIntentContext.targetType = "3";
                        chatIntentContext.targetId = AmpUtil.getContactIdFromOldPrivateCcode(chatIntentContext.ccode);
                    } else {
                        chatIntentContext.targetType = "-1";
                        chatIntentContext.targetId = AmpUtil.getGroupIdFromOldGroupCcode(chatIntentContext.ccode, "3");
                    }
                    return Observable.a(chatIntentContext).a(new LoadBizTypeTransformer());
                }
            }
        }).a(new LoadConversationTransformer()).a(new CreateCCodeTransformer()).a(new CompatTransformer())
                .a(new WriteIntentTransformer(mIntent, mFragment, mStartTime)).d().a(MainThreadScheduler.create()).d();
    }


    /**
     * Returns the account for the current identifier. It is used for the "im_bc" login check and
     * as the own user id when building a private ccode.
     */
    private IAccount getAccount(){
        return AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
    }


    /**
     * Mutable state that every step of one parse reads and overwrites in place. An int of -1 means
     * unknown. conversation stays null until a lookup succeeds. The private fields are reachable
     * by the transformers because they are nested in the same outer class.
     */
    public static class ChatIntentContext {
        private String                 dataSourceType;
        private int                    cvsType;
        /**
         * -1 means not yet known. When asking the profile services, 0 is sent as "-1".
         */
        private int                    bizType;
        private String                 targetId;
        private String                 entityType;
        private String                 targetType;
        private String                 ccode;
        private Conversation           conversation;
        private MsgCode mMsgCode;
        private Profile                profile;
        /**
         * Written out as receiverId. For "im_bc" it is the profile's userId; for most other loads
         * it equals targetId.
         */
        private String                 contactId;
        private String bizConfigCode;
    }

    /**
     * Final step: builds the result Bundle from the loaded conversation, writes it into the intent
     * and/or fragment, reports the parse duration and maps the context to 0.
     */
    private static class WriteIntentTransformer implements ObservableTransformer<ChatIntentContext, Integer> {

        private Intent mIntent;
        /**
         * The fragment is held weakly, so a parse still pending does not keep it alive; if it has
         * been collected, only the intent is updated.
         */
        private WeakReference<Fragment> mFragmentRef;
        private long mStartTime;

        public WriteIntentTransformer(Intent i,Fragment fragment,long startTime){
            mIntent = i;
            mStartTime = startTime;
            if(fragment!=null){
                mFragmentRef = new WeakReference<>(fragment);
            }
        }

        @Override
        public ObservableSource<Integer> apply(Observable<ChatIntentContext> upstream) {
            return upstream.c(new Function<ChatIntentContext, Integer>() {

                @Override
                public Integer apply(ChatIntentContext chatIntentContext) throws Exception {
                    // Message view config is registered for this identifier, source and entity
                    // type before the screen reads the bundle.
                    MessageViewConfigManager.getInstance().registerConfig(TaoIdentifierProvider.getIdentifier(), chatIntentContext.dataSourceType,
                            chatIntentContext.entityType, new MessageViewConfigAdapter(TaoIdentifierProvider.getIdentifier(), chatIntentContext.dataSourceType));
                    Target target = chatIntentContext.conversation.getConversationIdentifier().getTarget();
                    // A default bizConfigCode is derived only when none was passed. "im_cc" and
                    // "imba" use the conversation's bizType, so bizType 3 gives "mpm_chat_3";
                    // "im_bc" and "im_dingtalk" use fixed numbers. Any other source leaves it
                    // null.
                    if(TextUtils.isEmpty(chatIntentContext.bizConfigCode)){
                        if("im_cc".equals(chatIntentContext.dataSourceType)){
                            chatIntentContext.bizConfigCode = "mpm_chat_"+chatIntentContext.conversation.getConversationIdentifier().getBizType();
                        }else if("im_bc".equals(chatIntentContext.dataSourceType)){
                            chatIntentContext.bizConfigCode = "mpm_chat_"+11001;
                        }else if("im_dingtalk".equals(chatIntentContext.dataSourceType)){
                            chatIntentContext.bizConfigCode = "mpm_chat_"+12001;
                        }else if("imba".equals(chatIntentContext.dataSourceType)){
                            chatIntentContext.bizConfigCode = "mpm_chat_"+chatIntentContext.conversation.getConversationIdentifier().getBizType();
                        }
                    }
                    // cvsType, bizType and entityType are taken from the loaded conversation's
                    // identifier, not from the context, so they show what the conversation
                    // actually has.
                    Bundle extBundle = new Bundle();
                    extBundle.putSerializable("target", target);
                    extBundle.putString("targetId", target.getTargetId());
                    extBundle.putString("targetType", target.getTargetType());
                    extBundle.putString("entityType", chatIntentContext.conversation.getConversationIdentifier().getEntityType());
                    extBundle.putString("datasourceType", chatIntentContext.dataSourceType);
                    extBundle.putSerializable("conversation", chatIntentContext.conversation);
                    extBundle.putString("conversation_code", chatIntentContext.conversation.getConvCode().getCode());
                    if (chatIntentContext.profile != null) {
                        extBundle.putSerializable("profile", chatIntentContext.profile);
                    }
                    if (chatIntentContext.conversation.getConvCode() != null) {
                        String conversation_code = chatIntentContext.conversation.getConvCode().getCode();
                        // A null code is written as "" here, replacing the value put above.
                        extBundle.putString("conversation_code", conversation_code == null ? "" : conversation_code);
                    }
                    extBundle.putInt("cvsType", chatIntentContext.conversation.getConversationIdentifier().getCvsType());
                    extBundle.putInt("bizType", chatIntentContext.conversation.getConversationIdentifier().getBizType());
                    extBundle.putString("bizConfigCode",chatIntentContext.bizConfigCode);
                    extBundle.putString("ccode", chatIntentContext.ccode);
                    extBundle.putString("identifier", TaoIdentifierProvider.getIdentifier());
                    // senderId is the current account's user id. receiverId is contactId, which
                    // may be null.
                    extBundle.putLong("senderId", AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getUserId());
                    extBundle.putString("receiverId", chatIntentContext.contactId);
                    extBundle.putInt("pageWidth", DisplayUtil.getScreenWidth());
                    // The usable page height is the screen height minus the status bar and the
                    // action bar. For example, 1920 - 72 - 144 = 1704 pixels.
                    extBundle.putInt("pageHeight", DisplayUtil.getScreenHeight()
                            - DisplayUtil.getStatusBarHeight(Env.getApplication())
                            - DisplayUtil.getActionBarHeight());
                    if(chatIntentContext.mMsgCode != null){
                        extBundle.putString("messageId",chatIntentContext.mMsgCode.getMessageId());
                        extBundle.putString("clientId",chatIntentContext.mMsgCode.getClientId());
                    }
                    if (mIntent != null) {
                        // putExtras merges these keys into the existing extras, while setArguments
                        // below replaces the fragment's arguments as a whole.
                        mIntent.putExtras(extBundle);
                    }

                    if(mFragmentRef!=null && mFragmentRef.get()!=null){
                        mFragmentRef.get().setArguments(extBundle);
                    }
                    // The parse time is reported with the context's bizType and targetType,
                    // measured from when parse built the chain.
                    ChatMonitor.statChatLayerParse(chatIntentContext.bizType,chatIntentContext.targetType, System.currentTimeMillis() - mStartTime);
                    //return code
                    return 0;
                }
            });
        }
    }

    /**
     * Adjusts a loaded conversation. A group entity ("G") forces targetType "-1" on both the
     * context and the conversation's Target. A conversation whose bizType is -1 gets one resolved
     * from the ccode.
     */
    static class CompatTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

        private CompatTransformer() {}

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
            return upstream.c(cIC -> {
                Conversation conversation = cIC.conversation;
                if (conversation != null && conversation.getConversationIdentifier() != null) {
                    if ("G".equals(conversation.getConversationIdentifier().getEntityType())) {
                        cIC.targetType = "-1";
                        if (conversation.getConversationIdentifier().getTarget() != null ){
                            cIC.conversation.getConversationIdentifier().getTarget().setTargetType("-1");
                        }
                    }
                }
            }).a(cIC -> {
                // 会话bizType缺失时，通过ccode补全
                Conversation conversation = cIC.conversation;
                if (conversation != null && conversation.getConversationIdentifier() != null) {
                    if (conversation.getConversationIdentifier().getBizType() == -1 && !TextUtils.isEmpty(cIC.ccode)) {
                        // LoadBizTypeTransformer queries only when the context's bizType is -1. If
                        // the context already holds a bizType, that value is copied onto the
                        // conversation without any request.
                        return Observable.a(cIC).a(new LoadBizTypeTransformer()). c(result -> {
                            result.conversation.getConversationIdentifier().setBizType(result.bizType);
                        });
                    }
                }
                return Observable.a(cIC);
            });
        }
    }

    /**
     * Resolves bizType and targetId from the ccode through a remote call, only while bizType is
     * -1, then maps the new bizType to entity, cvs and source types. If the response has no entry
     * for the ccode, the context passes on unchanged.
     */
    static class LoadBizTypeTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

        private LoadBizTypeTransformer() {}

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
            return upstream.a(chatIntentContext -> {
                if (chatIntentContext.bizType == -1) {
                    JSONObject params1 = new JSONObject();
                    params1.put(
                            "cCodes", JSON.toJSONString(Collections.singletonList(chatIntentContext.ccode)));
                    params1.put("accessKey", Env.getMtopAccessKey());
                    params1.put("accessSecret", Env.getMtopAccessToken());
                    return RemoteUtil
                            .requestRemote(
                                    "mtop.com.taobao.wireless.amp2.transformcode", "1.0", params1.toJSONString())
                            .c(jsonObject -> {
                                // The response is keyed by the ccode that was sent. A non-numeric
                                // bizType makes Integer.valueOf throw, which fails the parse.
                                org.json.JSONObject jObject = jsonObject.getJSONObject(chatIntentContext.ccode);
                                if (jObject != null) {
                                    chatIntentContext.bizType = Integer.valueOf(jObject.getString("bizType"));
                                    chatIntentContext.targetId = jObject.getString("targetId");
                                    // If the mapper has no entry, bizType and targetId are still
                                    // updated while the type fields keep their old values.
                                    CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizTypeAllowDegrade(String.valueOf(chatIntentContext.bizType));
                                    if (types != null) {
                                        chatIntentContext.entityType = types.entityType;
                                        chatIntentContext.cvsType = types.cvsType;
                                        chatIntentContext.dataSourceType = types.dataSourceType;
                                    }
                                }
                                return chatIntentContext;
                            });
                } else {
                    return Observable.a(chatIntentContext);
                }
            });
        }
    }

    /**
     * Fills an empty ccode from the loaded conversation. "im_cc" groups use the old group code
     * built from the target id, "im_cc" private chats convert the conversation code to the old
     * private form, and "im_dingtalk" uses the conversation code as is. Other sources keep it
     * empty, and conversion errors are only printed.
     */
    static class CreateCCodeTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

        private CreateCCodeTransformer() {}

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
            return upstream.c(chatIntentContext -> {
                Target target = chatIntentContext.conversation.getConversationIdentifier().getTarget();
                if (TextUtils.isEmpty(chatIntentContext.ccode)) {
                    if ("im_cc".equals(chatIntentContext.dataSourceType)) {
                        try {
                            if("G".equals(chatIntentContext.conversation.getConversationIdentifier().getEntityType())){
                                chatIntentContext.ccode = AmpUtil.getOldGroupCcodeFromGroupId(target.getTargetId());
                            }else {
                                chatIntentContext.ccode = AmpUtil.new2OldPrivateCcode(chatIntentContext.conversation.getConvCode().getCode());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("im_dingtalk".equals(chatIntentContext.dataSourceType)) {
                        chatIntentContext.ccode = chatIntentContext.conversation.getConvCode().getCode();
                    }
                }
            });
        }
    }

    /**
     * Supplies cIC.conversation. A context that already has one passes through. Otherwise the
     * fields are checked in a fixed order and the first invalid one fails with an
     * IllegalStateException naming it. For "im_dingtalk" a cvsType of -1 is accepted. Then the
     * cache is tried, and remote loading is used on a miss.
     */
    static class LoadConversationTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

        private LoadConversationTransformer() {}

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
            return upstream.a(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
                @Override
                public ObservableSource<ChatIntentContext> apply(final ChatIntentContext cIC) {
                    if (cIC.conversation != null) {
                        return Observable.a(cIC);
                    } else {
                        if (cIC.bizType == -1) {
                            return Observable.a(new IllegalStateException("bizType is invalid"));
                        }
                        if (!TextUtils.equals(cIC.dataSourceType, "im_dingtalk") && cIC.cvsType == -1) {
                            return Observable.a(new IllegalStateException("cvsType is invalid"));
                        }
                        if (TextUtils.isEmpty(cIC.entityType)) {
                            return Observable.a(new IllegalStateException("entityType is invalid"));
                        }
                        if (TextUtils.isEmpty(cIC.targetType)) {
                            return Observable.a(new IllegalStateException("targetType is invalid"));
                        }
                        if (TextUtils.isEmpty(cIC.targetId)) {
                            return Observable.a(new IllegalStateException("targetId is invalid"));
                        }
                        if (TextUtils.isEmpty(cIC.dataSourceType)) {
                            return Observable.a(new IllegalStateException("dataSourceType is invalid"));
                        }
                        // The lookup key is built from all four fields, so a wrong cvsType or
                        // entityType misses the cache and is sent to the remote query as is.
                        ConversationIdentifier identifier = ConversationIdentifier.obtain(Target.obtain(cIC.targetType, cIC.targetId), cIC.cvsType, cIC.bizType, cIC.entityType);
                        Conversation conversation = ConversationCacheManager.getInstance().getConversation(identifier);
                        //命中缓存时，B版渠道与公众号从会话viewMap组装{@link Profile}
                        if(conversation != null){
                            cIC.conversation = conversation;
                            // For "im_bc" and "imba" hits, the profile is rebuilt from the
                            // conversation's viewMap. contactId is the userId entry of its
                            // "profileExt" map, and is left as is when that map is missing.
                            if ("im_bc".equals(cIC.dataSourceType) || "imba".equals(cIC.dataSourceType)) {
                                    Profile profile = new Profile();
                                    profile.setDisplayName(ValueUtil.getString(conversation.getViewMap(), "displayName"));
                                    profile.setAvatarURL(ValueUtil.getString(conversation.getViewMap(), "avatarURL"));
                                    profile.setTargetId(cIC.targetId);
                                    profile.setAccountType(cIC.targetType);
                                    profile.setBizType(conversation.getConversationIdentifier().getBizType() + "");
                                    profile.setExtInfo((Map<String, Object>) conversation.getViewMap().get("profileExt"));
                                    cIC.profile = profile;
                                    if (profile.getExtInfo() != null) {
                                        cIC.contactId = (String) profile.getExtInfo().get("userId");
                                    }
                                // On a cache hit the context continues immediately, and
                                // UpdateProfileConsumer only schedules a background profile
                                // refresh.
                                return Observable.a(cIC).c(new UpdateProfileConsumer());
                            } else {
                                // For other sources the chat partner is the target itself.
                                cIC.contactId = cIC.targetId;
                                return Observable.a(cIC).c(new UpdateProfileConsumer());
                            }

                        }else{
                            // needComposeData is passed through as core data to the conversation
                            // query. With REMOTE_WHILE_LACK_LOCAL the remote side is queried for
                            // what the local store lacks.
                            Map<String, Object> coreData = new HashMap<>();
                            coreData.put("needComposeData", true);
                            Observable<Result<List<Conversation>>> conversationObservable = RxService
                                    .get(RxConversationService.class, TaoIdentifierProvider.getIdentifier(), cIC.dataSourceType)
                                    .listConversationByTargets(Collections.singletonList(identifier), FetchStrategy.REMOTE_WHILE_LACK_LOCAL,null,coreData);
                            //当连接的是B版渠号时候，需要动态请求一下profile信息拿到userId
                            if("im_bc".equals(cIC.dataSourceType)&&TextUtils.isEmpty(cIC.contactId)){
                                final long startTime = System.currentTimeMillis();
                                // The profile is requested under the id from
                                // ConversationIdFetcher.fetchConversationId with bizType "11001",
                                // and the elapsed time is logged.
                                ProfileParam profileParam = new ProfileParam(Target.obtain(cIC.targetType,"im_bc".equals(cIC.dataSourceType)?ConversationIdFetcher.fetchConversationId(cIC.targetId):cIC.targetId));
                                profileParam.setBizType("11001");
                                Observable<Result<List<Profile>>> profileObservable = RxService.get(RxProfileService.class,
                                        TaoIdentifierProvider.getIdentifier(), cIC.dataSourceType).listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL)
                                        .d(1000, TimeUnit.MILLISECONDS).c(profileResult -> {
                                            MessageLog.e("MSGPerf-Profile", (System.currentTimeMillis() - startTime));
                                        }).d(e -> Observable.a(Result.obtain(Collections.<Profile>emptyList())));
                                // The conversation and profile results are combined. The profile
                                // and its "userId" are applied only if a conversation came back.
                                // With an empty conversation list, the context continues with
                                // conversation still null.
                                Observable<ChatIntentContext> chatIntentContextObservable =  Observable.b(conversationObservable,profileObservable, (result, result2) -> {
                                    if (result != null && result.getData() != null && result.getData().size() > 0) {
                                        MessageLog.e("messageUILoad", "end load conv");
                                        if (result2 != null && result2.getData() != null && result2.getData().size() > 0) {
                                            Profile profile = result2.getData().get(0);
                                            cIC.profile = profile;
                                            cIC.contactId =(String) profile.getExtInfo().get("userId");
                                        }
                                        cIC.conversation = result.getData().get(0);
                                        // Each loaded conversation is cached, so the next parse
                                        // for the same identifier takes the cache branch.
                                        ConversationCacheManager.getInstance().putConversations(Arrays.asList(cIC.conversation));
                                    }
                                    return cIC;
                                });
                                return chatIntentContextObservable;
                            }
                            if("imba".equals(cIC.dataSourceType)){
                                final long startTime = System.currentTimeMillis();
                                ProfileParam profileParam = new ProfileParam(Target.obtain(cIC.targetType, cIC.targetId));
                                // bizType 0 is sent as "-1". For example, bizType 0 gives "-1" and
                                // bizType 5 gives "5".
                                profileParam.setBizType(cIC.bizType == 0 ? "-1" : String.valueOf(cIC.bizType));
                                Observable<Result<List<Profile>>> profileObservable = RxService.get(RxProfileService.class,
                                        TaoIdentifierProvider.getIdentifier(), cIC.dataSourceType).listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL)
                                        .d(1000, TimeUnit.MILLISECONDS).c(profileResult -> {
                                            MessageLog.e("MSGPerf-Profile", (System.currentTimeMillis() - startTime));
                                        }).d(e -> Observable.a(Result.obtain(Collections.<Profile>emptyList())));
                                Observable<ChatIntentContext> chatIntentContextObservable =  Observable.b(conversationObservable,profileObservable, (result, result2) -> {
                                    if (result != null && result.getData() != null && result.getData().size() > 0) {
                                        MessageLog.e("messageUILoad", "end load conv");
                                        if (result2 != null && result2.getData() != null && result2.getData().size() > 0) {
                                            Profile profile = result2.getData().get(0);
                                            if (profile != null) {
                                                cIC.profile = profile;
                                                // A profile bizType replaces the context's and
                                                // re-derives cvsType, entityType and dataSourceType.
                                                // These values reach the tail steps, but the
                                                // conversation was already queried with the old
                                                // identifier.
                                                if(!TextUtils.isEmpty(profile.getBizType())){
                                                    cIC.bizType = Integer.valueOf(profile.getBizType());
                                                    CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizTypeAllowDegrade(profile.getBizType());
                                                    if (types != null) {
                                                        cIC.cvsType = types.cvsType;
                                                        cIC.entityType = types.entityType;
                                                        cIC.dataSourceType = types.dataSourceType;
                                                    }
                                                }

                                            }
                                        }
                                        cIC.conversation = result.getData().get(0);
                                        ConversationCacheManager.getInstance().putConversations(Arrays.asList(cIC.conversation));
                                    }
                                    return cIC;
                                });
                                return chatIntentContextObservable;
                            }

                            // Default sources load the conversation only. When one is found,
                            // contactId becomes targetId; the profile refresh is scheduled in both
                            // cases.
                            return conversationObservable.c(result -> {
                                if (result != null && result.getData() != null && result.getData().size() > 0) {
                                    cIC.contactId = cIC.targetId;
                                    cIC.conversation = result.getData().get(0);
                                    ConversationCacheManager.getInstance().putConversations(Arrays.asList(cIC.conversation));
                                }
                                return cIC;
                            }).c(new UpdateProfileConsumer());
                        }
                    }
                }
            });
        }
    }

    /**
     * Side effect only: schedules a profile refresh for user-type chats and never changes the
     * context. Setting config "updateProfile" to "0" turns it off; the default is "1".
     */
    static class UpdateProfileConsumer implements Consumer<ChatIntentContext> {

        private UpdateProfileConsumer() {}

        @Override public void accept(final ChatIntentContext cIC) throws Exception {
            if ("0".equals(ConfigCenterManager.getBusinessConfig("updateProfile", "1"))) {
                return;
            }
            // Only entity types "U", "UU" and "PU" are refreshed; groups and other kinds are
            // skipped.
            if ("U".equals(cIC.entityType) || "UU".equals(cIC.entityType) || "PU".equals(cIC.entityType)) {
                ProfileParam profileParam = new ProfileParam(Target.obtain(cIC.targetType, cIC.targetId));
                // The conversation's own bizType is used unless it is -1. Otherwise the context's
                // bizType is used, with 0 sent as "-1". For example, context 0 and conversation -1
                // give "-1"; conversation 7 gives "7".
                String bizType = cIC.bizType == 0 ? "-1" : String.valueOf(cIC.bizType);
                if (cIC.conversation != null && cIC.conversation.getConversationIdentifier() != null) {
                    int bizTypeInt = cIC.conversation.getConversationIdentifier().getBizType();
                    if (bizTypeInt != -1) {
                        bizType = String.valueOf(bizTypeInt);
                    }
                }
                profileParam.setBizType(bizType);
                // The profile request is chained behind Observable.a(2, TimeUnit.SECONDS), and its
                // outcome or error is only logged.
                Observable.a(2, TimeUnit.SECONDS)
                        .a(aLong -> RxService
                                .get(RxProfileService.class, TaoIdentifierProvider.getIdentifier(), cIC.dataSourceType)
                                .listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL))
                        .a(profileResult -> {
                            MessageLog.e(TAG, "profile refresh");
                        }, e -> MessageLog.e(TAG, e.toString()));
            }
        }
    }

    /**
     * For "imba" contexts missing bizType (-1 or 0) or entityType, fetches the target's profile
     * and takes bizType, entityType, cvsType and the profile from it. dataSourceType is left
     * unchanged. With no profile or no mapping, it logs and passes the context on unchanged, and
     * LoadConversationTransformer then rejects an invalid bizType.
     */
    static class LoadIMBAProfileTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

        private LoadIMBAProfileTransformer() {}

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
            return upstream.a(cIC -> {
                if ((cIC.bizType == -1 || cIC.bizType == 0) || TextUtils.isEmpty(cIC.entityType)) {
                    ProfileParam profileParam = new ProfileParam(Target.obtain(cIC.targetType, cIC.targetId));
                    // bizType 0 is sent as "-1", matching the other profile requests in this
                    // class.
                    profileParam.setBizType(cIC.bizType == 0 ? "-1" : String.valueOf(cIC.bizType));
                    return RxService.get(RxProfileService.class, TaoIdentifierProvider.getIdentifier(), cIC.dataSourceType)
                            .listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL)
                            .a((Function<Result<List<Profile>>, ObservableSource<ChatIntentContext>>) result -> {
                                if (result != null && result.getData() != null && result.getData().size() > 0) {
                                    Profile data = result.getData().get(0);
                                    CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizTypeAllowDegrade(data.getBizType());
                                    if (types != null) {
                                        cIC.bizType = Integer.parseInt(data.getBizType());
                                        cIC.entityType = types.entityType;
                                        cIC.cvsType = types.cvsType;
                                        cIC.profile = data;
                                        return Observable.a(cIC);
                                    } else {
                                        MessageLog.e(TAG, "补充Imba参数错误（bizType)！");
                                    }
                                } else {
                                    MessageLog.e(TAG, "补充Imba参数错误（Profile)！");
                                }
                                return Observable.a(cIC);
                            });
                }
                return Observable.a(cIC);
            });
        }
    }


    /**
     * Holds the context until login only when the source is "im_dingtalk", an account exists and
     * it is not logged in for that source. In every other case the context passes through.
     */
    static class DTalkLoginCheckTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

        private WeakReference<Activity> mActivityWeakReference;

        public DTalkLoginCheckTransformer(Activity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
            return upstream.a(cIC -> {
                IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                if (TextUtils.equals("im_dingtalk", cIC.dataSourceType) && account != null
                        && !account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_dingtalk")) {
                    // The activity may already have been collected; LoginListener then skips the
                    // wait dialog and the toast.
                    LoginListener loginListener = new LoginListener(cIC,mActivityWeakReference.get());
                    GlobalContainer.getInstance().get(ILoginListener.class).addEventListener(loginListener);
                    return Observable.a(loginListener);
                } else {

                    return Observable.a(cIC);
                }
            });
        }
    }


    /**
     * Acts both as the login event listener and as the source that later supplies the context.
     * Subscription has to come before any login event, because onEvent emits through mEmitter,
     * which only subscribe sets. Event types other than the three handled leave it registered.
     */
    static class LoginListener implements EventListener, ObservableOnSubscribe<ChatIntentContext> {

        private ChatIntentContext mContext;
        private ObservableEmitter<ChatIntentContext> mEmitter;
        private WeakReference<Activity> mActivityWeakReference;

        public LoginListener(ChatIntentContext context,Activity activity){
            mContext = context;
            mActivityWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void subscribe(ObservableEmitter<ChatIntentContext> emitter) throws Exception {
            mEmitter = emitter;
            // "im_dingtalk": starts the login and waits for an event to continue.
            if (TextUtils.equals(mContext.dataSourceType, "im_dingtalk")) {
                MessageInitializer.loginDingTalk(TaoIdentifierProvider.getIdentifier(), true);
            }else if (TextUtils.equals(mContext.dataSourceType,"im_bc")){
                // "im_bc": if the SDK is already initialised, the login starts and the
                // conversation is loaded right away. Otherwise only the login starts, and event
                // "10004" later triggers the load.
                if (YWSDk.ywSdkHasInited()){
                    MessageInitializer.loginWWByPager();
                    Observable.a(mContext).a(new LoadConversationTransformer()).a(chatIntentContext -> {
                        mEmitter.onNext(chatIntentContext);
                    }, e -> {
                        ThreadSafeEmitter.tryOnError(mEmitter, e);
                    });

                }else{
                    MessageInitializer.loginWWByPager();
                }
            }
        }

        @Override
        public void onEvent(Event<?> event) {
            switch (event.type) {
                // Unregisters, hides the wait dialog, shows a toast and logs. Nothing is emitted,
                // so the parse gets no context.
                case "00004":
                    GlobalContainer.getInstance().get(ILoginListener.class).removeEventListener(this);
                    Activity activity = mActivityWeakReference.get();
                    if (activity instanceof MessageBaseActivity) {
                        ((MessageBaseActivity) activity).hideWaitDialog();
                        TBToast.a(activity, "获取登录信息失败").a();
                        MessageLog.e(TAG, "dingtalk login failed ");
                    }
                    break;
                // Unregisters, then loads the conversation for the held context and emits it, or
                // forwards the load error.
                case "10004":
                    MessageLog.e("MsgInitializer","---reLogin BC_SDk_INIT_FINISH");
                    if(mActivityWeakReference.get() instanceof MessageBaseActivity){
                        ((MessageBaseActivity) mActivityWeakReference.get()).hideWaitDialog();
                    }
                    GlobalContainer.getInstance().get(ILoginListener.class).removeEventListener(this);
                    Observable.a(mContext).a(new LoadConversationTransformer()).a(chatIntentContext -> {
                        mEmitter.onNext(chatIntentContext);
                    }, e -> {
                        ThreadSafeEmitter.tryOnError(mEmitter, e);
                    });
                    break;
                // Unregisters and emits the unchanged context 500 ms later on the main looper. The
                // conversation is then looked up by the steps that follow.
                case "00002":
                    if(mActivityWeakReference.get() instanceof MessageBaseActivity){
                        ((MessageBaseActivity) mActivityWeakReference.get()).hideWaitDialog();
                    }
                    GlobalContainer.getInstance().get(ILoginListener.class).removeEventListener(this);
                    MessageLog.e("IMDTalkConversationServiceImpl" ,"---reLogin success  start load conversation");
                    new SafeHandler(Looper.getMainLooper())
                            .postDelayed(() -> mEmitter.onNext(mContext),500);
                    break;
            }
        }
    }

    /**
     * Drops the query part of the URI and tests for the substring "official". For example, a path
     * ".../official/chat?x=1" gives true; a null or empty URI gives false.
     */
    public static boolean isOfficialUri(Uri uri){
        if(uri!=null){
            String url = URLUtil.getUrlWithoutParameters(uri.toString());
            if(!TextUtils.isEmpty(url)&&url.contains("official")){
                return true;
            }
        }
        return false;
    }

}
