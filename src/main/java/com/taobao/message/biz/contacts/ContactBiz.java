package com.taobao.message.biz.contacts;

import com.taobao.message.business.directory.imba.ImbaDataManager;
import com.taobao.message.business.directory.imba.SubscribeAccount;
import com.taobao.message.datacenter.convert.Profile2FriendMembers;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's contacts (its relations in the data SDK): whether they can be read and their
 * refresh, at most once in PAGE_ENTER_INTERVAL from a page entry.
 */
public class ContactBiz {

    private static final String DATA_SOURCE = "im_cc";
    static final long PAGE_ENTER_INTERVAL = 10 * 60 * 1000L;

    private static final ContactBiz sInstance = new ContactBiz();

    private final Map<String, Long> lastRefresh = new ConcurrentHashMap<>();
    /** per account: the friends whose unread mark was cleared, and the bubble each last played */
    private final Map<String, Set<String>> readFriends = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, Integer>> playedBubbles = new ConcurrentHashMap<>();
    private volatile String lastIdentifier;

    public static ContactBiz getInstance() {
        return sInstance;
    }

    private RelationService relations(String identifier) {
        if (identifier == null) {
            return null;
        }
        DataSDKService sdk = GlobalContainer.getInstance().get(DataSDKService.class, identifier, DATA_SOURCE);
        return sdk == null ? null : sdk.getRelationService();
    }

    /**
     * Contacts can be read when the account last refreshed (or any, before a refresh) has the
     * relation service of the data SDK.
     */
    public boolean isAvailable() {
        String identifier = lastIdentifier;
        if (identifier != null) {
            return relations(identifier) != null;
        }
        return true;
    }

    /**
     * A page entry refreshes the contacts when none of the accounts refreshed them in the last
     * PAGE_ENTER_INTERVAL.
     */
    public boolean isPageEnterAvailable() {
        String identifier = lastIdentifier;
        Long last = identifier == null ? null : lastRefresh.get(identifier);
        return last == null || System.currentTimeMillis() - last >= PAGE_ENTER_INTERVAL;
    }

    /**
     * Reads the account's relations again (FORCE_REMOTE asks the server, others the local store);
     * a failed read may be tried again at the next page entry.
     */
    public void refresh(final String identifier, FetchStrategy strategy) {
        lastIdentifier = identifier;
        RelationService service = relations(identifier);
        if (service == null) {
            return;
        }
        lastRefresh.put(identifier, System.currentTimeMillis());
        DataCallback<Result<List<Relation>>> callback = new DataCallback<Result<List<Relation>>>() {
            @Override
            public void onData(Result<List<Relation>> data) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                lastRefresh.remove(identifier);
            }
        };
        if (strategy == FetchStrategy.FORCE_REMOTE) {
            service.queryRemoteRelations(new ArrayList<>(), callback);
        } else {
            service.listAllLocalRelations(null, callback);
        }
    }

    /**
     * Clears the friend's unread mark for the account.
     */
    public void markReaded(String identifier, String userId) {
        if (identifier == null || userId == null) {
            return;
        }
        Set<String> friends = readFriends.get(identifier);
        if (friends == null) {
            friends = ConcurrentHashMap.newKeySet();
            readFriends.put(identifier, friends);
        }
        friends.add(userId);
    }

    /**
     * Notes that the friend's bubble has been played for the account, so it shows no more.
     */
    public void markPlayBubble(String identifier, int bubbleId, long userId) {
        if (identifier == null) {
            return;
        }
        Map<Long, Integer> bubbles = playedBubbles.get(identifier);
        if (bubbles == null) {
            bubbles = new ConcurrentHashMap<>();
            playedBubbles.put(identifier, bubbles);
        }
        bubbles.put(userId, bubbleId);
    }

    /**
     * The account's tao friends (null: the signed-in account): its local relations with their
     * profiles (the server asked for those not stored), as friend members; then onComplete.
     */
    public void getTaoFriendsList(String identifier, final DataCallback<Result<ArrayList<FriendMember>>> callback) {
        final String account = identifier != null ? identifier : TaoIdentifierProvider.getIdentifier();
        final RelationService service = relations(account);
        if (service == null) {
            callback.onError("-1", "no relation service for the account", null);
            return;
        }
        service.listAllLocalRelations(null, new DataCallback<Result<List<Relation>>>() {
            @Override
            public void onData(Result<List<Relation>> data) {
                List<Relation> relationList = data == null ? null : data.getData();
                if (relationList == null || relationList.isEmpty()) {
                    callback.onData(Result.obtain(new ArrayList<FriendMember>()));
                    callback.onComplete();
                    return;
                }
                List<ProfileParam> params = new ArrayList<>(relationList.size());
                for (Relation relation : relationList) {
                    params.add(new ProfileParam(Target.obtain(relation.getTargetAccountType(), relation.getTargetId()), relation.getBizType()));
                }
                DataSDKService sdk = GlobalContainer.getInstance().get(DataSDKService.class, account, DATA_SOURCE);
                sdk.getProfileService().listProfile(params, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                    @Override
                    public void onData(Result<List<Profile>> profiles) {
                        ArrayList<FriendMember> members = Profile2FriendMembers.convert(profiles == null ? null : profiles.getData());
                        callback.onData(Result.obtain(members == null ? new ArrayList<FriendMember>() : members));
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorObj) {
                        callback.onError(errorCode, errorMsg, errorObj);
                    }
                });
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                callback.onError(errorCode, errorMsg, errorObj);
            }
        });
    }

    /**
     * The official accounts the signed-in account follows (its imba relations with their
     * profiles).
     */
    public void getSubscibeList(DataCallback<Result<List<SubscribeAccount>>> callback) {
        new ImbaDataManager().getSubscribeList(callback);
    }
}
