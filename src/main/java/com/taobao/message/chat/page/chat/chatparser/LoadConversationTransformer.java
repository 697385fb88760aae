/*
 * Resolves the Conversation for a chat page inside an RxJava chain, as an ObservableTransformer
 * that fills in and re-emits the same ChatIntentContext object. apply validates the context and
 * picks one of three loaders by dataSourceType. Each loader first checks the per-identifier
 * ConversationCacheManager. On a miss it queries RxConversationService, sometimes zipped with a
 * time-limited RxProfileService lookup, and caches the first conversation returned. Loaders write
 * conversation, profile, contactId and, on some paths, targetId, targetNick, bizType, entityType
 * and dataSourceType. After a loader emits, a still-null conversation fails the stream. Cache hits
 * and the default loader also attach UpdateProfileConsumer for a delayed profile refresh.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.util.RxUtil;
import com.taobao.message.datasdk.facade.bc.splitflow.ConversationIdFetcher;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.utils.ExtraUtils;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 根据参数模型加载Conversation
 * 输入：
 * targetType
 * targetId
 * bizType
 * dataSourceType
 * entityType
 * 输出：
 * Conversation
 */
public class LoadConversationTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext>{
    private static final String TAG = "LoadConTransformer";

    /**
     * Every context goes through flatMap, so each upstream item gets its own loader observable.
     * The two doOnNext steps run after whichever loader emitted.
     */
    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.flatMap((Function<ChatIntentContext, ObservableSource<ChatIntentContext>>) chatIntentContext -> {
            // A context whose conversation is already set skips validation, loading and the timing
            // entry. It still passes the null check and UpdateParamsFromConversationConsumer
            // below.
            if(chatIntentContext.conversation != null){
                return Observable.just(chatIntentContext);
            }
            // The checks run in a fixed order and only the first failing one is reported. For
            // example, a context with bizType -1 and an empty entityType fails with the bizType
            // message. A bizType of 0 passes here; some loaders map it to "-1" later.
            if(chatIntentContext.bizType == -1){
                return Observable.error(new IllegalStateException("loadConversation bizType is invalid"));
            }else if(TextUtils.isEmpty(chatIntentContext.entityType)){
                return Observable.error(new IllegalStateException("loadConversation entityType is invalid"));
            }else if(TextUtils.isEmpty(chatIntentContext.targetType)){
                return Observable.error(new IllegalStateException("loadConversation targetType is invalid"));
            }else if(TextUtils.isEmpty(chatIntentContext.dataSourceType)){
                return Observable.error(new IllegalStateException("loadConversation dataSourceType is invalid"));
            }
            // The uptime is stored only after validation passes, so a rejected context never gets
            // this entry.
            chatIntentContext.contextMap.put("startLoadConversationTime", SystemClock.uptimeMillis());

            // "im_bc" goes to the BC loader, "imba" to the conversation-plus-profile loader, and
            // any other non-empty value to the plain loader.
            if("im_bc".equals(chatIntentContext.dataSourceType)){
                return getBCConversation(chatIntentContext);
            }else if("imba".equals(chatIntentContext.dataSourceType)){
                return getConversationAndProfile(chatIntentContext);
            }
            return getConversation(chatIntentContext);
        }).doOnNext(chatIntentContext -> {
            // Loaders emit the context even when the service returned no conversation. This check
            // turns that case into a stream error, so UpdateParamsFromConversationConsumer only
            // ever sees a non-null conversation.
            if(chatIntentContext.conversation == null){
                throw new InvalidParameterException("load conversation node fail");
            }}).doOnNext(new UpdateParamsFromConversationConsumer());
    }

    private static ObservableSource<ChatIntentContext> getConversation(final ChatIntentContext chatIntentContext) {
        // bizType is turned into its decimal string to form the key; for example 7 becomes "7".
        // The same key is used for the cache lookup and for the service query.
        ConversationIdentifier cidentifier = new ConversationIdentifier(Target.obtain(chatIntentContext.targetType, chatIntentContext.targetId), ""+chatIntentContext.bizType, chatIntentContext.entityType);
        Conversation cons = ConversationCacheManager.getInstance(chatIntentContext.identifier).getConversation(cidentifier);
        if(cons != null){
            // On a cache hit, contactId is left as it was. It is only set on the service path
            // below.
            chatIntentContext.conversation = cons;
            return Observable.just(chatIntentContext).doOnNext(new UpdateProfileConsumer());
        }else{
            final Map<String,Object> option = new HashMap<>();
            // needComposeData is passed to the conversation service as an option on every service
            // query in this class.
            option.put("needComposeData", true);
           return RxService.get(RxConversationService.class,chatIntentContext.identifier,chatIntentContext.dataSourceType).listConversationByIdentifiers(Collections.singletonList(cidentifier),option).map(conversations->{
                // An empty or null list leaves conversation null, and the check in apply then
                // fails the stream. Only the first element is kept and cached.
                if(conversations != null && conversations.size()>0){
                    chatIntentContext.contactId = chatIntentContext.targetId;
                    chatIntentContext.conversation = conversations.get(0);
                    ConversationCacheManager.getInstance(chatIntentContext.identifier).putConversations(Arrays.asList(chatIntentContext.conversation));
                }
                return chatIntentContext;
            }).doOnNext(new UpdateProfileConsumer());
        }
    }

    private static ObservableSource<ChatIntentContext> getConversationAndProfile(final ChatIntentContext chatIntentContext) {
        ConversationIdentifier cidentifier = new ConversationIdentifier(Target.obtain(chatIntentContext.targetType, chatIntentContext.targetId), ""+chatIntentContext.bizType, chatIntentContext.entityType);
        Conversation cons = ConversationCacheManager.getInstance(chatIntentContext.identifier).getConversation(cidentifier);
        if(cons != null){
            // On a cache hit, the profile is built from the cached conversation's view map rather
            // than fetched.
            chatIntentContext.profile = buildProfile(cons, chatIntentContext);
            chatIntentContext.conversation = cons;
            return Observable.just(chatIntentContext).doOnNext(new UpdateProfileConsumer());
        }else{
            final long start = System.currentTimeMillis();
            ProfileParam param = new ProfileParam(Target.obtain(chatIntentContext.targetType,chatIntentContext.targetId));

            // A bizType of 0 is sent as "-1" and any other value as its decimal string. For
            // example, 0 gives "-1" and 11 gives "11".
            param.setBizType(chatIntentContext.bizType==0?"-1"+"":chatIntentContext.bizType+"");
            // The profile lookup is limited to 1000 ms. A timeout or any other error is replaced
            // by an empty list, so the zip below still gets a value and goes on with no profile.
            Observable<List<Profile>> profileObservable = RxService.get(RxProfileService.class,chatIntentContext.identifier,chatIntentContext.dataSourceType).listProfile(Collections.singletonList(param), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL).timeout(1000, TimeUnit.MILLISECONDS).doOnNext(
                    profiles -> {
                        MessageLog.e("MSGPerf-Profile",System.currentTimeMillis()-start);
                    }
            ).onErrorResumeNext((Function<Throwable, ObservableSource<? extends List<Profile>>>) throwable -> Observable.just(Collections.emptyList()));

            final Map<String,Object> option = new HashMap<>();
            option.put("needComposeData", true);

            //profileObservable 不能直接失败，否则zip会导致整个失败
            return Observable.zip(RxService.get(RxConversationService.class,chatIntentContext.identifier,chatIntentContext.dataSourceType).listConversationByIdentifiers(Collections.singletonList(cidentifier),option), profileObservable, new BiFunction<List<Conversation>, List<Profile>, ChatIntentContext>() {
                @Override
                public ChatIntentContext apply(List<Conversation> conversations, List<Profile> profiles) throws Exception {
                    // The profile is applied only when a conversation came back. With no
                    // conversation, the profile result is dropped and the context goes on with a
                    // null conversation.
                    if(conversations != null && conversations.size()>0) {
                        MessageLog.e("messageUILoad", "end load conv");
                        if (profiles != null && profiles != null && profiles.size() > 0) {
                            Profile profile = profiles.get(0);
                            if (profile != null) {
                                chatIntentContext.profile = profile;
                                if(!TextUtils.isEmpty(profile.getBizType())){
                                    // A non-empty profile bizType replaces the context's bizType.
                                    // The mapper then derives entityType and dataSourceType from
                                    // it. When it returns null, those two fields keep their
                                    // validated values.
                                    chatIntentContext.bizType = Integer.valueOf(profile.getBizType());

                                    ICvsBizTypeMapperProvider.Types type = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(chatIntentContext.bizType +"");
                                    if(type != null){
                                        chatIntentContext.entityType = type.entityType;
                                        chatIntentContext.dataSourceType = type.dataSourceType;
                                    }
                                }
                            }
                        }
                        chatIntentContext.conversation = conversations.get(0);
                        ConversationCacheManager.getInstance(chatIntentContext.identifier).putConversations(Arrays.asList(chatIntentContext.conversation));
                    }
                    return chatIntentContext;
                }
            });

        }
    }

    /**
     * With a ccode, the conversation is looked up in the cache by ccode and fetched by ccode on a
     * miss. Without one, lookup falls back to the target-based identifier.
     */
    private static ObservableSource<ChatIntentContext> getBCConversation(final ChatIntentContext chatIntentContext) {

        if(!TextUtils.isEmpty(chatIntentContext.ccode)){
            Conversation conversation = ConversationCacheManager.getInstance(chatIntentContext.identifier).getConversation(chatIntentContext.ccode);
            if(conversation != null) {
                Profile profile = buildProfile(conversation, chatIntentContext);
                chatIntentContext.conversation = conversation;
                chatIntentContext.profile = profile;
                // On a ccode cache hit, contactId and targetId are both overwritten with the
                // cached conversation's target id, even if the intent supplied a different
                // targetId.
                chatIntentContext.contactId = conversation.getConversationIdentifier().getTarget().getTargetId();
                // A nick from the intent is kept. Otherwise the conversation's user nick is tried,
                // then ExtraUtils.getImPassNick. The nick may stay empty, which is only logged.
                if (TextUtils.isEmpty(chatIntentContext.targetNick)) {
                    chatIntentContext.targetNick = NewConversationExtUtil.getUserNick(conversation);
                    if (TextUtils.isEmpty(chatIntentContext.targetNick)) {
                        MessageLog.e("ChatIntentParser", " getBCConversation targetNick is null ");
                        chatIntentContext.targetNick = ExtraUtils.getImPassNick(chatIntentContext.identifier, conversation);
                        if (TextUtils.isEmpty(chatIntentContext.targetNick)) {
                            MessageLog.e("ChatIntentParser", "  targetNick is null ");
                        }
                    }
                }
                chatIntentContext.targetId = conversation.getConversationIdentifier().getTarget().getTargetId();

                return Observable.just(chatIntentContext).doOnNext(new UpdateProfileConsumer());
            }else{
                MessageLog.e("ChatIntentParser", "getBCConversation getCacheConversation is null "+chatIntentContext.ccode);
                return getBcProfileAndConversationByCCode(chatIntentContext);
            }
        }else{
            return getBcProfileAndConversation(chatIntentContext);
        }

    }

    private static ObservableSource<ChatIntentContext> getBcProfileAndConversation(final ChatIntentContext chatIntentContext) {
        ConversationIdentifier cidentifier = null;
        Conversation cons = null;
        boolean isSC = false;
        // isSC is set when a nick is given but no target id. The service identifier then keeps the
        // empty target id, while the cache key uses the nick in the target id slot.
        if(!TextUtils.isEmpty(chatIntentContext.targetNick) && TextUtils.isEmpty(chatIntentContext.targetId)){
            isSC = true;
            cidentifier = new ConversationIdentifier(Target.obtain(chatIntentContext.targetType, chatIntentContext.targetId), ""+chatIntentContext.bizType, chatIntentContext.entityType);
            // without a target id the cached conversation is looked up by the nick
            ConversationIdentifier nickIdentifier = new ConversationIdentifier(Target.obtain(chatIntentContext.targetType, chatIntentContext.targetNick), ""+chatIntentContext.bizType, chatIntentContext.entityType);
            cons = ConversationCacheManager.getInstance(chatIntentContext.identifier).getConversation(nickIdentifier);
        }else{
            cidentifier = new ConversationIdentifier(Target.obtain(chatIntentContext.targetType, chatIntentContext.targetId), ""+chatIntentContext.bizType, chatIntentContext.entityType);
            cons = ConversationCacheManager.getInstance(chatIntentContext.identifier).getConversation(cidentifier);
        }

        if(cons != null){
            // buildProfile takes the profile target from the context's targetType and targetId,
            // not from the cached conversation.
            Profile profile = buildProfile(cons, chatIntentContext);
            chatIntentContext.conversation = cons;
            chatIntentContext.profile = profile;
            // The contact id comes from the userId in the cached conversation's profileExt view
            // data. If that map is missing, getExtInfo is null and the contact id is left as is.
            if (profile.getExtInfo() != null) {
                chatIntentContext.contactId = (String) profile.getExtInfo().get("userId");
            }
            return Observable.just(chatIntentContext).doOnNext(new UpdateProfileConsumer());
        }else{
            // value is one shared JSON object. When both a nick (isSC) and a sceneParam are
            // present, the second put overwrites createConversationCtx with JSON holding both
            // keys. For example, nick "a" and sceneParam "s" give
            // {"othersNick":["a"],"sceneParam":"s"}.
            JSONObject value = new JSONObject();
            // The create context map is created on demand so the puts below always have a map to
            // write into.
            if (cidentifier.getCreateContext() == null){
                cidentifier.setCreateContext(new HashMap<>());
            }

            if(isSC){
                JSONArray array = new JSONArray();
                array.add(chatIntentContext.targetNick);
                try {
                    value.put("othersNick", array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cidentifier.getCreateContext().put("createConversationCtx", value.toJSONString());
            }
            if (!TextUtils.isEmpty(chatIntentContext.sceneParam)) {
                value.put("sceneParam", chatIntentContext.sceneParam);
                cidentifier.getCreateContext().put("createConversationCtx", value.toJSONString());
                MessageLog.e("LoadConTransformer", "create conversation scene is " + value.toJSONString());
            }

            final long start = System.currentTimeMillis();
            // For "im_bc", the profile target id is passed through
            // ConversationIdFetcher.fetchConversationId; otherwise targetId is used as is. Only
            // the BC loader calls this method, and it is reached only for "im_bc".
            ProfileParam param = new ProfileParam(Target.obtain(chatIntentContext.targetType, "im_bc".equals(chatIntentContext.dataSourceType)?ConversationIdFetcher.fetchConversationId(chatIntentContext.targetId):chatIntentContext.targetId));
            // Unlike the imba loader, bizType 0 is sent here as "0", not mapped to "-1".
            param.setBizType(chatIntentContext.bizType+"");

            Map<String,Object> extinfo = new HashMap<>();
            extinfo.put("userNick",chatIntentContext.targetNick);
            param.setExtInfo(extinfo);
            // This profile lookup allows 2000 ms, twice the other loaders. Errors and timeouts
            // again turn into an empty list, so the zip is not failed.
            Observable<List<Profile>> profileObservable = RxService.get(RxProfileService.class, chatIntentContext.identifier,chatIntentContext.dataSourceType).listProfile(Collections.singletonList(param), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL).timeout(2000, TimeUnit.MILLISECONDS).doOnNext(profiles -> {
                MessageLog.e("MSGPerf-Profile", System.currentTimeMillis() - start);
            }).onErrorResumeNext((Function<Throwable, ObservableSource<? extends List<Profile>>>) throwable -> Observable.just(Collections.emptyList()));
            // A final copy is needed because cidentifier is reassigned above and the lambda must
            // capture an effectively final variable.
            final ConversationIdentifier finalCidentifier = cidentifier;
            final Map<String, Object> option = new HashMap<>();
            option.put("needComposeData", true);
            //profileObservable 不能直接失败，否则zip会导致整个失败
            return Observable.zip(
                    RxService.get(RxConversationService.class, chatIntentContext.identifier,chatIntentContext.dataSourceType).listConversationByIdentifiers(Collections.singletonList(finalCidentifier), option)
            , profileObservable, (conversations, profiles) -> {
                if(conversations != null && conversations.size()>0) {
                    MessageLog.e("messageUILoad", "end load conv");
                    // A returned profile replaces the context profile, and its extInfo "userId"
                    // becomes contactId. Unlike the cache-hit path, extInfo is not null-checked
                    // before the read.
                    if (profiles != null && profiles != null && profiles.size() > 0) {
                        Profile profile = profiles.get(0);
                        chatIntentContext.profile = profile;
                        chatIntentContext.contactId = (String) profile.getExtInfo().get("userId");
                    }
                    // No profile or an empty profile list still sets the conversation, so the
                    // stream continues without profile data.
                    chatIntentContext.conversation = conversations.get(0);
                    MessageLog.e("loadConversation", " ---> " + chatIntentContext.conversation);
                    ConversationCacheManager.getInstance(chatIntentContext.identifier).putConversations(Arrays.asList(chatIntentContext.conversation));
                }
                return chatIntentContext;
            });

        }
    }

    private static ObservableSource<ChatIntentContext> getBcProfileAndConversationByCCode(final ChatIntentContext chatIntentContext) {
        final long start = System.currentTimeMillis();
        // The profile target is built from the intent's targetId, before targetId is overwritten
        // from the loaded conversation below.
        ProfileParam param = new ProfileParam(Target.obtain(chatIntentContext.targetType, "im_bc".equals(chatIntentContext.dataSourceType)?ConversationIdFetcher.fetchConversationId(chatIntentContext.targetId):chatIntentContext.targetId));
        // This ccode lookup always sends the fixed bizType "11001", whatever the context's bizType
        // holds.
        param.setBizType("11001");

        Map<String,Object> extinfo = new HashMap<>();
        extinfo.put("userNick",chatIntentContext.targetNick);
        param.setExtInfo(extinfo);
        Observable<List<Profile>> profileObservable = RxService.get(RxProfileService.class, chatIntentContext.identifier,chatIntentContext.dataSourceType).listProfile(Collections.singletonList(param), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL).timeout(1000, TimeUnit.MILLISECONDS).doOnNext(profiles -> {
            MessageLog.e("MSGPerf-Profile", System.currentTimeMillis() - start);
        }).onErrorResumeNext((Function<Throwable, ObservableSource<? extends List<Profile>>>) throwable -> Observable.just(Collections.emptyList()));
        // The already error-safe profile stream is further wrapped by
        // RxUtil.notDirectCompleteWrapper, with an empty list passed as the fallback value.
        profileObservable = RxUtil.notDirectCompleteWrapper(profileObservable, Collections.emptyList());
        final Map<String, Object> option = new HashMap<>();
        option.put("needComposeData", true);
        //profileObservable 不能直接失败，否则zip会导致整个失败
        return Observable.zip(
                RxService.get(RxConversationService.class, chatIntentContext.identifier,chatIntentContext.dataSourceType).listConversationByCCodes(Collections.singletonList(chatIntentContext.ccode), option)
                , profileObservable, (conversations, profiles) -> {
                    if(conversations != null && conversations.size()>0) {
                        MessageLog.e("messageUILoad", "end load conv");
                        if (profiles != null && profiles != null && profiles.size() > 0) {
                            Profile profile = profiles.get(0);
                            chatIntentContext.profile = profile;
                            chatIntentContext.contactId = (String) profile.getExtInfo().get("userId");
                        }
                        chatIntentContext.conversation = conversations.get(0);
                        // After loading by ccode, targetNick always comes from
                        // ExtraUtils.getImPassNick and targetId from the conversation, replacing
                        // any intent values.
                        chatIntentContext.targetNick = ExtraUtils.getImPassNick(chatIntentContext.identifier,chatIntentContext.conversation);
                        chatIntentContext.targetId = chatIntentContext.conversation.getConversationIdentifier().getTarget().getTargetId();

                        ConversationCacheManager.getInstance(chatIntentContext.identifier).putConversations(Arrays.asList(chatIntentContext.conversation));
                    }
                    return chatIntentContext;
                });
    }

    /**
     * Builds a profile locally from the conversation's view map: display name, avatar, and the raw
     * "profileExt" map as extInfo. The target comes from the context and the bizType from the
     * conversation identifier's string.
     */
    private static Profile buildProfile(Conversation conversation, ChatIntentContext chatIntentContext) {
        Profile profile = new Profile();
        profile.setDisplayName(ValueUtil.getString(conversation.getViewMap(),"displayName"));
        profile.setAvatarURL(ValueUtil.getString(conversation.getViewMap(),"avatarURL"));
        Target target = Target.obtain(chatIntentContext.targetType, chatIntentContext.targetId);

        profile.setTarget(target);
        profile.setBizType(conversation.getConversationIdentifier().getBizType()+"");
        // If the view map has no "profileExt", extInfo is null. The cache-hit path in
        // getBcProfileAndConversation guards for that case.
        profile.setExtInfo((Map<String, Object>) conversation.getViewMap().get("profileExt"));
        return profile;
    }


    /**
     * Used as a doOnNext side effect. It never changes the context or delays the emitted item; it
     * only schedules a background profile fetch.
     */
    static class UpdateProfileConsumer implements Consumer<ChatIntentContext>{

        private UpdateProfileConsumer() {}

        @Override
        public void accept(final ChatIntentContext chatIntentContext) throws Exception {
            // The business config "updateProfile" defaults to "1". Only the exact value "0" turns
            // the refresh off.
            if ("0".equals(ConfigCenterManager.getBusinessConfig("updateProfile", "1"))) {
                return;
            }
            // Only the entity types "U", "UU" and "PU" trigger a refresh. Any other entity type
            // returns without doing anything.
            if("U".equals(chatIntentContext.entityType)||"UU".equals(chatIntentContext.entityType) ||"PU".equals(chatIntentContext.entityType)){
                ProfileParam param = new ProfileParam(Target.obtain(chatIntentContext.targetType,chatIntentContext.targetId));
                Map<String,Object> extinfo = new HashMap<>();
                extinfo.put("userNick",chatIntentContext.targetNick);
                param.setExtInfo(extinfo);
                // bizType 0 is mapped to "-1" as a fallback. This string is used only when the
                // context has no conversation or no identifier; otherwise the conversation's own
                // bizType wins.
                String bizType = chatIntentContext.bizType==0?"-1"+"":chatIntentContext.bizType+"";
                if(chatIntentContext.conversation != null && chatIntentContext.conversation.getConversationIdentifier() != null){
                    bizType = chatIntentContext.conversation.getConversationIdentifier().getBizType();
                }
                param.setBizType(bizType);
                // The fetch starts two seconds later on RxJava's timer scheduler, and its
                // subscription is not kept. The returned profiles are only logged and never
                // written back to the context; errors are logged and swallowed.
                Observable.timer(2, TimeUnit.SECONDS).flatMap((Function<Long, ObservableSource<List<Profile>>>) aLong -> RxService.get(RxProfileService.class,chatIntentContext.identifier,chatIntentContext.dataSourceType).listProfile(Collections.singletonList(param),FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)).subscribe(profiles -> {
                    MessageLog.e("ChatIntentParser","profile refresh");
                },throwable->{
                    MessageLog.e("ChatIntentParser",throwable.toString());
                });
            }

        }
    }
}
