/*
 * Builds message data providers for a chat conversation and starts loading its messages early, so
 * the chat screen can open with data ready. Entry points parse a conversation identity from a URL
 * query, an intent's extras or a Bundle. Each one looks up the IMessageDpProvider registered in
 * GlobalContainer, attaches a Conversation and calls preloadMessage with 14. The async entry
 * points stash each started provider in the shared preloadProviders map, keyed by its
 * ConversationIdentifier. recycleProviderFromBundle later removes and reuses that provider, so a
 * URL-triggered preload only pays off if it builds an identifier equal to the one the screen's
 * Bundle produces.
 */
package com.taobao.preload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.mp_data_provider_ext.IMessageDpProvider;
import com.taobao.message.mp_data_provider_ext.MessageDataProvider;
import com.taobao.message.service.base.conversation.ConversationCacheManager;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.uibiz.templatesync.TemplateSyncManager;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.message.util.MsgCenterUtils;
import com.taobao.message.wangxin.constant.WXConstantsOut;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All members are static; the only state is the preloadProviders map.
 */
public class MessagePreLoadHelper {


    /**
     * Creates a fresh provider from a Bundle and starts loading, without checking or filling
     * preloadProviders. Returns null when no IMessageDpProvider is registered or when it yields
     * none for this identity; the Bundle must be non-null.
     */
    public static MessageDataProvider preloadFromBundle(Bundle bundle) {
        final IMessageDpProvider iMessageDpProvider = GlobalContainer.getInstance().get(IMessageDpProvider.class, TaoIdentifierProvider.getIdentifier(), "");
        if (iMessageDpProvider == null) {
            return null;
        }
        final ConversationIdentifier conversationIdentifier = new ConversationIdentifier();
        String dataSource = bundle.getString("datasourceType");
        //配置信息
        conversationIdentifier.setTarget(Target.obtain(bundle.getString("targetType"), bundle.getString("targetId")));
        conversationIdentifier.setEntityType(bundle.getString("entityType"));
        // bizType may arrive as a String or an int: a String such as "11001" is parsed, a
        // non-numeric one throws NumberFormatException, and an absent key falls through to getInt,
        // which gives 0.
        Object bizTypeObj = bundle.get("bizType");
        if (bizTypeObj instanceof String)
            conversationIdentifier.setBizType(Integer.parseInt((String) bizTypeObj));
        else
            conversationIdentifier.setBizType(bundle.getInt("bizType"));
        // cvsType is read with getInt only, so a missing key or a value of another type yields 0.
        conversationIdentifier.setCvsType(bundle.getInt("cvsType"));
        final MessageDataProvider messageDataProvider = iMessageDpProvider.getMessageDataProvider(conversationIdentifier, dataSource);
        if (messageDataProvider != null) {
            //预加载
            messageDataProvider.setConversation((Conversation) bundle.getSerializable("conversation"));
            MessageLog.e("messageUILoad", "is not Downgrade chatIntentParse preload ");
            // FetchTypeOld with no anchor code; every preload in this class passes the same 14.
            messageDataProvider.preloadMessage(conversationIdentifier, FetchType.FetchTypeOld, 14, null, null);
        }
        return messageDataProvider;
    }

