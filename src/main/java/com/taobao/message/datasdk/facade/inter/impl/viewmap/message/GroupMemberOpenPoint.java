/*
 * Fills each message's view map with the group member data of its sender, so group messages can
 * show the member's name, avatar, role tag and quoted-sender name. handle resolves each message's
 * conversation code to an identifier and splits group messages from the rest. It passes the
 * non-group messages straight through. For each group conversation it fetches the referenced
 * members through listGroupMembers, and setMessageViewMap writes their data into the messages. A
 * shared counter across those fetches decides when the caller's callback gets onComplete;
 * putBizMap feeds the per-conversation biz types that the show-name rule reads.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.datasdk.facade.util.DecorateHeadViewMapUtil;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * add group member data viewmap
 */
public class GroupMemberOpenPoint implements IMessageViewMapOpenPoint {
    private static final String TAG = "GroupMemberOpenPoint";
    private static final String DEFAULT_ROLE_TAG_CONFIG = "[{\"role\": \"1\", \"name\": \"管理员\", \"tagcr\": \"#ffffff\", \"taglcr\": \"#ffb200\", \"tagrcr\": \"#ff8400\"}," +
        " {\"role\": \"4\", \"name\": \"超级管理员\", \"tagcr\": \"#ffffff\", \"taglcr\": \"#ffb200\", \"tagrcr\": \"#ff8400\"}," +
        " {\"role\": \"2\", \"name\": \"群主\", \"tagcr\": \"#ffffff\", \"taglcr\": \"#ff9000\", \"tagrcr\": \"#ff5000\"}]";
    /**
     * context
     */
    private String identifier;
    /**
     * identifier and type select the data SDK facade and the conversation identifier cache; userId
     * and accountType identify the current account, whose own messages get the show-name rule in
     * setMessageViewMap.
     */
    private String type;
    private String userId;
    private String accountType;
    /**
     * Role tag mappings keyed by group role, filled once by initRoleTagConfig and read when a
     * member has no amp_tag.
     */
    private Map<String, RoleTagMapping> roleTagConfigMap = new HashMap<>();
    /**
     * Set after the first initRoleTagConfig call even if parsing failed, so the config is never
     * read a second time.
     */
    private boolean isInitConfig = false;
    /**
     * Conversation code to biz type, filled only through putBizMap; a code that was never put
     * gives null, which fails the show-name check.
     */
    private Map<String, String> groupBizMap = new HashMap<>();
    /**
     * Null until the first checkSupportShowNameBizTypeGroup call; after
     * getSupportShowNameBizTypeGroup it is at least an empty list, so the config is loaded only
     * once.
     */
    private List<String> supportShowNameGroupBizTypeList;

    /**
     * Keeps only context values; the services are looked up lazily on the first handle call.
     */
    public GroupMemberOpenPoint(String identifier, String type, String userId, String accountType){
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.accountType = accountType;
    }

    /**
     * Provide group member display name
     * @param groupMessage
     * @return
     */
    private String getGroupMemberName(GroupMember groupMessage){
        return groupMessage.getDisplayName();
    }

    /**
     * group service
     */
    private IGroupServiceFacade groupService;

    /**
     * group member service
     */
    private IGroupMemberServiceFacade groupMemberService;

