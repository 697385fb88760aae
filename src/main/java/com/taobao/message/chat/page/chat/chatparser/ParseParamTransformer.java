/*
 * Turns each incoming launch Bundle into a ChatIntentContext and picks the next stage of the
 * chat-page pipeline for it. Parameters are read from the nested "ext" and "url" bundles and
 * normalised: target type, biz type, entity type and data source type. The context is then routed.
 * With targetId, targetType and bizType present it goes straight on, waiting for login where
 * needed; "imba" contexts lacking them load a profile; the rest are resolved from an old-style
 * ccode or a user id. mIdentifier and mUri are overwritten for each bundle and read by the helpers
 * afterwards, and the caller's map receives the resolved "datasourceType".
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxIllegalStateException;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Route chat, parse parameters, prepare creating chat page data flow
 *
 */
public class ParseParamTransformer implements ObservableTransformer<Bundle, ChatIntentContext> {
    /**
     * Identifier of the bundle being processed, set in apply before getAccount, monitorChat and
     * recruitBcParams read it.
     */
    String mIdentifier;
    /**
     * Launch uri of the current bundle, used only to decide whether an empty data source type
     * falls back to "imba".
     */
    Uri mUri;
    /**
     * Map shared with the page: linkTraceId is read from it and the resolved "datasourceType" is
     * written back into it.
     */
    Map<String, Object> mContextMap;

    /**
     * The map may be null, in which case the linkTraceId checks and the "datasourceType" update
     * are skipped.
     */
    public ParseParamTransformer(Map<String, Object> contextMap) {
        mContextMap = contextMap;
    }

    /**
     * Looks up the account for mIdentifier, so it gives the current bundle's account only after
     * apply has stored that bundle's identifier.
     */
    private IAccount getAccount() {
        return AccountContainer.getInstance().getAccount(mIdentifier);
    }

