/*
 * Turns group rows fetched through a group DAO wrapper into search result items for one identity.
 * Both public entry points query the wrapper, one by page and one by limit, and then share a
 * single conversion pass. That pass drops virtual groups that carry linked groups, copies the
 * display fields, asks the search config for a tag and records highlight info for the search key.
 * The DAO wrapper, search config and identity type are fixed at construction and reused by every
 * call.
 */
package com.taobao.message.search.engine.source;

import com.taobao.message.datasdk.group.datasource.store.dao_wrap.GroupPODaoWrap;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchSourceImpl {
    private GroupPODaoWrap mGroupPODaoWrap;
    private ISearchConfig mSearchConfig;
    private String identityType;

    public GroupSearchSourceImpl(String identity, String identityType){
        mGroupPODaoWrap = new GroupPODaoWrap(identity, identityType);
        // Looked up once per instance from the global container for this identity; convertGroupFts
        // calls it for every group, so if the lookup yields null the first converted group throws
        // a NullPointerException.
        mSearchConfig = GlobalContainer.getInstance().get(ISearchConfig.class, identity, "");
        this.identityType = identityType;
    }

    public List<GroupFts> getSearchGroup(int page, int pageSize, String searchKey, Condition condition){
        // The wrapper takes pageSize before page, the reverse of this method's own parameter
        // order, so keep the swap when editing either side.
        List<GroupPO> groupPOList = mGroupPODaoWrap.searchByCondition(pageSize, page, condition);
        return getGroupFtsList(groupPOList, searchKey);
    }

    public List<GroupFts> getGroupByCondition(Condition condition, int limit, String searchKey){
        // Limited query with no page offset; the same conversion and virtual-group filtering as
        // the paged search apply.
        List<GroupPO> groupPOList = mGroupPODaoWrap.queryByCondition(condition, limit);
        return getGroupFtsList(groupPOList, searchKey);
    }

    /**
     * Always returns a new list, empty when the input is null or empty, and keeps the input order
     * for the groups it keeps.
     */
    private  List<GroupFts> getGroupFtsList(List<GroupPO> groupList, String searchKey){
        List<GroupFts> resultList = new ArrayList<>();

        //  结果
        if(groupList != null && groupList.size() > 0){
            for(GroupPO groupPO : groupList){
                // skip virtual groups that have linked groups
                if(TextUtils.equals(groupPO.getGroupType(), "V") && groupPO.getLinkGroups() != null && groupPO.getLinkGroups().size() > 0){
                    continue;
                }
                convertGroupFts(resultList, groupPO, searchKey);
            }
        }

        return resultList;
    }

    /**
     * Appends one result built from groupPO; when members is null the member count is left at
     * whatever GroupFts defaults to.
     */
    private void convertGroupFts(List<GroupFts> resultList, GroupPO groupPO, String searchKey){
        GroupFts groupFts = new GroupFts();
        groupFts.setGroupId(groupPO.getGroupId());
        groupFts.setAvatarURL(groupPO.getAvatarURL());
        groupFts.setBizType(groupPO.getBizType());
        groupFts.setDisplayName(groupPO.getDisplayName());
        if(groupPO.getMembers() != null){
            groupFts.setMemberCount(groupPO.getMembers().size());
        }
        groupFts.setLinkGroups(groupPO.getLinkGroups());
        // Every group result gets target type "-1".
        groupFts.setTargetType("-1");

        // The tag uses the bizType just copied onto groupFts, so the copy above must happen first.
        groupFts.setTag(mSearchConfig.getGroupTag(identityType, groupFts.getBizType(), groupPO.getExtInfo()));

        // For a pinyin-style key the group's pinyin and spells are passed for matching; otherwise
        // empty strings are passed, so only the display name takes part.
        if(SearchKeyHighLightUtil.isPingYinSearch(searchKey)) {
            groupFts.putHighLightInfo(searchKey, groupPO.getDisplayName(), groupPO.getPingYin()
                    , groupPO.getSpells(), "displayName");
        }else{
            groupFts.putHighLightInfo(searchKey, groupPO.getDisplayName(), "", "", "displayName");
        }

        // The "groupExt" entry is added only when ext info is non-empty, so consumers see no key
        // at all for groups without ext info.
        if(groupPO.getExtInfo() != null && groupPO.getExtInfo().size() > 0){
            groupFts.getExtMap().put("groupExt", groupPO.getExtInfo());
        }

        resultList.add(groupFts);
    }
}
