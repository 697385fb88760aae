/*
 * Keeps a per-identity store of conversation view maps (name, avatar, last message and extra
 * display fields) behind a DAO wrapper, plus an in-memory LRU that maps each conversation code to
 * the last message time and id last seen for it. Reads query the DAO on the caller's thread, hand
 * the rows to the callback and then seed that version cache. Every DAO write, delete and refresh
 * is handed to ViewMapScheduler's pool. addConversationViewMap and refreshViewMap check the
 * version cache first, so rows whose last message has not changed are not rewritten; deletes drop
 * both the rows and their cache entries. Profile and group refreshes patch stored rows matched on
 * target id, biz type and target type, and a listener on the conversation service turns
 * conversation-delete events into deletes here.
 */
package com.taobao.message.service.base.conversationviewmap;

import android.util.LruCache;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.IConversationViewMapService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationViewMap;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationViewMapServiceImpl implements IConversationViewMapService {

    /**
     * Built for this identity; every read and write of stored rows goes through this wrapper.
     */
    private ConversationViewMapDaoWap mConversationViewMapDaoWap;
    /**
     * Conversation code to last message time and id, capped at 100 codes; an evicted or never-seen
     * code has no entry and so counts as changed on its next check.
     */
    private LruCache<String, ConversationViewMapVersion> mViewMapVersionMap;
    /**
     * Held only by refreshViewMap's pool task, so two refreshes cannot interleave their diff,
     * insert and cache update; other methods use the cache without this lock.
     */
    private Object mObject = new Object();
    /**
     * Used with a biz type to look up the ConversationService in addConversationServiceListener.
     */
    private String mIdentity;

    public ConversationViewMapServiceImpl(String identity) {
        mConversationViewMapDaoWap = new ConversationViewMapDaoWap(identity);
        mViewMapVersionMap = new LruCache<>(100);
        mIdentity = identity;
    }

    /**
     * Runs the query synchronously on the calling thread and delivers the rows through onData then
     * onComplete; a null or empty list instead reports error code -1 and queries nothing. After
     * delivery the loaded rows seed the version cache, so a later addConversationViewMap carrying
     * the same last message finds nothing to store.
     */
    @Override
    public void listConversationViewMap(List<Conversation> conversations, DataCallback<List<ConversationViewMap>> dataCallback) {
        if (conversations == null || conversations.size() == 0) {
            if (dataCallback != null) {
                dataCallback.onError("-1", "params is null", null);
            }
            return;
        }
        long sTime = System.currentTimeMillis();
        List<String> ccodeList = new ArrayList<>();
        for (Conversation conversation : conversations) {
            ccodeList.add(conversation.getConvCode().getCode());
        }
        List<ConversationViewMap> list = this.mConversationViewMapDaoWap.query(ccodeList);
        int size = list != null ? list.size() : 0;
        // Logs the query time in milliseconds and the row count, where a null result is logged as
        // size 0.
        MessageLog.e(ViewMapConfigUtil.TAG,
                "query  by conversation code" + " time is " + (System.currentTimeMillis() - sTime) + " size is " + size);
        if (dataCallback != null) {
            dataCallback.onData(list);
            dataCallback.onComplete();
        }
        // Only the cache side effect matters here; the returned list of changed rows is discarded.
        addDiffViewMapVersionMap(list);
    }

    /**
     * Reads every stored row for this identity. Without a callback it returns before querying, so
     * in that case the version cache is not seeded either.
     */
    @Override
    public void listConversationViewMap(DataCallback<List<ConversationViewMap>> dataCallback) {
        if (dataCallback == null) {
            return;
        }
        long sTime = System.currentTimeMillis();
        List<ConversationViewMap> list = mConversationViewMapDaoWap.query();
        int size = list != null ? list.size() : 0;
        MessageLog.e(ViewMapConfigUtil.TAG,
                " query  all ViewMap" + " time is " + (System.currentTimeMillis() - sTime) + " size is " + size);
        dataCallback.onData(list);
        dataCallback.onComplete();

        addDiffViewMapVersionMap(list);
    }

    /**
     * Stores only the rows whose last message time or id differs from the version cache. The cache
     * is updated on this thread before the insert is scheduled, so a second call with the same
     * rows, even one made before the first insert has run, finds them unchanged and schedules
     * nothing.
     */
    @Override
    public void addConversationViewMap(List<ConversationViewMap> conversationViewMapList) {
        if (conversationViewMapList == null || conversationViewMapList.size() == 0) {
            return;
        }
        MessageLog.e(ViewMapConfigUtil.TAG, " addConversationViewMap " + conversationViewMapList.size());
        // Example: the cache holds time 100 and id m1 for a code; an incoming row with 100 and m1
        // is dropped, while one with time 200 is kept and the cache moves to 200.
        final List<ConversationViewMap> needAddList = addDiffViewMapVersionMap(conversationViewMapList);
        if (needAddList != null && needAddList.size() > 0) {
            ViewMapScheduler.doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    mConversationViewMapDaoWap.insertOrReplace(needAddList);
                }
            });
        }

    }

    /**
     * Both steps run on the pool thread; the cache entries go after the rows are deleted, so a
     * later add or refresh for the same code sees no version and writes the row again.
     */
    @Override
    public void deleteConversationViewMap(final List<String> conversationCodeList) {
        if (conversationCodeList == null || conversationCodeList.size() == 0) {
            return;
        }
        ViewMapScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e(ViewMapConfigUtil.TAG, "deleteConversationViewMap  " + conversationCodeList.size());
                mConversationViewMapDaoWap.delete(conversationCodeList);
                removeVersionMap(conversationCodeList);
            }
        });
    }

    /**
     * Writes every given row as is, neither checking nor updating the version cache, unlike
     * addConversationViewMap.
     */
    @Override
    public void updateConversationViewMap(final List<ConversationViewMap> conversationViewMapList) {
        if (conversationViewMapList == null || conversationViewMapList.size() == 0) {
            return;
        }
        ViewMapScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                mConversationViewMapDaoWap.insertOrReplace(conversationViewMapList);
            }
        });
    }

    /**
     * Rebuilds and stores view maps for conversations whose last message differs from the version
     * cache. The list is copied because the task runs later on the pool, after the caller may have
     * changed its own list.
     */
    @Override
    public void refreshViewMap(List<Conversation> conversationList) {
        if (conversationList == null || conversationList.size() == 0) {
            return;
        }
        final List<Conversation> copyConversationList = new ArrayList<>(conversationList);
        ViewMapScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                synchronized (mObject) {
                    List<Conversation> list = diffConversationViewMap(copyConversationList);
                    if (list == null || list.size() == 0) {
                        MessageLog.e(ViewMapConfigUtil.TAG, "---refreshViewMap new size is 0");
                        return;
                    }
                    List<ConversationViewMap> conversationViewMaps = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Conversations that convert to null, such as those with an empty view map
                        // or no code, are left out of the write.
                        ConversationViewMap conversationViewMap = ViewMapConfigUtil.convertConversationViewMap(list.get(i));
                        if (conversationViewMap != null) {
                            conversationViewMaps.add(conversationViewMap);
                        }
                    }
                    if (conversationViewMaps.size() > 0) {
                        MessageLog.e(ViewMapConfigUtil.TAG, "---refreshViewMap new size  is " + conversationViewMaps.size());
                        mConversationViewMapDaoWap.insertOrReplace(conversationViewMaps);
                        // The cache is updated after the insert, so a repeat refresh with the same
                        // conversations finds no changes and writes nothing.
                        refreshViewMapVersionMap(conversationViewMaps);
                    }
                }
            }
        });
    }

    /**
     * Copies each profile's avatar, display name and ext info into the stored rows that match its
     * target id, biz type and account type, then writes the whole queried set back. The version
     * cache is untouched because these fields carry no last message data.
     */
    @Override
    public void refreshViewMapByProfile(List<Profile> profileList) {
        if (profileList == null || profileList.size() == 0) {
            return;
        }
        final List<Profile> profileCopyList = new ArrayList<>(profileList);
        ViewMapScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // One condition key per profile, with the profile's account type used as the
                // target type.
                List<ViewMapConditionKey> viewMapConditionKeyList = new ArrayList<>();
                for (Profile profile : profileCopyList) {
                    ViewMapConditionKey conditionKey = new ViewMapConditionKey();
                    conditionKey.bizType = profile.getBizType();
                    conditionKey.targetId = profile.getTargetId();
                    conditionKey.targetType = profile.getAccountType();
                    viewMapConditionKeyList.add(conditionKey);
                }
                List<ConversationViewMap> conversationViewMapList = mConversationViewMapDaoWap.queryByCondition(viewMapConditionKeyList);
                if (conversationViewMapList != null && conversationViewMapList.size() > 0) {
                    Map<String, Profile> profileMap = new HashMap<>();
                    for (Profile profile : profileCopyList) {
                        //key = targetId + bizType + accountType
                        profileMap.put(profile.getTargetId() + profile.getBizType() + profile.getAccountType(), profile);
                    }
                    for (ConversationViewMap conversationViewMap : conversationViewMapList) {
                        // The row key concatenates target id, biz type and target type in the same
                        // order as the profile key; for target id "123", biz type "11001" and type
                        // "3" both sides give "123110013".
                        String key = conversationViewMap.getTargetId() + conversationViewMap.getBizType() + conversationViewMap.getTargetType();
                        Profile profile = profileMap.get(key);
                        if (profile != null) {
                            conversationViewMap.setAvatarURL(profile.getAvatarURL());
                            conversationViewMap.setConversationName(profile.getDisplayName());
                            conversationViewMap.setProfileExtMap(profile.getExtInfo());
                        }
                    }
                    MessageLog.e(ViewMapConfigUtil.TAG, "---refreshViewMapByProfile size is " + conversationViewMapList.size());
                    // Rows with no matching profile are written back unchanged along with the
                    // patched ones.
                    mConversationViewMapDaoWap.insertOrReplace(conversationViewMapList);
                }
            }
        });
    }

    /**
     * Same join as refreshViewMapByProfile, keyed on group target id, biz type and account type,
     * but it also records the member count and the first linked group's id in each matched row's
     * ext map.
     */
    @Override
    public void refreshViewMapByGroup(List<Group> groupList) {
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        final List<Group> groupCopyList = new ArrayList<>(groupList);
        ViewMapScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                List<ViewMapConditionKey> viewMapConditionKeyList = new ArrayList<>();
                Map<String, Group> groupMap = new HashMap<>();
                for (Group group : groupCopyList) {
                    ViewMapConditionKey conditionKey = new ViewMapConditionKey();
                    conditionKey.bizType = group.getBizType();
                    conditionKey.targetId = group.getTargetId();
                    conditionKey.targetType = group.getAccountType();
                    viewMapConditionKeyList.add(conditionKey);
                    // The lookup map is filled in the same pass that builds the query keys.
                    groupMap.put(group.getTargetId() + group.getBizType() + group.getAccountType(), group);
                }
                List<ConversationViewMap> conversationViewMapList = mConversationViewMapDaoWap.queryByCondition(viewMapConditionKeyList);
                if (conversationViewMapList != null && conversationViewMapList.size() > 0) {
                    for (ConversationViewMap conversationViewMap : conversationViewMapList) {
                        String key = conversationViewMap.getTargetId() + conversationViewMap.getBizType() + conversationViewMap.getTargetType();
                        Group group = groupMap.get(key);
                        if (group != null) {
                            conversationViewMap.setAvatarURL(group.getAvatarURL());
                            conversationViewMap.setConversationName(group.getDisplayName());
                            conversationViewMap.setGroupExtMap(group.getExtInfo());
                            List<Target> list = group.getMembers();
                            if (list != null) {
                                // Stored as an Integer; a group whose member list is null records
                                // 0.
                                conversationViewMap.getExtMap().put("group_members_count", list.size());
                            } else {
                                conversationViewMap.getExtMap().put("group_members_count", 0);
                            }
                            if (group.getLinkGroups() != null && group.getLinkGroups().size() > 0) {
                                // Only the first linked group's target id is kept; with no linked
                                // groups any existing value stays.
                                conversationViewMap.getExtMap().put("linkVGroupId", group.getLinkGroups().get(0).getTargetId());
                            }
                        }
                    }
                    MessageLog.e(ViewMapConfigUtil.TAG, "----refreshViewMapByGroup size is " + conversationViewMapList.size());
                    mConversationViewMapDaoWap.insertOrReplace(conversationViewMapList);
                }
            }
        });
    }

    /**
     * update ViewMapVersionMap and return the view maps whose version changed
     */
    private List<ConversationViewMap> addDiffViewMapVersionMap(List<ConversationViewMap> conversationViewMapList) {
        // Null or empty input returns null rather than an empty list; callers null-check before
        // using the result.
        if (conversationViewMapList == null || conversationViewMapList.size() == 0) {
            return null;
        }
        List<ConversationViewMap> conversationViewMapListTemp = new ArrayList<>();
        for (ConversationViewMap conversationViewMap : conversationViewMapList) {
            if (conversationViewMap == null) {

                break;
            }
            // Keyed by the row's code string, which matches the key diffConversationViewMap uses
            // because convertConversationViewMap copies getConvCode().getCode() into the row.
            ConversationViewMapVersion mapVersion = mViewMapVersionMap.get(conversationViewMap.getConvCode());
            // A row counts as changed when the code has no entry or its time or id differs in
            // either direction, not only when it is newer.
            boolean chang = mapVersion == null ||
                    (mapVersion.lastMsgTime != conversationViewMap.getLastMsgTime() ||
                            !TextUtils.equals(mapVersion.lastMsgId, conversationViewMap.getLastMsgId()));
            if (chang) {
                ConversationViewMapVersion mapVersion1 = new ConversationViewMapVersion(
                        conversationViewMap.getLastMsgTime(), conversationViewMap.getLastMsgId());
                // In release builds a row with an empty code is logged and left out of the cache
                // but is still returned as changed.
                putVersionMap(conversationViewMap.getConvCode(), mapVersion1);

                conversationViewMapListTemp.add(conversationViewMap);
            }
        }
        return conversationViewMapListTemp;
    }

    /**
     * Picks the conversations whose latest message summary differs from the cached version. A
     * missing cache entry, content, summary or message code each counts as changed, so such
     * conversations are always converted and written again.
     */
    private List<Conversation> diffConversationViewMap(List<Conversation> conversations) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (conversation == null || conversation.getConvCode() == null) {
                MessageLog.e(ViewMapConfigUtil.TAG, "diffConversationViewMap conversation is error " + conversation);
                break;
            }
            ConversationViewMapVersion mapVersion = mViewMapVersionMap.get(conversation.getConvCode().getCode());
            // Example: the cache holds time 100 and id m1; a summary with time 100 and id m2 is
            // changed, and one with time 100 and id m1 is not.
            boolean chang = mapVersion == null || conversation == null || conversation.getConvContent() == null
                    || conversation.getConvContent().getMsgSummary() == null
                    || conversation.getConvContent().getMsgSummary().getMessageTime() != mapVersion.lastMsgTime
                    || conversation.getConvContent().getMsgSummary().getCode() == null
                    || !TextUtils.equals(conversation.getConvContent().getMsgSummary().getCode().getMessageId(), mapVersion.lastMsgId);
            if (chang) {

                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Records the last message time and id of rows just written, so later diffs compare against
     * them.
     */
    private void refreshViewMapVersionMap(List<ConversationViewMap> conversationViewMapList) {
        for (ConversationViewMap conversationViewMap : conversationViewMapList) {
            if (conversationViewMap == null) {
                MessageLog.e(ViewMapConfigUtil.TAG, "refreshViewMapVersionMap conversationViewMap is null");
                break;
            }
            ConversationViewMapVersion mapVersion = mViewMapVersionMap.get(conversationViewMap.getConvCode());
            if (mapVersion != null) {
                // The cached object is updated in place, so no put is needed to keep the entry
                // current.
                mapVersion.lastMsgTime = conversationViewMap.getLastMsgTime();
                mapVersion.lastMsgId = conversationViewMap.getLastMsgId();
            } else {
                mapVersion = new ConversationViewMapVersion(conversationViewMap.getLastMsgTime(), conversationViewMap.getLastMsgId());
                putVersionMap(conversationViewMap.getConvCode(), mapVersion);
            }
        }
    }

    private void removeVersionMap(List<String> ccodeList) {
        for (String ccode : ccodeList) {
            if (TextUtils.isEmpty(ccode)) {
                return;
            }
            mViewMapVersionMap.remove(ccode);
        }
    }

    /**
     * Rejects empty codes and null versions: debug builds throw, release builds log and skip the
     * put.
     */
    private void putVersionMap(String ccode, ConversationViewMapVersion conversationViewMapVersion) {
        if (TextUtils.isEmpty(ccode) || conversationViewMapVersion == null) {
            if (Env.isDebug()) {
                throw new RuntimeException("putVersionMap ccode is null");
            } else {
                MessageLog.e(ViewMapConfigUtil.TAG, "putVersionMap ccode is null");
                return;
            }
        }
        mViewMapVersionMap.put(ccode, conversationViewMapVersion);
    }

    /**
     * Looks up the ConversationService for this identity and biz type and subscribes to its
     * events, so deleting conversations also deletes their stored view maps and cache entries. If
     * no service is found, debug builds throw and release builds only log.
     */
    public void addConversationServiceListener(String bizType) {
        ConversationService conversationService = GlobalContainer.getInstance().get(ConversationService.class, mIdentity, bizType);
        if (conversationService != null) {

            conversationService.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event<?> event) {
                    if (ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE.equals(event.type)) {
                        // The event content is taken to be a list of conversations; the cast is
                        // unchecked.
                        List<Conversation> conversationList = (List<Conversation>) event.content;
                        if (conversationList == null || conversationList.size() == 0) {
                            return;
                        }
                        List<String> ccodeList = new ArrayList<String>();
                        for (Conversation conversation : conversationList) {
                            ccodeList.add(conversation.getConvCode().getCode());
                        }
                        // This only schedules the delete; rows and cache entries are removed later
                        // on the pool thread.
                        deleteConversationViewMap(ccodeList);
                    }
                }
            });
        } else {
            if (Env.isDebug()) {
                throw new RuntimeException(" ConversationViewMapServiceImpl add addConversationServiceListener is error ");
            } else {
                MessageLog.e(ViewMapConfigUtil.TAG, "addConversationServiceListener is error ");
            }
        }
    }


}
