/*
 * Joins group member records with profile and relation data, filling in avatars and choosing a
 * display name for each member. A priority rule maps rank numbers to name sources. It is read once
 * when the class loads, from a remote config key with a built-in JSON default. getMergeName walks
 * that rule from rank 1 upward and returns the first non-empty source. The mergeGroupMemberData
 * overloads index profiles and relations by Target and then change each member in place. The
 * zipObservable overloads wait for one emission from every source, run the merge on an IO thread,
 * and pass the result to a DataCallback on the Android main thread.
 */
package com.taobao.message.groupbiz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BaseProfile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergeData {
    public static final String GROUP_Nick = "groupNick";
    public static final String REMARK_NAME = "remark";

    private IDataSDKServiceFacade dataSDKServiceFacade;

    private String identifier;
    private String dataSource;
    private boolean writeToDB;
    /**
     * Built-in rule used when the config has no value. A lower rank is tried first, so with this
     * default the group nick wins, and the remark is shown only when the nick is empty.
     */
    private final static String SORT_RULE = "{\"remark\":2,\"groupNick\":1}";

    /**
     * key:1,2,...
     * value:remark,groupNick,...
     */
    private static Map<Integer, String> reverseRuleMap;

    static {
        // Parses the config JSON into a raw map of source name to rank, falling back to SORT_RULE
        // when the key is absent.
        Map<String, Integer> sortMap = JSON.parseObject(OrangeConfig.getInstance().getConfig("mpm_business_switch", "nick_sort_rule", SORT_RULE), Map.class);
        reverseRuleMap = new HashMap<>();
        // If parsing yields null, the map stays empty, and every getMergeName call then returns
        // "".
        if (sortMap != null) {
            for (Map.Entry<String, Integer> entry : sortMap.entrySet()) {
                // Inverts name to rank into rank to name. If two sources share a rank, the entry
                // visited later overwrites the earlier one, so only one of them is ever tried.
                reverseRuleMap.put(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * identifier and dataSource together pick the facade instance from GlobalContainer. writeToDB
     * is only stored.
     */
    public MergeData(String identifier, String dataSource, boolean writeToDB) {
        this.identifier = identifier;
        this.dataSource = dataSource;
        this.writeToDB = writeToDB;
        //通过GlobalContainer容器获取服务实例
        this.dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
    }

    /**
     * 是否改变了显示的昵称，特别关注remark字段，即本地备注名
     * @param groupMember
     * @param displayName
     * @return true 有变化，false 无变化
     */
    private boolean isDiffFromOld(GroupMember groupMember, String displayName) {
        // A member with no extInfo has no recorded remark, so it always counts as changed.
        if (groupMember.getExtInfo() == null) {
            return true;
        }
        // Compares the remark stored in extInfo with the given name, treating null and "" as the
        // same value.
        return !isStrEqual((String)groupMember.getExtInfo().get(REMARK_NAME), displayName);
    }

    /**
     * 比较两个字符串，null与空串视为相等
     * @param str1
     * @param str2
     * @return true 相等 false 不等
     */
    private boolean isStrEqual(String str1, String str2) {
        // For example, (null, "") gives true and ("", "a") gives false. equals is reached only
        // when both strings are non-empty, so it never runs on null.
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return true;
        } else if (TextUtils.isEmpty(str1) && !TextUtils.isEmpty((str2))) {
            return false;
        } else if (!TextUtils.isEmpty((str1)) && TextUtils.isEmpty(str2)) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * 从配置中决定显示的名称
     * 只设置昵称，没有设置avatar
     * @param groupMember
     * @param remarkName 备注名
     * @param nick 原始昵称
     */
    private void setName(GroupMember groupMember, String remarkName, String nick) {
        // The display name is derived before the remark is stored. The remark is written even when
        // it is "" or null, replacing any earlier value.
        groupMember.setDisplayName(getMergeName(remarkName, nick));
        //在extInfo的remark字段中记录备注名
        if (groupMember.getExtInfo() == null) {
            groupMember.setExtInfo(new HashMap<String, Object>());
        }
        groupMember.getExtInfo().put(REMARK_NAME, remarkName);
    }

    /**
     * 根据指定的策略，返回对应的合并值
     * @param remark 备注名
     * @param nick 原始昵称
     * @return 合并值
     */
    public String getMergeName(String remark, String nick) {
        // Example with the default rule, remark "Bob" and nick "": rank 1 is groupNick and is
        // empty, rank 2 is remark, so the method returns "Bob". Ranks are checked only from 1 up
        // to the map's size. With {remark:1, groupNick:3} the size is 2, so groupNick is never
        // reached.
        Map<String, String> nameMap = new HashMap<>();
        nameMap.put(REMARK_NAME, remark);
        nameMap.put(GROUP_Nick, nick);
        int index = 1;
        while(index <= this.reverseRuleMap.size()) {
            // A missing rank, meaning a gap in the numbering, is skipped instead of ending the
            // search.
            if (this.reverseRuleMap.get(index) != null) {
                if (!TextUtils.isEmpty(nameMap.get(this.reverseRuleMap.get(index)))) {
                    return nameMap.get(this.reverseRuleMap.get(index));
                }
            }
            index++;
        }
        // Reached when no ranked source holds a non-empty value, or when the rule is empty.
        return "";
    }

    /**
     * 合并群成员和群备注名数据
     * @param groupMembers 群成员列表
     * @param profiles 群成员的profile列表，主要是avatarUrl字段
     * @param relations 群成员的关系列表，主要是备注名relation.targetRemarkName字段
     */
    public List<GroupMember> mergeGroupMemberData(List<GroupMember> groupMembers, List<Profile> profiles,
                                                  List<Relation> relations) {
        //profiles变Map
        Map<Target, Profile> profileMap = new HashMap<>();
        // Indexes profiles by their Target, and a later duplicate replaces an earlier one. Lookups
        // below depend on Target.obtain producing a key equal to profile.getTarget().
        if (profiles != null) {
            for (BaseProfile profile : profiles) {
                profileMap.put(profile.getTarget(), (Profile)profile);
            }
        }

        //relations变Map
        Map<Target, Relation> relationMap = new HashMap<>();
        if (relations != null) {
            for (Relation relation : relations) {
                relationMap.put(relation.getTarget(), relation);
            }
        }
        List<GroupMember> changeGroupList = new ArrayList<>();
        if (groupMembers != null) {
            for (GroupMember groupMember : groupMembers) {
                // The lookup key is built from the member's account type and target id. The same
                // key is used for both profiles and relations.
                Target target = Target.obtain(groupMember.getAccountType(), groupMember.getTargetId());
                if (profileMap.get(target) != null) {
                    // A member with no avatar takes the profile's avatar and is flagged
                    // canAvatarModify. That flag lets later merges keep refreshing it. A member
                    // that arrives with its own avatar and no flag keeps that avatar.
                    if (TextUtils.isEmpty(groupMember.getAvatarURL())) {
                        //标记头像可被修改
                        if (groupMember.getExtInfo() == null) {
                            groupMember.setExtInfo(new HashMap<String, Object>());
                        }
                        groupMember.getExtInfo().put("canAvatarModify", "true");
                        groupMember.setAvatarURL(profileMap.get(target).getAvatarURL());
                    } else {
                        //如果之前可修改本地头像，则更新
                        if (groupMember.getExtInfo() != null && "true".equals(groupMember.getExtInfo().get("canAvatarModify"))) {
                            groupMember.setAvatarURL(profileMap.get(target).getAvatarURL());
                        }
                    }
                }

                // Members without a relation get "" as their remark. A relation's remark may
                // itself be null and is passed on unchanged.
                String remarkName = "";
                Relation relation = relationMap.get(target);
                if (relation != null) {
                    remarkName = relation.getTargetRemarkName();
                }
                setName(groupMember, remarkName, groupMember.getNickName());
                //记录有变动的成员
                if (isDiffFromOld(groupMember, remarkName)) {
                    changeGroupList.add(groupMember);
                }
            }
        }
        // Returns the same list instance with its members changed in place. A null input list
        // comes back as null.
        return groupMembers;
    }

    /**
     * 三个Observable合并，使用函数功能进行合并数据
     *
     * 结果回调在主线程中，可以直接回调到页面层而不需要runOnUiThread
     *
     * @param groupMemberObservable 群成员的observable
     * @param profileObservable 群成员对应的profile的observable
     * @param relationObservable 群成员对应关系的observable
     * @param third 回调方法
     */
    public void zipObservable(Observable<List<GroupMember>> groupMemberObservable, Observable<List<Profile>> profileObservable,
                              Observable<List<Relation>> relationObservable, final DataCallback<List<GroupMember>> third) {
        // zip pairs the nth emission of each source. With single-emission sources, such as those
        // from RxService, that yields one merged list. A source that completes without emitting
        // produces no onNext.
        Observable.zip(groupMemberObservable, profileObservable, relationObservable, new Function3<List<GroupMember>, List<Profile>, List<Relation>, List<GroupMember>>() {
            @Override
            public List<GroupMember> apply(List<GroupMember> groupMembers, List<Profile> profiles, List<Relation> relations) {
                return MergeData.this.mergeGroupMemberData(groupMembers, profiles, relations);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GroupMember>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<GroupMember> groupMembers) {
                third.onData(groupMembers);
            }

            @Override
            public void onError(Throwable e) {
                // Errors reach the callback with an empty error code and only the exception
                // message.
                third.onError("", e.getMessage(), null);
            }

            @Override
            public void onComplete() {
                third.onComplete();
            }
        });
    }

    /**
     * 两个Observable合并，使用函数功能进行合并数据
     *
     * 结果回调在主线程中，可以直接回调到页面层而不需要runOnUiThread
     *
     * @param groupMemberObservable 群成员的observable
     * @param relationObservable 群成员对应关系的observable
     * @param third 回调方法
     */
    public void zipObservable(Observable<List<GroupMember>> groupMemberObservable,
                              Observable<List<Relation>> relationObservable, final DataCallback<List<GroupMember>> third) {

        // Same flow as the three-source version, but without profiles, so avatars are left
        // untouched.
        Observable.zip(groupMemberObservable, relationObservable, new BiFunction<List<GroupMember>, List<Relation>,
                List<GroupMember>>() {
            @Override
            public List<GroupMember> apply(List<GroupMember> groupMembers, List<Relation> relations) throws Exception {
                return MergeData.this.mergeGroupMemberData(groupMembers, relations);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GroupMember>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<GroupMember> groupMembers) {
                third.onData(groupMembers);
            }

            @Override
            public void onError(Throwable e) {
                third.onError("", e.getMessage(), null);
            }

            @Override
            public void onComplete() {
                third.onComplete();
            }
        });
    }

    /**
     * 两个Observable合并，并结合给定的关系列表合并数据
     *
     * 结果回调在主线程中，可以直接回调到页面层而不需要runOnUiThread
     *
     * @param groupMemberObservable 群成员的observable
     * @param profileObservable 群成员对应的profile的observable
     * @param relationList 群成员对应关系的列表
     * @param third 回调方法
     */
    public void zipObservable(Observable<List<GroupMember>> groupMemberObservable, Observable<List<Profile>> profileObservable,
                              final List<Relation> relationList, final DataCallback<List<GroupMember>> third) {

        // relationList is captured once, and the same list is merged into every zipped pair of
        // members and profiles.
        Observable.zip(groupMemberObservable, profileObservable, new BiFunction<List<GroupMember>, List<Profile>,
                List<GroupMember>>() {
            @Override
            public List<GroupMember> apply(List<GroupMember> groupMembers, List<Profile> profiles) throws Exception {
                return MergeData.this.mergeGroupMemberData(groupMembers, profiles, relationList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GroupMember>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<GroupMember> groupMembers) {
                third.onData(groupMembers);
            }

            @Override
            public void onError(Throwable e) {
                third.onError("", e.getMessage(), null);
            }

            @Override
            public void onComplete() {
                third.onComplete();
            }
        });
    }

    /**
     * 合并群成员和群备注名数据
     * @param groupMembers 群成员列表
     * @param relations 群成员的关系列表，主要是备注名relation.targetRemarkName字段
     */
    public List<GroupMember> mergeGroupMemberData(List<GroupMember> groupMembers, List<Relation> relations) {
        //relations变Map
        Map<Target, Relation> relationMap = new HashMap<>();
        if (relations != null) {
            for (Relation relation : relations) {
                relationMap.put(relation.getTarget(), relation);
            }
        }
        List<GroupMember> changeGroupList = new ArrayList<>();
        if (groupMembers != null) {
            for (GroupMember groupMember : groupMembers) {
                String remarkName = "";
                // The lookup key is built as in the three-list overload, from account type and
                // target id.
                Relation relation = relationMap.get(Target.obtain(groupMember.getAccountType(), groupMember.getTargetId()));
                if (relation != null) {
                    remarkName = relation.getTargetRemarkName();
                }
                setName(groupMember, remarkName, groupMember.getNickName());
                //记录有变动的成员
                if (isDiffFromOld(groupMember, remarkName)) {
                    changeGroupList.add(groupMember);
                }
            }
        }
        // Like the three-list overload, this returns the input list, changed in place.
        return groupMembers;
    }
}