    /**
     * Returns false without calling the callback when either service is unavailable; true means
     * results arrive later through callback, possibly as several onData calls followed by one
     * onComplete.
     */
    @Override
    public boolean handle(final List<Message> messages, Map<String, Object> ext, final DataCallback<List<Message>> callback) {
        // Services are cached in fields, so a successful lookup is reused by later calls and a
        // failed one is retried on the next call.
        if(groupService == null){
            groupService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getGroupService();
            if(groupService == null){
                return false;
            }
        }

        if(groupMemberService == null){
            groupMemberService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getGroupMemberService();
            if(groupMemberService == null){
                return false;
            }
        }
        // Codes are collected in message order and may repeat; the cache resolves them to
        // identifiers in one asynchronous call.
        List<String> conversationCodes = new ArrayList<>();
        for(Message message : messages){
            conversationCodes.add(message.getConversationCode());
        }
        // All splitting and member lookup happens inside this callback, after the identifiers are
        // known.
        ConversationIdentifierCcodeMemCache.getInstance(identifier, type).getConversationIdentifiers(
                conversationCodes, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<String, ConversationIdentifier>>() {
                    @Override
                    public void onData(Map<String, ConversationIdentifier> data) {
                        /**
                         * group message and single message split
                         */
                        List<Message> groupMessage = new ArrayList<Message>();
                        List<Message> singleMessage = new ArrayList<Message>();
                        for(Message message : messages){
                            ConversationIdentifier conversationIdentifier = data.get(message.getConversationCode());
                            // A message whose code did not resolve falls into neither list; it is
                            // delivered only if the batch has no group message at all.
                            if(conversationIdentifier == null){
                                continue;
                            }
                            if(TextUtils.equals("G", conversationIdentifier.getEntityType())){
                                groupMessage.add(message);
                            }else{
                                singleMessage.add(message);
                            }
                        }
                        // With no group message the original list, including unresolved messages,
                        // goes out unchanged and the batch completes at once.
                        if(CollectionUtil.isEmpty(groupMessage)){
                            /**
                             * no group message
                             */
                            callback.onData(messages);
                            callback.onComplete();
                        }else {
                            /**
                             *  single message
                             */
                            if(!CollectionUtil.isEmpty(singleMessage)){
                                // Non-group messages are delivered first and get no member data;
                                // onComplete is left to the group fetches.
                                callback.onData(singleMessage);
                            }

                            // Both maps are keyed by conversation code, so one member fetch covers
                            // all messages of that group.
                            Map<String, List<Target>> groupSenderMap = new HashMap<>();
                            Map<String, List<Message>> groupMessageMap = new HashMap<>();

                            // This loop runs over groupMessage only, so single-chat messages are
                            // delivered once above and are not looked up as members.
                            for(Message message : groupMessage){
                                List<Target> sender = groupSenderMap.get(message.getConversationCode());
                                List<Message> mesages = groupMessageMap.get(message.getConversationCode());
                                if(sender == null){
                                    sender = new ArrayList<>();
                                    groupSenderMap.put(message.getConversationCode(), sender);
                                }
                                if(mesages == null){
                                    mesages = new ArrayList<>();
                                    groupMessageMap.put(message.getConversationCode(), mesages);
                                }
                                sender.add(message.getSender());
                                // For a text message (type 101) with a valid quote, the quoted
                                // sender is also fetched under target type "3", so
                                // setMessageViewMap can fill quoteDisplayName.
                                if (message.getMsgType() == 101 && message.getOriginalData() != null){
                                    TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
                                    if (textMsgBody.getQt() != null && textMsgBody.getQt().checkIsValid()){
                                        sender.add(Target.obtain("3", textMsgBody.getQt().getSender()));
                                    }
                                }
                                mesages.add(message);
                            }

                            /**
                             * callcount
                             */
                            final AtomicInteger callInteger = new AtomicInteger(0);
                            // One fetch per distinct conversation; for example three group
                            // messages in two conversations give loopSize 2, and onComplete fires
                            // when the second fetch completes.
                            final int loopSize = groupSenderMap.size();

                            for(Map.Entry<String, List<Target>> entry : groupSenderMap.entrySet()) {
                                String conversationCode = entry.getKey();
                                Set<Target> targetSet = new HashSet<Target>(entry.getValue());
                                List<Message> msgs = groupMessageMap.get(conversationCode);
                                // Every code in groupSenderMap came from a message that had an
                                // identifier in data, so this lookup is expected to be non-null.
                                Target groupTarget = data.get(conversationCode).getTarget();
                                // The HashSet drops repeated senders, so a member who sent several
                                // messages is requested once.
                                listGroupMembers(groupTarget, new ArrayList<Target>(targetSet), msgs, callback, callInteger, loopSize);

                            }

                        }
                    }

                    // Left empty because completion is signalled by the per-group fetches, not by
                    // the identifier lookup.
                    @Override
                    public void onComplete() {

                    }

                    // An identifier lookup failure is forwarded and no group fetch starts.
                    @Override
                    public void onError(String errorCode, String errorMessage, Object postData) {
                        callback.onError(errorCode, errorMessage, postData);
                    }
                });
        // Returns before any data is delivered; the work continues in the callbacks above.
        return true;
    }

