/*
 * Resolves group members and enriches them by zipping three asynchronous sources: the member list,
 * the members' profiles and their relations. Each public entry point first looks up the data
 * service facade for the identifier and data source pair. It fails at once with "service null"
 * when the facade or its member service is missing. Otherwise it builds a member Observable and
 * hands it to merge along with the member targets. merge turns the targets into profile and
 * relation params and lets MergeData combine the three streams into the callback.
 */
package com.taobao.message.groupbiz;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Group members with their merged display names (remark name from the relation, else nick, by the
 * configured rule; avatar from the profile), from the data services of an account and channel
 * (as GroupNameMergeOpenPointProviderImpl does on the older data SDK).
 */
public class MemberMergeImpl implements MemberMerge {

    /**
     * These two values select the facade from GlobalContainer on every call, so a facade
     * registered after construction is still found.
     */
    private final String identifier;
    private final String dataSource;

    public MemberMergeImpl(String identifier, String dataSource) {
        this.identifier = identifier;
        this.dataSource = dataSource;
    }

    public void getGroupMemberByTargetListMergeName(Target group, List<Target> members, Map<String, Object> filter,
                                                    FetchStrategy strategy, DataCallback<List<GroupMember>> callback) {
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
        if (facade == null || facade.getGroupMemberService() == null) {
            // The error code is an empty string, so callers can tell this failure apart only by
            // its message.
            callback.onError("", "service null", null);
            return;
        }
        Observable<List<GroupMember>> memberSource = RxService.listGroupMembersWithTargets(facade.getGroupMemberService(), group, members, strategy);
        merge(facade, memberSource, members, strategy, callback);
    }

    public void getGroupMemberByTargetMapMergeName(Map<Target, List<Target>> map, Map<String, Object> filter,
                                                   FetchStrategy strategy, DataCallback<List<GroupMember>> callback) {
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
        if (facade == null || facade.getGroupMemberService() == null) {
            callback.onError("", "service null", null);
            return;
        }
        // Flattens every group's member list into one target list for the profile and relation
        // lookups; null lists are skipped, and a target listed under two groups appears twice.
        List<Target> members = new ArrayList<>();
        for (List<Target> groupMembers : map.values()) {
            if (groupMembers != null) {
                members.addAll(groupMembers);
            }
        }
        // Members come from the map-based query, while the names come from the flattened list. For
        // example, {g1:[a,b], g2:[c]} gives the targets [a,b,c] to the profile and relation calls.
        Observable<List<GroupMember>> memberSource = RxService.listGroupMembersWithTargetsMap(facade.getGroupMemberService(), map);
        merge(facade, memberSource, members, strategy, callback);
    }

    /** Every member of the group, from the member service, with the merged names. */
    public void getGroupAllMembersMergeName(final Target group, Map<String, Object> filter, final FetchStrategy strategy,
                                            final DataCallback<List<GroupMember>> callback) {
        final IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
        if (facade == null || facade.getGroupMemberService() == null) {
            callback.onError("", "service null", null);
            return;
        }
        // The members are gathered in all across every onData call and merged only at onComplete,
        // so profiles and relations are requested once for the whole group.
        facade.getGroupMemberService().listGroupAllMembersWithGroupId(group, strategy, null, new DataCallback<List<GroupMember>>() {
            private final List<GroupMember> all = new ArrayList<>();

            @Override
            public void onData(List<GroupMember> data) {
                if (data != null) {
                    all.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // The targets are rebuilt from each member's account type and id, because no
                // member list was passed in.
                List<Target> members = new ArrayList<>();
                for (GroupMember member : all) {
                    members.add(Target.obtain(member.getAccountType(), member.getTargetId()));
                }
                // Observable.just emits the collected list once, which gives the member source the
                // same shape as in the other entry points.
                merge(facade, Observable.just(all), members, strategy, callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // A member fetch error is passed through unchanged, and no merge is attempted.
                callback.onError(errorCode, errorMsg, data);
            }
        });
    }

    private void merge(IDataSDKServiceFacade facade, Observable<List<GroupMember>> memberSource, List<Target> members,
                       FetchStrategy strategy, DataCallback<List<GroupMember>> callback) {
        // One profile param and one relation param are built per target, in target order.
        List<ProfileParam> profileParams = new ArrayList<>();
        List<RelationParam> relationParams = new ArrayList<>();
        for (Target member : members) {
            profileParams.add(new ProfileParam(member));
            relationParams.add(new RelationParam(member));
        }
        Observable<List<Profile>> profileSource = RxService.listProfile(facade.getProfileService(), profileParams, strategy);
        Observable<List<Relation>> relationSource = RxService.queryRelations(facade.getRelationService(), relationParams, strategy);
        // A MergeData built with this account and channel zips the member, profile and relation
        // streams and reports the merged members to the callback.
        new MergeData(identifier, dataSource, false).zipObservable(memberSource, profileSource, relationSource, callback);
    }
}