    /**
     * Returns the provider that an earlier async preload stashed for the same identity, removing
     * it so it is handed out once. Otherwise it builds a new one like preloadFromBundle, except
     * that a message anchor in the Bundle changes how it preloads.
     */
    public static MessageDataProvider recycleProviderFromBundle(Bundle bundle) {
        final IMessageDpProvider iMessageDpProvider = GlobalContainer.getInstance().get(IMessageDpProvider.class, TaoIdentifierProvider.getIdentifier(), "");
        if (iMessageDpProvider == null) {
            return null;
        }
        final ConversationIdentifier conversationIdentifier = new ConversationIdentifier();
        String dataSource = bundle.getString("datasourceType");
        //配置信息
        conversationIdentifier.setTarget(Target.obtain(bundle.getString("targetType"), bundle.getString("targetId")));
        conversationIdentifier.setEntityType(bundle.getString("entityType"));
        Object bizTypeObj = bundle.get("bizType");
        if (bizTypeObj instanceof String)
            conversationIdentifier.setBizType(Integer.parseInt((String) bizTypeObj));
        else
            conversationIdentifier.setBizType(bundle.getInt("bizType"));
        conversationIdentifier.setCvsType(bundle.getInt("cvsType"));
        // The entry is removed rather than read, so a second screen for the same conversation gets
        // a fresh provider. A hit returns at once with no setConversation or new preload, since
        // the stashed provider already had both.
        MessageDataProvider messageDataProvider = preloadProviders.remove(conversationIdentifier);
        if (messageDataProvider != null) {
            MessageLog.e("messageUILoad", " recyclePreLoadMessage get messageDataProvider ");
            return messageDataProvider;
        } else {
            MessageLog.e("messageUILoad", " recyclePreLoadMessage get messageDataProvider is null ");
        }
        messageDataProvider = iMessageDpProvider.getMessageDataProvider(conversationIdentifier, dataSource);
        if (messageDataProvider != null) {
            //预加载
            messageDataProvider.setConversation((Conversation) bundle.getSerializable("conversation"));
        }

        MessageLog.e("messageUILoad", "is not Downgrade chatIntentParse preload ");
        if (messageDataProvider != null) {
            // If messageId or clientId is present, loading starts from that message with
            // FetchTypeNew. Either id may be null in the MsgCode, e.g. only clientId set gives
            // MsgCode(null, clientId).
            if (bundle.containsKey("messageId") || bundle.containsKey("clientId")) {
                MsgCode msgCode = new MsgCode(bundle.getString("messageId",null),bundle.getString("clientId",null));
                MessageLog.e("messageUILoad", "search message preload ");
                messageDataProvider.preloadMessage(conversationIdentifier, FetchType.FetchTypeNew, 14, null, msgCode);
            } else {
                messageDataProvider.preloadMessage(conversationIdentifier, FetchType.FetchTypeOld, 14, null, null);
            }
        }
        return messageDataProvider;
    }