    /**
     * list group members for the given targets
     * @param groupTarget
     * @param targetList
     * @param messages
     * @param progressCallback
     */
    private void listGroupMembers(Target groupTarget,
                                  final List<Target> targetList,
                                  final List<Message> messages,
                                  final DataCallback<List<Message>> progressCallback,
                                  final AtomicInteger callInteger,
                                  final int loopSize){
        // The copy is only tested for emptiness; the service receives its own new list built from
        // targetList.
        final List<Target> tmpTargetList = new ArrayList<>();
        tmpTargetList.addAll(targetList);

        // An empty target list skips the fetch but still delivers the messages and counts the
        // batch, so the overall onComplete is not held back.
        if(!CollectionUtil.isEmpty(tmpTargetList)) {
            // REMOTE_WHILE_INVALID_LOCAL tells the service how to choose between locally stored
            // and remotely fetched members.
            groupMemberService.listGroupMembersWithMemberIds(groupTarget, new ArrayList<>(targetList),
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> groupMembers) {
                        /**
                         * set viewmap for each message
                         */
                        if(groupMembers == null || CollectionUtil.isEmpty(groupMembers)){

                        }else {
                            // Writes into the same Message objects that onComplete later delivers,
                            // so the view map must be filled before completion.
                            setMessageViewMap(messages, groupMembers);
                        }
                    }

                    // Messages are delivered here whether or not any members were found, then the
                    // shared counter is advanced.
                    @Override
                    public void onComplete() {
                        progressCallback.onData(messages);
                        process();
                    }

                    // incrementAndGet gives each finished batch a unique count, so exactly one
                    // batch sees count == loopSize and signals onComplete.
                    private void process(){
                        int count = callInteger.incrementAndGet();
                        if(count == loopSize){
                            progressCallback.onComplete();
                        }
                    }

                    // The error is forwarded without delivering this batch's messages or advancing
                    // the counter.
                    @Override
                    public void onError(String errorCode, String errorMessage, Object postData) {
                        progressCallback.onError(errorCode, errorMessage, postData);
                    }
                });
        }else{
            progressCallback.onData(messages);
            int count = callInteger.incrementAndGet();
            if(count == loopSize){
                progressCallback.onComplete();
            }
        }
    }

    /**
     * Set Up View Map for Message
     * @param messages
     * @param groupMembers
     */
    private void setMessageViewMap(List<Message> messages, List<GroupMember> groupMembers){
        // The role tag config is read on the first call that finds members, not at construction.
        if(!isInitConfig){
            initRoleTagConfig();
            isInitConfig = true;
        }
        // Every message is compared with every member; the sender match and the quote match below
        // are checked independently.
        for(Message message : messages){
            for(GroupMember groupMember : groupMembers){
                // A member matches only when both its id and account type equal the sender's, so
                // the same id under another account type is not applied.
                if(TextUtils.equals(message.getSender().getTargetId(),groupMember.getTargetId())
                    && TextUtils.equals(message.getSender().getTargetType(), groupMember.getAccountType())) {
                    if(message.getViewMap() == null){
                        message.setViewMap(new HashMap<String,Serializable>());
                    }
                    /**
                     * set group nick
                     */
                    String groupDisplayName = getGroupMemberName(groupMember);
                    // group_nick stores the nickname but is guarded by the display name, so a
                    // member with an empty display name gets neither value.
                    if(!TextUtils.isEmpty(groupDisplayName)) {
                        message.getViewMap().put("group_nick", groupMember.getNickName());
                    }
                    // overwrite displayName unless both bizType and displayName are already set
                    if((!message.getViewMap().containsKey("bizType") || !message.getViewMap().containsKey("displayName")) && !TextUtils.isEmpty(groupDisplayName)) {
                        message.getViewMap().put("displayName", groupDisplayName);
                    }

                    // Marks that member data has been applied to this message.
                    message.getViewMap().put("profile_data_load_flag", true);

                    // An avatar already in the view map is kept; the member avatar only fills a
                    // missing one.
                    if(!message.getViewMap().containsKey("avatarURL") && !TextUtils.isEmpty(groupMember.getAvatarURL())) {
                        message.getViewMap().put("avatarURL", groupMember.getAvatarURL());
                    }

                    // The current account's own messages show the name only when the
                    // conversation's biz type is in the configured list; every other sender always
                    // shows it, and the role tag is set only when the name is shown.
                    boolean needSetUserInfo = false;
                    if (TextUtils.equals(message.getSender().getTargetId(), userId) && TextUtils.equals(message.getSender().getTargetType(), accountType)) {
                        if (checkSupportShowNameBizTypeGroup(groupBizMap.get(message.getConversationCode()))) {
                            message.getViewMap().put("showName",true);
                            needSetUserInfo = true;
                        } else {
                            message.getViewMap().put("showName",false);
                        }
                    }else {
                        message.getViewMap().put("showName",true);
                        needSetUserInfo = true;
                    }
                    /**
                     * set role tag
                     */
                    if(needSetUserInfo) {
                        // A non-empty amp_tag from the member's ext info wins over the role
                        // mapping.
                        String ampTag = ValueUtil.getString(groupMember.getExtInfo(), "amp_tag", null);
                        if(!TextUtils.isEmpty(ampTag)){
                            message.getViewMap().put("tag", ampTag);
                            message.getViewMap().put("tag_type", "amp_tag");
                        }else {
                            // Roles with no mapping, including when the config failed to load, get
                            // no tag.
                            RoleTagMapping tagMapping = roleTagConfigMap.get(groupMember.getGroupRole());

                            if (tagMapping != null) {
                                message.getViewMap().put("tag", com.alibaba.fastjson.JSON.toJSONString(tagMapping));
                                message.getViewMap().put("tag_type", "default_tag");
                            }
                        }
                    }

                    // Runs for every matched member, whether or not the name is shown.
                    DecorateHeadViewMapUtil.setMessageViewMapDecroateHeadUrl4NewChannelFromGroupMember(groupMember,message);

                }

                /**
                 * set quoted sender name
                 */

                if(message.getMsgType() == 101){
                    // The quote check runs for each member, not only the matched sender, so the
                    // quoted author's name is found even if they did not send any message in this
                    // batch.
                    TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
                    // Only the id is compared here, unlike the sender match, which also compares
                    // account type.
                    if (textMsgBody.getQt() != null && textMsgBody.getQt().checkIsValid() && TextUtils.equals(textMsgBody.getQt().getSender(),groupMember.getTargetId())) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d("quote", "put displayQuoteName:" + groupMember.getNickName());
                        }
                        String quoteMemberName = getGroupMemberName(groupMember);
                        if(!TextUtils.isEmpty(quoteMemberName)) {
                            message.getViewMap().put("quoteDisplayName", quoteMemberName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when bizGroupType is in the configured list; for example, with the list
     * ["a"], "a" gives true and null or "b" gives false.
     */
    public boolean checkSupportShowNameBizTypeGroup(String bizGroupType) {
        if (supportShowNameGroupBizTypeList == null) {
            getSupportShowNameBizTypeGroup();
        }
        if (supportShowNameGroupBizTypeList != null && supportShowNameGroupBizTypeList.contains(bizGroupType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the biz type recorded by putBizMap for the conversation, or null if none was
     * recorded.
     */
    public String getBizType(String conversationCode) {
        return groupBizMap.get(conversationCode);
    }

    /**
     * Expects the config string as a JSON object whose "bizTypes" key holds a list of strings; an
     * empty or unparsable value leaves the list empty.
     */
    public void getSupportShowNameBizTypeGroup() {
        String supportShowNameGroupBizTypeStr = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch",
                "supportShowNameGroup", "");
        MessageLog.e(TAG, "getSupportShowNameBiztTypeGroup " + supportShowNameGroupBizTypeStr);
        // The list is created before parsing, so a parse failure still leaves it non-null and
        // checkSupportShowNameBizTypeGroup will not reload.
        if (supportShowNameGroupBizTypeList == null) {
            supportShowNameGroupBizTypeList = new ArrayList<>();
        }
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(supportShowNameGroupBizTypeStr)) {
            try {
                // Each call appends to the existing list, so calling it again can repeat entries;
                // contains gives the same result either way.
                Map<String, List<String>> allLists = JSON.parseObject(supportShowNameGroupBizTypeStr, new TypeReference<Map<String, List<String>>>() {});
                if (allLists != null && allLists.size() > 0) {
                    List<String> bizGroupTypeList = allLists.get("bizTypes");
                    if (bizGroupTypeList != null && bizGroupTypeList.size() > 0) {
                        supportShowNameGroupBizTypeList.addAll(bizGroupTypeList);
                    }
                }
            } catch (Exception e) {
                MessageLog.e(TAG, "getSupportShowNameBiztTypeGroup " + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    /**
     * Field names match the keys of the JSON config so fastjson can fill them; a mapping is
     * serialized back to JSON as the message's tag value.
     */
    private static class RoleTagMapping implements Serializable{
        public String role;
        public String name;
        public String tagcr;
        public String taglcr;
        public String tagrcr;
    }

    /**
     * Falls back to DEFAULT_ROLE_TAG_CONFIG when the mpm_data_switch entry is absent, and keys
     * each mapping by its role string, such as "1", "2" or "4".
     */
    public void initRoleTagConfig(){
        try {
            String config = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch",
                "group_role_tag_config", DEFAULT_ROLE_TAG_CONFIG);
            List<RoleTagMapping> tagMappings = com.alibaba.fastjson.JSON.parseArray(config, RoleTagMapping.class);

            // A later entry with the same role replaces an earlier one.
            for(RoleTagMapping tagMapping : tagMappings){
                roleTagConfigMap.put(tagMapping.role, tagMapping);
            }
        }catch (Exception e){
            // Mappings put before the failure stay in the map; the rest are missing until the
            // object is recreated.
            e.printStackTrace();
            MessageLog.e(TAG,"initRoleTagConfig exception " + e);
        }

    }

    /**
     * Must be called before messages of that conversation are handled for the show-name rule to
     * see the biz type; a repeated code overwrites the earlier type.
     */
    public void putBizMap(String conversationCode, String bizType) {
        groupBizMap.put(conversationCode, bizType);
    }
}
