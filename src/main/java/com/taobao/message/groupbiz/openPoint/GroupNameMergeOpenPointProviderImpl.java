/*
 * Loads group members for given targets and merges them with each member's profile and relation
 * data. Each call looks up an IGroupAdapter for the identifier and dataSource pair and builds a
 * remote group-member Observable. It then builds one ProfileParam and one QueryRelationParam per
 * member, and turns them into profile and relation Observables using the caller's FetchStrategy.
 * All three Observables go to MergeData.zipObservable, which reports to the callback. The
 * DataSDKService is resolved once in the constructor, while the adapter is resolved again on every
 * call. The filter argument is not read.
 */
package com.taobao.message.groupbiz.openPoint;

import com.taobao.message.datasdk.kit.provider.group.GroupNameMergeOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.groupbiz.MergeData;
import com.taobao.message.groupbiz.RxService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupNameMergeOpenPointProviderImpl implements GroupNameMergeOpenPointProvider {

    private String identifier;
    private String dataSource;
    private DataSDKService dataSDKService;

    public GroupNameMergeOpenPointProviderImpl(String identifier, String dataSource){
        this.identifier = identifier;
        this.dataSource = dataSource;
        // Resolved only here. If the service is not registered when this object is built, every
        // later call ends in onError, even if it is registered afterwards.
        this.dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,identifier,dataSource);
    }
    @Override
    public void getGroupMemberByTargetListMergeName(Target group, List<Target> members, Map<String, Object> filter, FetchStrategy strategy, DataCallback<List<GroupMember>> callback) {
        // Looked up per call, so an adapter registered after construction is still found. A null
        // adapter sends the call to the error branch.
        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class,identifier,dataSource);
        if(null != dataSDKService && null != groupAdapter) {
            Observable<List<GroupMember>> groupMemberSource
                    = RxService.listGroupMembersWithTargetsRemote(groupAdapter,group,members);
            List<ProfileParam> profileParams = new ArrayList<>();
            List<QueryRelationParam> queryRelationParams = new ArrayList<>();
            // members must not be null, because size() is called on it with no guard. An empty
            // list gives empty profile and relation parameter lists, which are still zipped with
            // the group-member source.
            for (int i = 0; i < members.size() ; i ++){
                profileParams.add(new ProfileParam(members.get(i)));
                // Every member gets the same fixed list of two codes, so adding a code here
                // changes the relation query for all members.
                queryRelationParams.add(new QueryRelationParam(members.get(i), Arrays.asList("10001","10002")));
            }
            Observable<List<Profile>> profileSource = RxService.listProfile(dataSDKService.getProfileService(),profileParams,strategy);
            Observable<List<Relation>> relationSource = RxService.queryRelations(dataSDKService.getRelationService(),queryRelationParams,strategy);
            MergeData mergeData = new MergeData(identifier,dataSource,false);
            mergeData.zipObservable(groupMemberSource,profileSource,relationSource,callback);
        } else {
            // Reports failure with an empty error code and no extra object. No Observable is
            // built, so no remote request is made.
            callback.onError("","service null",null);
        }
    }


    @Override
    public void getGroupMemberByTargetMapMergeName(Map<Target, List<Target>> map, Map<String, Object> filter, FetchStrategy strategy, DataCallback<List<GroupMember>> callback) {
        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class,identifier,dataSource);
        if(null != dataSDKService && null != groupAdapter) {
            Observable<List<GroupMember>> groupMemberSource
                    = RxService.listGroupMembersWithTargetMapRemote(groupAdapter,map);

            List<ProfileParam> profileParams = new ArrayList<>();
            List<QueryRelationParam> queryRelationParams = new ArrayList<>();

            // The raw Iterator needs the unchecked cast on the next line. Members of all groups
            // are flattened into one parameter list. A target listed under two groups is therefore
            // queried twice, for example {g1:[a], g2:[a,b]} gives three profile params.
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Target, List<Target>> entry = (Map.Entry<Target, List<Target>>) iterator.next();
                List<Target> members = entry.getValue();
                // A group with a null or empty member list adds no parameters, but it is still
                // passed whole to listGroupMembersWithTargetMapRemote above.
                if (null == members || members.size() == 0) {
                    continue;
                }
                for (int i = 0; i < members.size() ; i++){
                    profileParams.add(new ProfileParam(members.get(i)));
                    queryRelationParams.add(new QueryRelationParam(members.get(i), Arrays.asList("10001","10002")));
                }
            }
            Observable<List<Profile>> profileSource = RxService.listProfile(dataSDKService.getProfileService(),profileParams,strategy);
            Observable<List<Relation>> relationSource = RxService.queryRelations(dataSDKService.getRelationService(),queryRelationParams,strategy);
            MergeData mergeData = new MergeData(identifier,dataSource,false);
            mergeData.zipObservable(groupMemberSource,profileSource,relationSource,callback);
        } else {
            callback.onError("","service null",null);
        }
    }
}