    /**
     * Parses a chat URL's query into a conversation identity, starts the preload on the calling
     * thread and stashes the provider for recycleProviderFromBundle. Missing keys fall back to
     * targetId "", targetType "-1", bizType -1, entityType "", cvsType -1 and datasourceType "".
     */
    public static void asyncPreloadMessage(String url) {

        final IMessageDpProvider iMessageDpProvider = GlobalContainer.getInstance().get(IMessageDpProvider.class, TaoIdentifierProvider.getIdentifier(), "");
        if (iMessageDpProvider == null) {
            return;
        }
        Uri targetUri = Uri.parse(url);
        final Bundle bundle = MsgCenterUtils.getQueryParameterFromUri(targetUri);
        String targetId = ValueUtil.getString(bundle, bundle, "targetId", "");
        String targetType = ValueUtil.getString(bundle, bundle, "targetType", "-1");
        int bizType = ValueUtil.getInteger(bundle, bundle, "bizType", -1);
        String entityType = ValueUtil.getString(bundle, bundle, "entityType", "");
        int cvsType = ValueUtil.getInteger(bundle, bundle, "cvsType", -1);
        // Target type "7" is rewritten to "3" before the identifier is built, so both the provider
        // lookup and the map key use "3".
        if ("7".equals(targetType)) {
            targetType = "3";
        }
        String datasourcetype = ValueUtil.getString(bundle, bundle, "datasourceType", "");
        final ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain(targetType, targetId), cvsType, bizType, entityType);
        final MessageDataProvider messageDataProvider = iMessageDpProvider.getMessageDataProvider(conversationIdentifier, datasourcetype);
        if (messageDataProvider != null) {
            // The conversation comes from ConversationCacheManager rather than the URL, and it is
            // set before preloading starts.
            Conversation conversation = ConversationCacheManager.getInstance().getConversation(conversationIdentifier);
            messageDataProvider.setConversation(conversation);
            messageDataProvider.preloadMessage(conversationIdentifier, FetchType.FetchTypeOld, 14, null, null);
            // The provider is stashed only after preloadMessage has been called; a later put for
            // an equal key replaces it.
            preloadProviders.put(conversationIdentifier, messageDataProvider);
            MessageLog.e("messageUILoad", "--asyncPreloadMessage end --");
        }
        // Comparing as strings matches an int compare: bizType 11001 gives "11001" and triggers
        // the extra business-data preload, even when no provider was found.
        final String bizTypeNum = 11001 + "";
        if (TextUtils.equals(bizType + "", bizTypeNum)) {
            BcBizDataPreloadHelper.preloadBizData(targetId);
        }


    }
    /**
     * Preloads a chat with a fixed identity (target type "3", cvsType 0, bizType 11001, entity
     * "U", data source "im_bc"), taking only targetId from the URL query.
     */
    public static void asyncImBCPreloadMessage(String url) {

        final IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // Stops only when an account exists and is not logged in for "im_bc"; a null account lets
        // the preload go on.
        if(account != null && !account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")){
            MessageLog.e("messageUILoad", "--asyncImBCPreloadMessage is not login --");
            return;
        }
        final IMessageDpProvider iMessageDpProvider = GlobalContainer.getInstance().get(IMessageDpProvider.class, TaoIdentifierProvider.getIdentifier(), "");
        if (iMessageDpProvider == null) {
            return;
        }
        Uri targetUri = Uri.parse(url);
        final Bundle bundle = MsgCenterUtils.getQueryParameterFromUri(targetUri);
        String targetId = ValueUtil.getString(bundle, bundle, "targetId", "");
        final ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", targetId), 0, Integer.parseInt("11001"), "U");
        final MessageDataProvider messageDataProvider = iMessageDpProvider.getMessageDataProvider(conversationIdentifier, "im_bc");
        if (messageDataProvider != null) {
            Conversation conversation = ConversationCacheManager.getInstance().getConversation(conversationIdentifier);
            messageDataProvider.setConversation(conversation);
            messageDataProvider.preloadMessage(conversationIdentifier, FetchType.FetchTypeOld, 14, null, null);
            preloadProviders.put(conversationIdentifier, messageDataProvider);
            MessageLog.e("messageUILoad", "--asyncImBCPreloadMessage end --");
        }
        // Runs whether or not a provider was found; targetId is "" when the query lacks it.
        BcBizDataPreloadHelper.preloadBizData(targetId);

    }

    /**
     * Preloads a conversation addressed by msgTypeId, with target type "-1". cvsType, entity type
     * and data source come from CvsBizTypeMapper for the URL's bizType. Returns quietly when
     * msgTypeId is empty or no mapping exists.
     */
    public static void asyncImbaPreloadMessage(String url) {
        final IMessageDpProvider iMessageDpProvider = GlobalContainer.getInstance().get(IMessageDpProvider.class, TaoIdentifierProvider.getIdentifier(), "");
        if (iMessageDpProvider == null) {
            return;
        }
        Uri targetUri = Uri.parse(url);
        final Bundle bundle = MsgCenterUtils.getQueryParameterFromUri(targetUri);
        String msgId = ValueUtil.getString(bundle, bundle, "msgTypeId", "");
        if(TextUtils.isEmpty(msgId)) return ;
        int bizType = ValueUtil.getInteger(bundle, bundle, "bizType", -1);
        // bizType defaults to -1, so a URL without it asks the mapper for "-1"; a null result
        // aborts.
        CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizTypeAllowDegrade(bizType + "");
        if(types == null) {
            MessageLog.e("messageUILoad", "asyncImbaPreloadMessage  types  is null ");
            return ;
        }
        final ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("-1", msgId), types.cvsType, bizType, types.entityType);
        final MessageDataProvider messageDataProvider = iMessageDpProvider.getMessageDataProvider(conversationIdentifier, types.dataSourceType);
        if (messageDataProvider != null) {
            Conversation conversation = ConversationCacheManager.getInstance().getConversation(conversationIdentifier);
            messageDataProvider.setConversation(conversation);
            messageDataProvider.preloadMessage(conversationIdentifier, FetchType.FetchTypeOld, 14, null, null);
            preloadProviders.put(conversationIdentifier, messageDataProvider);
        }


    }

    /**
     * Preloads the "im_bc" chat for a detail-page intent, using the same fixed identity as
     * asyncImBCPreloadMessage. Returns early on a null intent, null extras or a not-logged-in
     * account.
     */
    public static void asyncFromDetailPreloadMessage(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        final IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if(account != null && !account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")){
            MessageLog.e("messageUILoad", "--asyncFromDetailPreloadMessage is not login --");
            return;
        }
        // The target id comes from "to_user", falling back to WXConstantsOut.TARGETID when that is
        // null or empty.
        String targetId = bundle.getString("to_user");
        if (android.text.TextUtils.isEmpty(targetId))
            targetId = bundle.getString(WXConstantsOut.TARGETID);
        // A non-empty id that is not a group account gets the "cntaobao" prefix, e.g. "abc"
        // becomes "cntaobaoabc"; an id that is still null or empty is passed on unchanged.
        if (!android.text.TextUtils.isEmpty(targetId) && !AccountUtils.isAliGroupAccount(targetId))
            targetId = "cntaobao" + targetId;
        final IMessageDpProvider iMessageDpProvider = GlobalContainer.getInstance().get(IMessageDpProvider.class, TaoIdentifierProvider.getIdentifier(), "");
        if (iMessageDpProvider == null) {
            return;
        }
        final ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", targetId), 0, Integer.parseInt("11001"), "U");
        final MessageDataProvider messageDataProvider = iMessageDpProvider.getMessageDataProvider(conversationIdentifier, "im_bc");
        if (messageDataProvider != null) {
            Conversation conversation = ConversationCacheManager.getInstance().getConversation(conversationIdentifier);
            messageDataProvider.setConversation(conversation);
            messageDataProvider.preloadMessage(conversationIdentifier, FetchType.FetchTypeOld, 14, null, null);
            preloadProviders.put(conversationIdentifier, messageDataProvider);
            MessageLog.e("messageUILoad", "--asyncFromDetailPreloadMessage end --");
        }
        BcBizDataPreloadHelper.preloadBizData(targetId);
    }

    /**
     * Schedules asyncPreloadMessage only for URLs starting with the fixed chat-page prefix; other
     * URLs, null and empty strings do nothing. The work runs on ThreadPoolManager, so the caller
     * is not blocked.
     */
    public static void pushPreloadMessage(final String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://shortlink.example/n/im/dynamic/chat.html")) {
                MessageLog.e("messageUILoad", "-push preloadMessage " + url);
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessagePreLoadHelper.asyncPreloadMessage(url);

                        // Template sync starts after the preload call returns, inside the same
                        // background task.
                        TemplateSyncManager.getInstance().init();
                    }


                });
            }
        }
    }

    /**
     * Drops every stashed provider, so later recycleProviderFromBundle calls build fresh ones.
     */
    public static void clearCache(){
        preloadProviders.clear();
    }

    /**
     * A ConcurrentHashMap because pushPreloadMessage fills it from a pool thread while other
     * methods remove from it. Entries stay until they are recycled or cleared.
     */
    public static Map<ConversationIdentifier, MessageDataProvider> preloadProviders = new ConcurrentHashMap<>(2);
}
