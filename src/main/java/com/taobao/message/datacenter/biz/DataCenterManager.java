/*
 * Gathers contact data for a contact chooser: friend relations turned into profile-based friend
 * members, the current account's own avatar, and a deduplicated, sorted list of recent
 * conversations wrapped as forwarding objects. The contact and avatar methods are asynchronous and
 * pass every result, completion and error on to the caller's DataCallback. The recent-contacts
 * method instead waits through Callback2Sync and returns its list directly. Services are looked up
 * on each call from GlobalContainer by identity and business type; recent contacts combine the
 * fixed types "im_bc" and "im_cc" and fall back to the instance's own type. Events received as an
 * EventListener are relayed to the listeners registered through setDataEventChangeListener.
 */
package com.taobao.message.datacenter.biz;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.business.relation.taofriend.remote.TaoFriendServiceImpl;
import com.taobao.message.datacenter.biz.base.BaseInfoService;
import com.taobao.message.datacenter.biz.model.ContactVO;
import com.taobao.message.datacenter.convert.Profile2FriendMembers;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.model.ForwardingData;
import com.taobao.message.model.MsgCenterForwardingDataObject;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.Callback2Sync;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.rx.DataEmitter;
import com.taobao.message.ui.utils.ForwardingUtilsNew;
import com.taobao.tao.msgcenter.friend.FriendMember;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the identity and business type used for every service lookup, a relation service bound to
 * the same identity, and the list of relayed event listeners.
 */
public class DataCenterManager implements BaseInfoService,EventListener{
    final String mIdentity;
    private final String TAG = "DataCenterManager";
    private final String mBizType;
    private TaoFriendServiceImpl mTaoFriendRemoteService;
    /**
     * Filled only by setDataEventChangeListener and read by onEvent in insertion order; null is
     * rejected, but adding the same listener twice makes it receive each event twice.
     */
    private final ArrayList<EventListener> mlisteners;
    public DataCenterManager(String identity, String bizType) {
        mIdentity = identity;
        mBizType = bizType;
        mTaoFriendRemoteService = new TaoFriendServiceImpl(mIdentity);
        mlisteners = new ArrayList<>();
    }

