/*
 * Gathers contact data for one account identity and business type and shapes it for forwarding and
 * contact screens. Contacts come from a relation listing followed by a profile query, both
 * asynchronous and reported through a DataCallback. Recent conversations are read from the im_bc
 * and im_cc Rx services, with the data SDK conversation service as a fallback, then turned into
 * sorted forwarding entries that are returned directly. The caller's own avatar comes from a
 * single profile lookup. Events passed to onEvent are relayed to every listener added through
 * setDataEventChangeListener.
 */
package com.taobao.message.chat.compat.data;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.datacenter.biz.model.ContactVO;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataCenterManager implements EventListener {
    private final String TAG = "DataCenterManager";
    /**
     * Built in the constructor for mIdentity; getContacts reads relations through it.
     */
    private TaoFriendServiceImpl mTaoFriendRemoteService;

    /**
     * Replaced with a new CompositeDisposable on each getRecentContactsList run, and holds the
     * subscription made in that run.
     */
    private CompositeDisposable disposables;
    private final String mIdentity;
    private final String mBizType;
    /**
     * Relayed events reach these in the order they were added; a listener added twice receives
     * each event twice.
     */
    private final List<EventListener> mlisteners;
    /**
     * Holds the latest recent-conversation snapshot and is reused across calls; each new result
     * replaces the previous contents.
     */
    private Set<Conversation> recentContactsCvsSet = new HashSet<>();

    public DataCenterManager(final String identity,String bizType) {
        this.mIdentity = identity;
        this.mBizType = bizType;
        this.mTaoFriendRemoteService = new TaoFriendServiceImpl(this.mIdentity);
        this.mlisteners = new ArrayList<>();
    }


    //获取联系人列表
    public void getContacts(Map params, final DataCallback<Result<List<Profile>>> callback) {
        // Shared by every profile callback of this call, so each onData merges into and reports
        // the same growing list rather than a fresh one.
        final List<Profile> profiles = new ArrayList<>();

        // The relation listing runs first, and the profile query starts only from its onData, so
        // the caller hears nothing until relations arrive.
        mTaoFriendRemoteService
            .listAllRelation(new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Relation>>() {
                                 @Override
                                 public void onData(List<Relation> data) {
                                     // A null or empty relation list is reported as an error with
                                     // the message "data is null", and no profile query is made.
                                     if (!CollectionUtil.isEmpty(data)) {
                                         // One ProfileParam per relation, keeping both its target
                                         // and its bizType.
                                         List<ProfileParam> params = new ArrayList<ProfileParam>(data.size());
                                         for (int i = 0; i < data.size(); i++) {
                                             Relation relation = data.get(i);
                                             ProfileParam param = new ProfileParam(relation.getTarget());
                                             param.setBizType(relation.getBizType());
                                             params.add(param);
                                         }
                                         // Profiles are fetched with REMOTE_WHILE_INVALID_LOCAL;
                                         // completion and errors of this query pass straight to
                                         // the caller.
                                         MsgSdkAPI.getInstance().getDataService(mIdentity, mBizType)
                                             .getProfileService().listProfile(params, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                                             new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
                                                 @Override
                                                 public void onComplete() {
                                                     callback.onComplete();
                                                 }

                                                 @Override
                                                 public void onError(String s, String s1, Object o) {
                                                     callback.onError(s, s1, o);

                                                 }

                                                 @Override
                                                 public void onData(List<Profile> datas) {
                                                     // A null batch is skipped without calling back.
                                                     if (datas != null) {
                                                         MessageLog.e(TAG,"listProfile data size=="+datas.size());
                                                         // On the first batch profiles is empty and takes
                                                         // every entry; removeAll below then empties datas,
                                                         // so nothing is added twice.
                                                         if (profiles.isEmpty()) {
                                                             profiles.addAll(datas);
                                                         } else if (profiles.size() > 0 && datas.size() > 0) {
                                                             // replace cached profiles with fresh ones of the same target
                                                             for (int i = 0; i < profiles.size(); i++) {

                                                                 for (int j = 0; j < datas.size(); j++) {
                                                                     // A match needs both target id and target type to be
                                                                     // equal; if several entries of datas match, the last
                                                                     // one wins slot i.
                                                                     if (profiles.get(i).getTarget().getTargetId().equals(datas.get(j).getTarget().getTargetId()) &&
                                                                         profiles.get(i).getTarget().getTargetType().equals(datas.get(j).getTarget().getTargetType())) {
                                                                         profiles.set(i, datas.get(j));
                                                                     }
                                                                 }
                                                             }
                                                         }

                                                         // Drops from the batch every entry now held in
                                                         // profiles, then appends the rest. Example: profiles
                                                         // [A(id 1), B(id 2)] with batch [B'(id 2), C(id 3)]
                                                         // becomes [A, B', C], since B' replaces B, is
                                                         // removed from the batch, and only C is appended.
                                                         datas.removeAll(profiles);
                                                         profiles.addAll(datas);
                                                         // The caller receives the whole accumulated list
                                                         // each time, not just the new batch.
                                                         callback.onData(Result.obtain(profiles));
                                                     }
                                                 }
                                             });
                                     }else {
                                         callback.onError(null,"data is null",null);
                                     }
                                 }

                                 // Completion of the relation listing is not passed on, since the
                                 // profile query reports its own; errors are forwarded.
                                 @Override
                                 public void onComplete() {

                                 }

                                 @Override
                                 public void onError(String s, String s1, Object o) {
                                     callback.onError(s, s1, o);
                                 }
                             }
            );
    }

    //获取最近联系人列表
    public List<Object> getRecentContactsList() {
        //获取最近人过程中需要用户信息
        Map callContext = new HashMap();
        // The same callContext map is passed to both the im_bc and the im_cc queries.
        callContext.put("needComposeData", true);
        callContext.put("needCallbackFirst", false);
        // One callback serves both the Rx query and the fallback query below; whatever sync
        // returns is read as the conversation list.
        final Callback2Sync listCalllback = new Callback2Sync<Conversation>();
        List<Conversation> conversations = (List<Conversation>) listCalllback.sync(new BaseRunnable() {
            @Override
            public void execute() {
                // Either service may be missing for this identity; only the ones returned non-null
                // are queried.
                RxConversationService bcConversationService = RxService.get(RxConversationService.class, mIdentity, "im_bc");
                RxConversationService ccConversationService = RxService.get(RxConversationService.class, mIdentity, "im_cc");
                Observable<List<Conversation>> bc = null,cc=null;
                if (bcConversationService != null) {
                    bc = bcConversationService.listAllConversation(callContext);
                }
                if (ccConversationService != null) {
                    cc = ccConversationService.listAllConversation(callContext);
                }

                disposables = new CompositeDisposable();

                Disposable disposable;
                if (bc != null  && cc!= null) {
                    // Zip pairs one list from each source into a merged list with bc entries
                    // first; it emits only when both sources have a list to pair and stops once
                    // either has no more.
                    disposable = Observable.zip(bc, cc, new BiFunction<List<Conversation>, List<Conversation>, List<Conversation>>() {
                        @Override
                        public List<Conversation> apply(List<Conversation> bcConversations, List<Conversation> ccConversations)
                            throws Exception {
                            List<Conversation> conversations = new ArrayList<>();
                            if (bcConversations != null) {
                                conversations.addAll(bcConversations);
                            }

                            if (ccConversations != null) {
                                conversations.addAll(ccConversations);
                            }

                            return conversations;
                        }
                    }).subscribe(new Consumer<List<Conversation>>() {
                        @Override
                        public void accept(List<Conversation> conversations) throws Exception {
                            if (conversations != null) {
                                // The snapshot is replaced, not extended, so only the latest
                                // merged list remains; as a HashSet it also collapses entries
                                // equal by Conversation's equals and loses list order.
                                recentContactsCvsSet.clear();
                                recentContactsCvsSet.addAll(conversations);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On error the caller still gets a copy of the last snapshot, which
                            // may be empty, before the error itself.
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onError("-1", throwable.getMessage(), null);

                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Results reach the callback only at completion, as a copy of the
                            // snapshot, so earlier emissions are never reported one by one.
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onComplete();

                        }
                    });
                    disposables.add(disposable);
                }else if (bc != null) {
                    // With a single source, each result replaces the snapshot.
                    disposable = bc.subscribe(new Consumer<List<Conversation>>() {
                        @Override
                        public void accept(List<Conversation> bcConversations) throws Exception {
                            if (bcConversations != null) {
                                recentContactsCvsSet.clear();
                                recentContactsCvsSet.addAll(bcConversations);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onError("-1", throwable.getMessage(), null);
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onComplete();
                        }
                    });
                    disposables.add(disposable);
                }else if (cc != null) {
                    disposable = cc.subscribe(new Consumer<List<Conversation>>() {
                        @Override
                        public void accept(List<Conversation> ccConversations) throws Exception {
                            if (ccConversations != null) {
                                recentContactsCvsSet.clear();
                                recentContactsCvsSet.addAll(ccConversations);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onError("-1", throwable.getMessage(), null);
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onComplete();
                        }
                    });
                    disposables.add(disposable);
                }else{
                    // With neither service present, the error goes straight to the callback and no
                    // subscription is made.
                    MessageLog.e("BaseRunnable","ConversationService is null!");
                    listCalllback.onError("-1","ConversationService is null!",null);
                }
            }
        });

        // When the Rx path yields null, the same callback is run again against the data SDK
        // conversation service for mIdentity and mBizType.
        if (conversations == null) {
            conversations = (List<Conversation>) listCalllback.sync(new BaseRunnable() {
                @Override
                public void execute() {
                    IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentity,mBizType);
                    // Reports through the same listCalllback used by the Rx path, with a null call
                    // context.
                    dataSDKServiceFacade.getConversationService().listAllConversation(null, listCalllback);
                }
            });
        }

        // Null and empty results both return null rather than an empty list, so callers must check
        // for null.
        if (conversations == null) {
            MessageLog.e(TAG,"result is null");
            return null;
        }
        if (conversations.isEmpty()) {
            MessageLog.e(TAG,"conversations is null or empty");
            return null;
        }
        List<Object> recentContactsList = new ArrayList<>();

        for (Conversation conversation : conversations) {

            MsgCenterForwardingDataObject thisForwardingData;
            String bizType = String.valueOf(conversation.getConversationIdentifier().getBizType());
            // Conversations with biz type 10003, 10004 or 10005 are left out; all others go on to
            // the entity type check.
            if (!bizType.equals("10003") && !bizType.equals("10004") && !bizType.equals("10005")) {

                String entityType = String.valueOf(
                    conversation.getConversationIdentifier().getEntityType());
                // Identity, code, target and order time come straight from the conversation; name
                // and avatar come from its view map below.
                ForwardingData forwardingData = new ForwardingData();
                forwardingData.setConversationIdentifier(conversation.getConversationIdentifier());
                forwardingData.setConversationCode(conversation.getConversationCode());
                forwardingData.setUserType(conversation.getConversationIdentifier().getTarget().getTargetType());
                forwardingData.setUserId(conversation.getConversationIdentifier().getTarget().getTargetId());
                // orderTime becomes the update time used by the final sort.
                forwardingData.setUpdateTime(conversation.getOrderTime());

                Map<String, Object> thisViewMap = conversation.getViewMap();

                // A conversation with no view data, or no displayName in it, is skipped, since its
                // name and avatar come from there.
                if (thisViewMap == null || thisViewMap.isEmpty()) {
                    MessageLog.e(TAG,
                        "+++++getRecentContactsList thisViewMap is null++++\n" + JSON.toJSONString(thisViewMap));
                    MessageLog.e(TAG,
                        "+++++getRecentContactsList conversation ++++\n" + JSON.toJSONString(conversation));
                    MessageLog.e(TAG,
                        "thisViewMap Error continue");
                    continue;
                }
                if (thisViewMap.get("displayName") == null) {
                    continue;
                }
                forwardingData.setName(String.valueOf(
                    thisViewMap.get("displayName")));
                // The default URL applies when avatarURL is missing or an empty string.
                String avatarUrl = ValueUtil.getString(thisViewMap, "avatarURL");
                forwardingData.setHeadUrl(TextUtils.isEmpty(avatarUrl) ? "http://gw.alicdn.com/mt/TB1uLAxeAPoK1RjSZKbXXX1IXXa-144-144.png"
                    : avatarUrl);
                forwardingData.setCcCode(conversation.getConversationCode());
                // Only entity types U and G, in any case, produce entries, with contact types 1
                // and 2; any other type is dropped here.
                if (entityType.equalsIgnoreCase("U")) {

                    forwardingData.setContactType(1);
                    thisForwardingData = new MsgCenterForwardingDataObject();
                    thisForwardingData.setForwardingData(forwardingData);

                    // The search name is the display name; the search nickname prefers
                    // TaoFriendName and falls back to the nickname when that is empty.
                    thisForwardingData.setSearchName(forwardingData.getName());
                    thisForwardingData.setSearchNickName(forwardingData.getTaoFriendName());
                    if (TextUtils.isEmpty(thisForwardingData.getSearchNickName())){
                        thisForwardingData.setSearchNickName(forwardingData.getNickName());
                    }
                    recentContactsList.add(thisForwardingData);
                } else if (entityType.equalsIgnoreCase("G")) {
                    forwardingData.setContactType(2);
                    // For groups, the member count from the view map followed by 人 is stored as
                    // TaoFriendName, so a count of 25 gives "25人", which also becomes the search
                    // nickname.
                    forwardingData.setTaoFriendName(
                        conversation.getViewMap().get("group_members_count") + "人");

                    thisForwardingData = new MsgCenterForwardingDataObject();
                    thisForwardingData.setForwardingData(forwardingData);

                    thisForwardingData.setSearchName(forwardingData.getName());
                    thisForwardingData.setSearchNickName(forwardingData.getTaoFriendName());
                    if (TextUtils.isEmpty(thisForwardingData.getSearchNickName())){
                        thisForwardingData.setSearchNickName(forwardingData.getNickName());
                    }
                    recentContactsList.add(thisForwardingData);
                }
            } else {
                MessageLog.e(TAG,"bizType is " + bizType + "continue,开始下一次循环");
                continue;
            }


        }

        // Every element added above is a MsgCenterForwardingDataObject, so the casts hold. The
        // newest update time comes first, so times 100 and 200 sort as 200, 100. Comparing with <
        // and > instead of subtracting keeps long values from overflowing.
        Collections.sort(recentContactsList, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {

                long lhsUpdateTime = ((MsgCenterForwardingDataObject)lhs).getForwardingData().getUpdateTime();
                long rhsUpdateTime = ((MsgCenterForwardingDataObject)rhs).getForwardingData().getUpdateTime();

                if (lhsUpdateTime < rhsUpdateTime) {
                    return 1;
                } else if (lhsUpdateTime > rhsUpdateTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return recentContactsList;
    }

    //获取自己的头像信息
    public void getSelfHeadUrl(final DataCallback<Result<List<ContactVO>>> callback){

        // A single profile lookup for the signed-in account of mIdentity, using target type "3"
        // and that account's user id as text.
        List<ProfileParam> params = new ArrayList<>();
        Target target = Target.obtain("3", AccountContainer.getInstance().getAccount(this.mIdentity).getUserId()+"");
        params.add(new ProfileParam(target));
        MsgSdkAPI.getInstance().getDataService(mIdentity, mBizType)
            .getProfileService().listProfile(params, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
            new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
                @Override
                public void onComplete() {
                    callback.onComplete();
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    callback.onError(s, s1, o);
                }

                @Override
                public void onData(List<Profile> data) {
                    // A null or empty result returns without calling onData, so the caller then
                    // sees only onComplete or onError.
                    if (data == null || data.isEmpty())
                        return;
                    List<ContactVO>tempData = new ArrayList<>();
                    for (Profile profile : data) {
                        // Each profile becomes a ContactVO holding its display name, target type
                        // and avatar URL.
                        ContactVO contact = new ContactVO();
                        contact.account = profile.getDisplayName();
                        contact.accountType = profile.getTarget().getTargetType();
                        contact.headerUrl = profile.getAvatarURL();
                        tempData.add(contact);
                    }
                    callback.onData(Result.obtain(tempData));
                }
            });

    }

    @Override
    public void onEvent(Event<?> event) {
        // Listeners run in order on the calling thread; an exception from one leaves the loop, so
        // the listeners after it do not receive the event.
        for (EventListener listener : mlisteners) {
            listener.onEvent(event);
        }
    }

    public void setDataEventChangeListener(EventListener listener) {
        // A null listener is ignored; adding the same listener again keeps both entries.
        if (listener != null) {
            mlisteners.add(listener);
        }
    }
}