    /**
     * Builds the message to open the chat at, or returns null when neither bundle names one; null
     * bundles are treated as empty. A msgId, taken from the url bundle first and from the ext
     * bundle when that is empty, wins over messageId/clientId and fills both halves: url messageId
     * "a" plus msgId "b" gives MsgCode("b", "b").
     */
    @Nullable
    public static MsgCode getInitMessageCode(Bundle urlBundle, Bundle extBundle) {
        if (urlBundle == null) {
            urlBundle = new Bundle();
        }
        if (extBundle == null) {
            extBundle = new Bundle();
        }
        MsgCode initMessageCode = null;
        if (urlBundle.containsKey("messageId") || urlBundle.containsKey("clientId")) {
            initMessageCode = new MsgCode(urlBundle.getString("messageId", null),
                    urlBundle.getString("clientId", null));
        }
        if (urlBundle.containsKey("msgId") || extBundle.containsKey("msgId")) {
            String msgId = urlBundle.getString("msgId");
            if (TextUtils.isEmpty(msgId)) {
                msgId = extBundle.getString("msgId");
            }
            initMessageCode = new MsgCode(msgId, msgId);
        }
        return initMessageCode;
    }

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<Bundle> upstream) {
        // Each bundle becomes one inner Observable, which emits the context directly, through a
        // further transformer or after login, or fails with an RxIllegalStateException.
        return upstream.flatMap(bundle -> {
            ChatIntentContext chatIntentContext = new ChatIntentContext();
            // Start time on the uptime clock; WriteIntentTransformer subtracts it from the current
            // uptime to report the parse duration.
            chatIntentContext.contextMap.put("startParseTime", SystemClock.uptimeMillis());
            if (mContextMap != null && !TextUtils.isEmpty((String)mContextMap.get("linkTraceId"))) {
                chatIntentContext.contextMap.put("linkTraceId", mContextMap.get("linkTraceId"));
            }
            // Missing nested bundles become empty ones, so every lookup below can run without null
            // checks.
            Bundle extBundle = bundle.getBundle("ext");
            if (extBundle == null) {
                extBundle = new Bundle();
            }
            Bundle urlBundle = bundle.getBundle("url");
            if (urlBundle == null) {
                urlBundle = new Bundle();
            }
            // Default entity type, replaced first by the biz type mapping and then by an explicit
            // "entityType" parameter.
            chatIntentContext.entityType = "U";
            chatIntentContext.identifier = bundle.getString("identifier");
            mIdentifier = chatIntentContext.identifier;
            mUri = bundle.getParcelable("uri");
            chatIntentContext.bizConfigCode = ValueUtil.getString(extBundle, urlBundle, "bizConfigCode", null);
            chatIntentContext.targetId = ValueUtil.getString(extBundle, urlBundle, "targetId", null);
            chatIntentContext.targetType = ValueUtil.getString(extBundle, urlBundle, "targetType", "-1");
            // prefer updateBizType, fall back to bizType
            chatIntentContext.bizType = ValueUtil.getInteger(extBundle, urlBundle, "updateBizType", -1);
            // -1 marks a missing biz type throughout the routing below.
            if (chatIntentContext.bizType == -1) {
                chatIntentContext.bizType = ValueUtil.getInteger(extBundle, urlBundle, "bizType", -1);
            }

            // Runs before the group check, so a "7" target on a group ccode ends up as "-1": "7"
            // becomes "3", and the group branch then turns "3" into "-1".
            if ("7".equals(chatIntentContext.targetType)) {
                chatIntentContext.targetType = "3";
            }
            // targetId is a group ccode
            if (!TextUtils.isEmpty(chatIntentContext.targetId) && AmpUtil.isGroupCcode(chatIntentContext.targetId)) {
                // A ccode is derived here only when there is no biz type; that ccode later sends
                // the context down the old-ccode branch instead of the private-chat one.
                if (chatIntentContext.bizType == -1) {
                    chatIntentContext.ccode = AmpUtil.getOldGroupCcodeFromGroupId(chatIntentContext.targetId);
                }
                if ("3".equals(chatIntentContext.targetType)) {
                    chatIntentContext.targetType = "-1";
                }
            }
            if (chatIntentContext.bizType != -1) {
                // The mapped entity and data source types are only defaults. Explicit parameters
                // read next take their place, because these values are passed as the fallbacks.
                ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(chatIntentContext.bizType));

                if (types != null) {
                    chatIntentContext.entityType = types.entityType;
                    chatIntentContext.dataSourceType = types.dataSourceType;

                } else {
                    // A biz type the mapper cannot resolve ends this bundle's stream with error
                    // code -108.
                    return Observable.error(new RxIllegalStateException(String.valueOf(-108), " getTypesFromBizType is error  "));
                }
            }
            chatIntentContext.entityType = ValueUtil.getString(extBundle, urlBundle, "entityType", chatIntentContext.entityType);
            chatIntentContext.dataSourceType = ValueUtil.getString(extBundle, urlBundle, "datasourceType", chatIntentContext.dataSourceType);
            chatIntentContext.targetNick = ValueUtil.getString(extBundle, urlBundle, "targetNick", chatIntentContext.targetNick);

            // When no data source type was given, an official uri selects "imba".
            if (TextUtils.isEmpty(chatIntentContext.dataSourceType) && LoadIMBAProfileTransformer.isOfficialUri(mUri)) {
                chatIntentContext.dataSourceType = "imba";
            }
            if ("imba".equals(chatIntentContext.dataSourceType) && android.text.TextUtils.isEmpty(chatIntentContext.targetId)) {
                // For "imba" without a targetId, msgTypeId stands in. It is read as a string first
                // and then as a long from the ext bundle, where a long of 0 is treated as absent.
                String msgTypeId = ValueUtil.getString(extBundle, urlBundle, "msgTypeId", "");
                if (TextUtils.isEmpty(msgTypeId)) {
                    long msgTypeIdLong = extBundle.getLong("msgTypeId");
                    if (msgTypeIdLong != 0) {
                        msgTypeId = String.valueOf(msgTypeIdLong);
                    }
                }
                chatIntentContext.targetId = msgTypeId;
            }

            chatIntentContext.mMsgCode = getInitMessageCode(urlBundle, extBundle);

            chatIntentContext.sceneParam = ValueUtil.getString(extBundle, urlBundle, "sceneParam", "");

            // Runs after the types are resolved but before the routing branches change targetId or
            // targetType, so the trace records the parsed values.
            monitorChat(chatIntentContext);

            //Update map for CVS configuration
            // The page's map is a ConcurrentHashMap, which takes no null value, and the old-ccode
            // paths below have no data source type yet.
            if (mContextMap != null && chatIntentContext.dataSourceType != null) {
                mContextMap.put("datasourceType", chatIntentContext.dataSourceType);
            }
            // All three routing values are present, so the context goes on without a ccode lookup.
            if (!TextUtils.isEmpty(chatIntentContext.targetId)
                    && !TextUtils.isEmpty(chatIntentContext.targetType)
                    && chatIntentContext.bizType != -1) {
                if ("im_dingtalk".equals(chatIntentContext.dataSourceType)) {
                    // continue directly when already logged in, otherwise wait for login
                    if (getAccount().isLogin(chatIntentContext.identifier, "im_dingtalk")) {
                        MessageLog.e("IMDTalkConversationServiceImpl", "---  login success  start load conversation");
                        return Observable.just(chatIntentContext);
                    } else {

                        // The same listener is registered with the login service and used as the
                        // Observable's source, so the context is passed on through it rather than
                        // emitted here.
                        LoginListener loginListener = new LoginListener(chatIntentContext);
                        GlobalContainer.getInstance().get(ILoginService.class, chatIntentContext.identifier, chatIntentContext.dataSourceType).registerLoginListener(loginListener);
                        return Observable.create(loginListener);
                    }
                } else if (TextUtils.equals("im_bc", chatIntentContext.dataSourceType)) {
                    // Stored as contactId, which WriteIntentTransformer writes back out as
                    // "receiverId".
                    if (urlBundle.containsKey("receiverId")) {
                        chatIntentContext.contactId = urlBundle.getString("receiverId");
                    }

                    // Done before the login check, so the bc ccode and nick are set on both the
                    // logged-in path and the waiting path.
                    recruitBcParams(chatIntentContext, extBundle, urlBundle);

                    // continue directly when already logged in, otherwise wait for login
                    if (getAccount().isLogin(chatIntentContext.identifier, "im_bc")) {
                        return Observable.just(chatIntentContext);
                    } else {
                        LoginListener loginListener = new LoginListener(chatIntentContext);
                        GlobalContainer.getInstance().get(ILoginService.class, chatIntentContext.identifier, chatIntentContext.dataSourceType).registerLoginListener(loginListener);
                        return Observable.create(loginListener);
                    }
                } else if (TextUtils.equals("imba", chatIntentContext.dataSourceType)) {
                    // Full "imba" parameters skip the profile load; only the biz type is remapped.
                    chatIntentContext.bizType = compatOfficialBizType(chatIntentContext.bizType);
                    return Observable.just(chatIntentContext);
                }
                // Any other data source type goes through DTalkLoginCheckTransformer.
                return Observable.just(chatIntentContext)
                        .compose(new DTalkLoginCheckTransformer());
            }

            // Reached by "imba" contexts lacking targetId, targetType or a biz type; the profile
            // loader resolves them.
            if ("imba".equals(chatIntentContext.dataSourceType)) {
                return Observable.just(chatIntentContext)
                        .compose(new LoadIMBAProfileTransformer());
            }

            // compat: resolve the target from an old-style ccode
            String oldCcode = extBundle.getString("conversation_code");
            // Lookup order for an old ccode is ext "conversation_code", then url "sessionid", then
            // url "ccode". Each later key is read only when the earlier one gave an empty value.
            if (TextUtils.isEmpty(oldCcode)) {
                oldCcode = urlBundle.getString("sessionid");
            }
            if (TextUtils.isEmpty(oldCcode)) {
                oldCcode = urlBundle.getString("ccode");
            }

            // No ccode from any source means a private chat. The target is url "userid" or ext
            // "amp_uid", and the ccode is built from the account's user id and the target's.
            if (TextUtils.isEmpty(oldCcode) && TextUtils.isEmpty(chatIntentContext.ccode)) {
                if (urlBundle.containsKey("userid")) {
                    chatIntentContext.targetId = urlBundle.getString("userid");
                } else if (extBundle.containsKey("amp_uid")) {
                    chatIntentContext.targetId = String.valueOf(extBundle.getLong("amp_uid"));
                }
                chatIntentContext.targetType = "3";
                // Long.valueOf throws on a missing or non-numeric targetId; the exception is
                // caught, ccode keeps its empty value and LoadBizTypeTransformer still runs.
                try {
                    chatIntentContext.ccode = AmpUtil.createPrivateCcode(getAccount().getUserId(), Long.valueOf(chatIntentContext.targetId), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(chatIntentContext)
                        .compose(new LoadBizTypeTransformer());
            } else if (TextUtils.isEmpty(oldCcode) && TextUtils.isEmpty(chatIntentContext.ccode)) {
                return Observable.error(new RxIllegalStateException(String.valueOf(-111), "old ccode is null "));
            } else {
                // A ccode from the bundles takes precedence over one derived from a group
                // targetId.
                chatIntentContext.ccode = oldCcode == null ? chatIntentContext.ccode : oldCcode;
                if ("im_dingtalk".equals(chatIntentContext.dataSourceType)) {

                    // trigger login when not logged in yet
                    if (!getAccount().isLogin(chatIntentContext.identifier, "im_dingtalk")) {
                        // Login is only triggered here, not awaited; the conversation query below
                        // runs right away.
                        ILoginService loginService = MsgSdkAPI.getInstance().getLoginService(
                                TaoIdentifierProvider.getIdentifier(), "im_dingtalk");
                        if (loginService != null) {
                            loginService.login(null);
                        }
                    }
                    // Entity type is forced to "U" on this path, whatever the mapped or explicit
                    // value was.
                    chatIntentContext.dataSourceType = "im_dingtalk";
                    chatIntentContext.entityType = "U";
                    return RxService.get(RxConversationService.class, chatIntentContext.identifier,
                            chatIntentContext.dataSourceType)
                            .listConversationByCCodes(Collections.singletonList(oldCcode), null)
                            .map(conversationList -> {
                                // A null or empty result leaves conversation unset on the context.
                                if (conversationList != null && conversationList.size() > 0) {
                                    chatIntentContext.conversation = conversationList.get(0);
                                }
                                return chatIntentContext;
                            });
                } else {
                    // Private ccodes yield target type "3" and the contact id; every other ccode
                    // is handled as a group with target type "-1".
                    if (AmpUtil.isPrivateCcode(chatIntentContext.ccode)) {
                        //single chat case
                        chatIntentContext.targetType = "3";
                        chatIntentContext.targetId = AmpUtil.getContactIdFromOldPrivateCcode(chatIntentContext.ccode);
                    } else {
                        chatIntentContext.targetType = "-1";
                        chatIntentContext.targetId = AmpUtil.getGroupIdFromOldGroupCcode(chatIntentContext.ccode, "3");
                    }
                    return Observable.just(chatIntentContext)
                            .compose(new LoadBizTypeTransformer());
                }
            }
        });
    }

    /**
     * log monitor
     */
    private void monitorChat(ChatIntentContext chatIntentContext) {
        // Traces only when the page supplied a linkTraceId; targetId, bizType as a string and the
        // data source type are attached under it.
        if (mContextMap != null && mContextMap.containsKey("linkTraceId")) {
            Map<String, Object> paramsTrace = new HashMap<>();
            paramsTrace.put("targetId", chatIntentContext.targetId);
            paramsTrace.put("bizType", chatIntentContext.bizType + "");
            paramsTrace.put("datasourceType", chatIntentContext.dataSourceType);

            String linkTraceId = (String) mContextMap.get("linkTraceId");
            LinkMonitorManager.getInstance(mIdentifier).addTraceParams(linkTraceId, paramsTrace);
        }
    }

    private void recruitBcParams(ChatIntentContext chatIntentContext, Bundle extBundle, Bundle urlBundle) {
        // An explicit "ccode" parameter replaces any ccode set earlier.
        chatIntentContext.ccode = ValueUtil.getString(extBundle, urlBundle, "ccode", chatIntentContext.ccode);

        MessageLog.e("ChatIntentParser", "recruitBcUserId mIdentifier :" + mIdentifier + "  ccode: "
                + chatIntentContext.ccode);

        // when targetId holds a nick, move it to targetNick and use targetUid as targetId
        String targetUid = ValueUtil.getString(extBundle, urlBundle, "targetUid", "");
        // If targetId holds a nick, the nick moves to targetNick and targetId becomes targetUid,
        // which is empty when that parameter is missing.
        if (AccountUtils.isNickTargetId(chatIntentContext.targetId)) {
            chatIntentContext.targetNick = chatIntentContext.targetId;
            chatIntentContext.targetId = targetUid;
        }
    }

    /**
     * Remaps selected official biz types and passes every other value through unchanged. For
     * example, 20001 gives 20301 and 20008 gives 20308, while 20007 or an unlisted 12345 come back
     * as they are.
     */
    private static int compatOfficialBizType(int officialBizType) {
        if (officialBizType == 20001) {
            return 20301;
        }
        else if (officialBizType == 20002) {
            return 20502;
        }
        else if (officialBizType == 20003) {
            return 20203;
        }
        else if (officialBizType == 20004) {
            return 20304;
        } else if (officialBizType == 20007) {
            return officialBizType;
        } else if (officialBizType == 20008) {
            return 20308;
        } else {
            return officialBizType;
        }
    }
}