    /**
     * Runs in two stages: listAllRelation supplies the friend relations, then the profile service
     * resolves a profile for each one. The profile callback may deliver more than once, so
     * lastProfiles lives for the whole call and gathers every delivery, and each delivery reports
     * the full merged list to the caller.
     */
    public void getContacts(Map map, final DataCallback<Result<ArrayList<FriendMember>>> dataCallback) {
        final List<Profile> lastProfiles = new ArrayList<>();
        mTaoFriendRemoteService.listAllRelation(new DataCallback<Result<List<Relation>>>() {
            @Override
            public void onData(Result<List<Relation>> data) {
                // A null or empty relation list goes to the caller as an error with a null code,
                // and the profile lookup is never started.
                if (data == null || CollectionUtil.isEmpty(data.getData())) {
                    dataCallback.onError(null, "data is null", null);
                    return;
                }
                // Each relation becomes one ProfileParam carrying its target account type, target
                // id and the relation's own bizType, so the size of profileParams equals the
                // number of relations.
                List<ProfileParam> profileParams = new ArrayList<>(data.getData().size());
                for (Relation relation : data.getData()) {
                    ProfileParam param = new ProfileParam(Target.obtain(relation.getTargetAccountType(), relation.getTargetId()));
                    param.setBizType(relation.getBizType());
                    profileParams.add(param);
                }
                // REMOTE_WHILE_LACK_LOCAL is the fetch strategy; every delivery from this lookup
                // goes through the merge below.
                GlobalContainer.getInstance().get(DataSDKService.class,mIdentity, mBizType).getProfileService().listProfile(profileParams, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                    @Override
                    public void onData(Result<List<Profile>> data) {
                        // A delivery with null data is dropped without any callback, so the caller
                        // gets nothing for it.
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        MessageLog.e(TAG,"listProfile data size=="+data.getData().size());
                        // The delivered list is mutated by removeAll below, so it must be a list
                        // that allows removal.
                        ArrayList<Profile> profiles = (ArrayList<Profile>) data.getData();
                        // replace already known profiles with the fresh ones, then append the new ones
                        if (lastProfiles.isEmpty()) {
                            lastProfiles.addAll(profiles);
                        } else {
                            if (lastProfiles.size() > 0 && profiles.size() > 0) {
                                for (int i = 0; i < lastProfiles.size(); i++) {
                                    for (int j = 0; j < profiles.size(); j++) {
                                        // Two profiles count as the same contact when both target
                                        // id and account type are equal; the newer one then takes
                                        // over the earlier slot.
                                        if (lastProfiles.get(i).getTargetId().equals(profiles.get(j).getTargetId()) && lastProfiles.get(i).getAccountType().equals(profiles.get(j).getAccountType())) {
                                            lastProfiles.set(i,profiles.get(j));
                                        }
                                    }
                                }
                            }
                        }
                        // Removes the profiles already merged, leaving only new contacts to
                        // append. Example: lastProfiles [A, B] and a delivery [B', C] where B'
                        // matches B; B is replaced by B', removeAll takes B' out of the delivery,
                        // C is appended, giving [A, B', C]. On the first delivery everything is
                        // removed again, because it was just added in full.
                        profiles.removeAll(lastProfiles);
                        lastProfiles.addAll(profiles);

                        // Every delivery converts the whole accumulated list, not just the new
                        // profiles, so the caller can replace its previous list each time.
                        dataCallback.onData(Result.obtain(Profile2FriendMembers.convert(lastProfiles)));
                    }

                    @Override
                    public void onComplete() {
                        dataCallback.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        dataCallback.onError(errorCode, errorMsg, postData);
                    }
                });

            }

            // Completion is not forwarded here; the caller's onComplete comes only from the
            // profile stage.
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                dataCallback.onError(errorCode, errorMsg, postData);
            }
        });
    }


    @Override
    public void reflushUserInfo() {

    }
    /**
     * Relays each incoming event synchronously to every registered listener in the order they were
     * added.
     */
    @Override
    public void onEvent(Event<?> event) {
        for (EventListener eventListener : mlisteners) {
            eventListener.onEvent(event);
        }
    }

    public void setDataEventChangeListener(EventListener listener) {
        if (listener != null) mlisteners.add(listener);
    }

    /**
     * Looks up the current account's own profile with a target built from that account's user id
     * and type "3". The account comes from the identifier supplied by TaoIdentifierProvider, not
     * from mIdentity.
     */
    @Override
    public void getSelfHeadUrl(final DataCallback<Result<List<ContactVO>>> dataCallback) {
        List<ProfileParam> params = new ArrayList<>();

        Target target = Target.obtain("3", String.valueOf(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getUserId()));
        ProfileParam param = new ProfileParam(target);
        params.add(param);
        GlobalContainer.getInstance().get(DataSDKService.class,mIdentity, mBizType).getProfileService().listProfile(params, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
            @Override
            public void onData(Result<List<Profile>> data) {
                // An empty or null profile result ends this delivery without calling onData; only
                // onComplete or onError reach the caller then.
                if(data == null || data.getData() == null || data.getData().isEmpty()) {
                    return;
                }
                List<ContactVO> contactVOList = new ArrayList<>();
                for (Profile profile : data.getData()) {
                    ContactVO contactVO = new ContactVO();
                    // The display name, not an id, is stored in the account field, together with
                    // the account type and the avatar URL.
                    contactVO.account = profile.getDisplayName();
                    contactVO.accountType = profile.getAccountType();
                    contactVO.headerUrl = profile.getAvatarURL();
                    contactVOList.add(contactVO);
                }

                dataCallback.onData(Result.obtain(contactVOList));
            }

            @Override
            public void onComplete() {
                dataCallback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                dataCallback.onError(errorCode, errorMsg, postData);
            }
        });
    }




    /**
     * Conversations of the current call gather in this set, which each call clears first.
     * Duplicates are collapsed according to Conversation's equals and hashCode.
     */
    Set<Conversation> recentContactsCvsSet = new HashSet<>();
    /**
     * Holds the subscriptions made by the most recent getRecentContactsList call; each call
     * replaces it with a new container.
     */
    CompositeDisposable disposables;
    /**
     * 获取最近联系人列表
     */
    public List<Object> getRecentContactsList() {
        recentContactsCvsSet.clear();
        final Callback2Sync<Result<List<Conversation>>> listCalllback = new Callback2Sync<>();
        Result<List<Conversation>> result = listCalllback.sync(new BaseRunnable() {
            @Override
            public void execute() {

                // Both services are optional; a missing service or conversation service leaves its
                // observable null, and the branches below subscribe only to the ones that exist.
                DataSDKService dataSDKServiceBc = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, "im_bc");
                DataSDKService dataSDKServiceCc = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, "im_cc");
                final ConversationService conversationServiceBc = dataSDKServiceBc == null ? null : dataSDKServiceBc.getConversationService();
                final ConversationService conversationServiceCc = dataSDKServiceCc == null ? null : dataSDKServiceCc.getConversationService();

                Observable<Result<List<Conversation>>> rxBc = null;
                Observable<Result<List<Conversation>>> rxCc = null;

                if (conversationServiceBc!=null) {

                    rxBc = Observable.create(new ObservableOnSubscribe<Result<List<Conversation>>>() {
                        @Override
                        public void subscribe(ObservableEmitter<Result<List<Conversation>>> emitter) {
                            // FORCE_LOCAL reads only stored conversations, and DataEmitter passes
                            // the callback's data, errors and completion on to the Rx emitter.
                            conversationServiceBc.listAllConversation(FetchStrategy.FORCE_LOCAL, null, null, new DataEmitter<Result<List<Conversation>>>(emitter));
                        }
                    });

                }

                if(conversationServiceCc!=null){
                    rxCc = Observable.create(new ObservableOnSubscribe<Result<List<Conversation>>>() {
                        @Override
                        public void subscribe(ObservableEmitter<Result<List<Conversation>>> emitter) {
                            conversationServiceCc.listAllConversation(FetchStrategy.FORCE_LOCAL, null, null, new DataEmitter<Result<List<Conversation>>>(emitter));
                        }
                    });
                }

                disposables = new CompositeDisposable();
                if (rxBc!=null && rxCc!=null) {
                    // zip pairs the n-th emission of each source and lists the "im_bc"
                    // conversations before the "im_cc" ones. Example: [x, y] from one and [y, z]
                    // from the other give a merged list of four, which the set reduces to three if
                    // both y entries are equal.
                    Disposable dis=   Observable.zip(rxBc, rxCc, new BiFunction<Result<List<Conversation>>, Result<List<Conversation>>, List<Conversation>>() {
                        @Override
                        public List<Conversation> apply(Result<List<Conversation>> conversationResult, Result<List<Conversation>> conversationResult2) {
                            List<Conversation> toReturnMergeLists = new ArrayList<>();
                            if (conversationResult!=null&&conversationResult.getData()!=null)
                                toReturnMergeLists.addAll(conversationResult.getData());
                            if (conversationResult2!=null&&conversationResult2.getData()!=null)
                                toReturnMergeLists.addAll(conversationResult2.getData());
                            return toReturnMergeLists;

                        }
                    }).subscribe(new Consumer<List<Conversation>>() {
                        @Override
                        public void accept(List<Conversation> conversations) {
                            if (conversations != null) {
                                recentContactsCvsSet.addAll(conversations);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On an error, the conversations collected so far are still delivered
                            // as data before the error is reported.
                            listCalllback.onData(Result.obtain(new ArrayList<Conversation>(recentContactsCvsSet)));
                            listCalllback.onError("-1", throwable.getMessage(),null);
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            // On completion the caller gets a copy of the set as a list; HashSet
                            // gives no order, which the final sort makes up for.
                            listCalllback.onData(Result.obtain(new ArrayList<Conversation>(recentContactsCvsSet)));
                            listCalllback.onComplete();
                        }
                    });
                    disposables.add(dis);
                } else if (rxBc!=null){
                    Disposable dis= rxBc.subscribe(new Consumer<Result<List<Conversation>>>() {
                        @Override
                        public void accept(Result<List<Conversation>> conversationResult) {
                            // Only the data is checked for null here before it is added to the
                            // shared set.
                            if (conversationResult.getData()!=null) {
                                recentContactsCvsSet.addAll(conversationResult.getData());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            listCalllback.onData(Result.obtain(new ArrayList<Conversation>(recentContactsCvsSet)));
                            listCalllback.onError("-1", throwable.getMessage(),null);
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            listCalllback.onData(Result.obtain(new ArrayList<Conversation>(recentContactsCvsSet)));
                            listCalllback.onComplete();
                        }
                    });
                    disposables.add(dis);
                } else if (rxCc!=null){
                    Disposable dis= rxCc.subscribe(new Consumer<Result<List<Conversation>>>() {
                        @Override
                        public void accept(Result<List<Conversation>> conversationResult) {
                            if (conversationResult != null && conversationResult.getData() != null) {
                                recentContactsCvsSet.addAll(conversationResult.getData());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            listCalllback.onData(Result.obtain(new ArrayList<Conversation>(recentContactsCvsSet)));
                            listCalllback.onError("-1", throwable.getMessage(),null);
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            listCalllback.onData(Result.obtain(new ArrayList<Conversation>(recentContactsCvsSet)));
                            listCalllback.onComplete();
                        }
                    });
                    disposables.add(dis);
                } else {
                    // With neither service present only an error is reported, and the fallback
                    // below depends on how Callback2Sync turns that into a result.
                    MessageLog.e(TAG,"ConversationService is null!");
                    listCalllback.onError("-1", "ConversationService is null!",null);
                }
            }
        });
        // The fallback reads the conversations of the instance's own bizType through the same
        // listCalllback, which is passed straight in as the DataCallback.
        if (result==null) {
            result = listCalllback.sync(new BaseRunnable() {
                @Override
                public void execute() {
                    GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mBizType).getConversationService().listAllConversation(FetchStrategy.FORCE_LOCAL,null,null, listCalllback);
                }
            });
        }
        List<Conversation> conversations = null;
        // A null result or null data ends the method with null rather than an empty list, so
        // callers must handle null.
        if (result != null && result.getData() != null) {
            conversations = result.getData();
        } else {
            MessageLog.e(TAG, "result is "+ JSON.toJSONString(result));
            return null;
        }
        if (conversations == null || conversations.isEmpty()) {
            MessageLog.e(TAG, "conversations is null or empty");
            return null;
        }
        List<Object> toReturnList = new ArrayList<>();
        for (Conversation conversation : conversations) {
            // The bizType is compared as text; conversations whose type is "10003", "10004" or
            // "10005" are left out of the list.
            String strBizType = String.valueOf(conversation.getConversationIdentifier().getBizType());
            if (strBizType.equals("10003") || strBizType.equals("10004") || strBizType.equals("10005")) {
                MessageLog.e(TAG, "bizType is " + strBizType + "continue,开始下一次循环");
                continue;
            }
            String strConversationType = String.valueOf(conversation.getConversationIdentifier().getCvsType());
            String strConversationEntityType = String.valueOf(conversation.getConversationIdentifier().getEntityType());
            ForwardingData data = new ForwardingData();
            data.setConversationIdentifier(conversation.getConversationIdentifier());
            // Target type and id become the user type and id of the forwarding data; the update
            // time is the conversation's modify time.
            data.setUserType(conversation.getConversationIdentifier().getTarget().getTargetType());
            data.setUserId(conversation.getConversationIdentifier().getTarget().getTargetId());
            data.setUpdateTime(conversation.getModifyTime());
            Map<String, Object> thisViewMap = conversation.getViewMap();

            // A conversation without view data, or whose view data has no displayName, is skipped,
            // so only named contacts are listed.
            if (thisViewMap != null && !thisViewMap.isEmpty()) {
                if (thisViewMap.get("displayName") == null) {
                    continue;
                }
                data.setName(String.valueOf(thisViewMap.get("displayName")));

                // Falls back to a fixed default avatar URL when the avatar is missing or its text is empty.
                String avatarUrl = ValueUtil.getString(thisViewMap, "avatarURL");
                data.setHeadUrl(TextUtils.isEmpty(avatarUrl) ? "http://cdn.example/default-avatar-144-144.png" : avatarUrl);
                // The conversation code is stored as the ccCode, and the entity type then picks
                // the contact kind.
                data.setCcCode(conversation.getConvCode().getCode());
                // The entity type is matched without regard to case; types other than "U" and "G"
                // are dropped without a log.
                if (strConversationEntityType.equalsIgnoreCase("U")) {
                    //单聊
                    data.setContactType(1);
                    MsgCenterForwardingDataObject object = new MsgCenterForwardingDataObject();
                    object.setForwardingData(data);
                    object.setSearchName(data.getName());
                    // taoFriendName is not set in this branch, so the search nickname falls back
                    // to getNickName whenever that value is empty.
                    object.setSearchNickName(data.getTaoFriendName());
                    if (TextUtils.isEmpty(object.getSearchNickName())) {
                        object.setSearchNickName(data.getNickName());
                    }
                    toReturnList.add(object);
                } else if (strConversationEntityType.equalsIgnoreCase("G")) {
                    //群聊
                    data.setContactType(2);
                    // The member count is shown as text followed by "人"; a count of 12 gives
                    // "12人", and a missing count gives "null人" through string concatenation.
                    data.setTaoFriendName(conversation.getViewMap().get("group_members_count") + "人");
                    MsgCenterForwardingDataObject object = new MsgCenterForwardingDataObject();
                    object.setForwardingData(data);
                    object.setSearchName(data.getName());
                    object.setSearchNickName(data.getTaoFriendName());
                    if (TextUtils.isEmpty(object.getSearchNickName())) {
                        object.setSearchNickName(data.getNickName());
                    }
                    toReturnList.add(object);
                }



            } else {
                MessageLog.e(TAG,"+++++getRecentContactsList thisViewMap is null++++\n" + JSON.toJSONString(thisViewMap));
                MessageLog.e(TAG,"+++++getRecentContactsList conversation ++++\n" + JSON.toJSONString(conversation));
                MessageLog.e(TAG,"thisViewMap Error continue");
                continue;
            }
        }
        // Sorts the mixed single and group entries with the shared contact comparator, which also
        // settles the order left open by the HashSet.
        Collections.sort(toReturnList, ForwardingUtilsNew.shareContactListComparator);
        return toReturnList;
    }


}
