/*
 * Adapts callback-based facade queries into RxJava Observables that each emit one accumulated
 * result. Each subscription starts a new facade call. onData batches are appended, and onComplete
 * emits the gathered collection and completes. A null batch or a facade onError becomes an
 * Observable error. onErrorReturnItem then swaps that error for an empty collection. Because of
 * this, a downstream zip, as in MergeData, still receives a value instead of failing. Nothing is
 * queried until someone subscribes.
 */
package com.taobao.message.groupbiz;

import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static factory methods and no state.
 */
public class RxService {
    /**
     * 将查询关系的fetch回调，用Rxjava风格封装，化多次回调为一次最终回调
     * @param relationServiceFacade
     * @param bizTypes
     * @return data empty is also a onError to make it merge complete in merge
     */
    public static Observable<List<Relation>> listAllRelations(final IRelationServiceFacade relationServiceFacade, final List<String> bizTypes) {
        //Observable每次subscribe都会调用，所以要调用一次fetch
        return Observable.create(new ObservableOnSubscribe<List<Relation>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Relation>> emitter) {
                // The accumulator is a local inside subscribe, so each subscription collects its
                // own onData batches.
                final List<Relation> relationList = new ArrayList<>();
                // The fetch strategy is fixed to FORCE_LOCAL, and bizTypes is passed through
                // unchanged.
                relationServiceFacade.listAllRelations(bizTypes, FetchStrategy.FORCE_LOCAL, new DataCallback<List<Relation>>() {
                    @Override
                    public void onData(List<Relation> data) {
                        // A null batch ends the stream with an error. Batches already gathered are
                        // dropped, and downstream sees an empty list instead.
                        if (data == null) {
                            //if emiter call onNext with null, map transfer will error
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        relationList.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                        // Emits the accumulated list even when no batch arrived. After an error
                        // has already been signalled, the create emitter drops this onNext and
                        // onComplete.
                        emitter.onNext(relationList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // Only the message is kept. The error code and data from the facade are
                        // discarded.
                        emitter.onError(new Exception(errorMsg));
                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<Relation>());
    }

    /**
     * Queries one group, identified by mTarget, for the given member ids, using the caller's fetch
     * strategy. Batches are concatenated into a single list.
     */
    public static Observable<List<GroupMember>> listGroupMembersWithTargets(final IGroupMemberServiceFacade groupMemberServiceFacade,
                                                                            final Target mTarget, final List<Target> memberIds,
                                                                            final FetchStrategy fetchStrategy) {
        return Observable.create(new ObservableOnSubscribe<List<GroupMember>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<GroupMember>> emitter) {
                final List<GroupMember> groupMemberList = new ArrayList<>();
                groupMemberServiceFacade.listGroupMembersWithMemberIds(mTarget, memberIds, fetchStrategy, new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> data) {
                        // As in listAllRelations, a null batch turns into an error and then into
                        // an empty list.
                        if (data == null) {
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        groupMemberList.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onNext(groupMemberList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<GroupMember>());
    }

    /**
     * Looks up members for several groups at once and keeps the result keyed by group Target.
     */
    public static Observable<Map<Target, List<GroupMember>>> listGroupMembersWithTargetsAllMap(final IGroupMemberServiceFacade groupMemberServiceFacade,
                                                                                             final Map<Target, List<Target>> groupMap) {
        return Observable.create(new ObservableOnSubscribe<Map<Target, List<GroupMember>>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<Target, List<GroupMember>>> emitter) {
                final Map<Target, List<GroupMember>> groupMemberMap = new HashMap<>();
                groupMemberServiceFacade.listGroupMembersWithTargetsMap(groupMap, new DataCallback<Map<Target, List<GroupMember>>>() {
                    @Override
                    public void onData(Map<Target, List<GroupMember>> data) {
                        if (data == null) {
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        // putAll merges batches by group. A later batch's list for the same group
                        // replaces the earlier one instead of being appended.
                        groupMemberMap.putAll(data);
                    }

                    @Override
                    public void onComplete() {
                        // On error, subscribers receive an empty map instead of this one.
                        emitter.onNext(groupMemberMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });
            }
        }).onErrorReturnItem(new HashMap<Target, List<GroupMember>>());
    }

    /**
     * Runs the same multi-group query as the method above but flattens every group's members into
     * one list, so group boundaries are lost. A member present in two groups appears twice.
     */
    public static Observable<List<GroupMember>> listGroupMembersWithTargetsMap(final IGroupMemberServiceFacade groupMemberServiceFacade,
                                                                               final Map<Target, List<Target>> groupMap) {
        return Observable.create(new ObservableOnSubscribe<List<GroupMember>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<GroupMember>> emitter) {
                final List<GroupMember> groupMemberList = new ArrayList<>();
                groupMemberServiceFacade.listGroupMembersWithTargetsMap(groupMap, new DataCallback<Map<Target, List<GroupMember>>>() {
                    @Override
                    public void onData(Map<Target, List<GroupMember>> data) {
                        if (data == null) {
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        // Each batch is a map. All of its value lists are appended in the map's
                        // iteration order.
                        for (List<GroupMember> groupMembers : data.values()) {
                            groupMemberList.addAll(groupMembers);
                        }
                    }

                    @Override
                    public void onComplete() {
                        emitter.onNext(groupMemberList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<GroupMember>());
    }

    /**
     * Fetches profiles for the given params with the caller's strategy. Batches are appended in
     * arrival order.
     */
    public static Observable<List<Profile>> listProfile(final IProfileServiceFacade profileServiceFacade,
                                                         final List<ProfileParam> paramList,final FetchStrategy fetchStrategy) {
        //Observable每次subscribe都会调用，所以要调用一次fetch
        return Observable.create(new ObservableOnSubscribe<List<Profile>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Profile>> emitter) {
                final List<Profile> profileList = new ArrayList<>();
                profileServiceFacade.listProfile(paramList, fetchStrategy, new DataCallback<List<Profile>>() {
                    @Override
                    public void onData(List<Profile> data) {
                        // A null batch becomes an error, which onErrorReturnItem turns into an
                        // empty profile list.
                        if (data == null) {
                            //if emiter call onNext with null, map transfer will error
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        profileList.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                        // The profile list emitted here is what MergeData indexes by Target for
                        // avatar filling.
                        emitter.onNext(profileList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<Profile>());
    }

    /**
     * 将查询关系的fetch回调，用Rxjava风格封装，化多次回调为一次最终回调
     * @param relationServiceFacade
     * @param relationParams
     * @param fetchStrategy
     * @return data empty is also a onError to make it merge complete in merge
     */
    public static Observable<List<Relation>> queryRelations(final IRelationServiceFacade relationServiceFacade,
                                                            final List<RelationParam> relationParams, final FetchStrategy fetchStrategy) {
        //Observable每次subscribe都会调用，所以要调用一次fetch
        return Observable.create(new ObservableOnSubscribe<List<Relation>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Relation>> emitter) {
                final List<Relation> relationList = new ArrayList<>();
                // The facade call always uses REMOTE_WHILE_INVALID_LOCAL.
                relationServiceFacade.listRelationsByRelationParams(relationParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                        new DataCallback<List<Relation>>() {
                    @Override
                    public void onData(List<Relation> data) {
                        if (data == null) {
                            //if emiter call onNext with null, map transfer will error
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        // Batches are appended in arrival order, so a relation returned twice
                        // appears twice. MergeData then keeps the last one per Target.
                        relationList.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onNext(relationList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<Relation>());
    }
}
