/*
 * Searches group members by name or pinyin and returns them grouped under the groups they belong
 * to. search queries the member store with the condition from getSearchCondition and turns each
 * row into GroupMemberFts with highlight info. It then buckets the members by group id, loads
 * those groups through GroupSearchSourceImpl and emits one GroupMemberSearchModelWap per group
 * returned, holding that group's matched members. Results go out through callBackData with the
 * elapsed time and searchTaskId, and cancellation is checked only once, before the query.
 */
package com.taobao.message.search.engine;

import com.taobao.message.datasdk.group.datasource.store.dao_wrap.GroupMemberPODaoWrap;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.GroupMemberPODao;
import com.taobao.message.datasdk.orm.dao.GroupPODao;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.message.search.engine.module.GroupMemberFts;
import com.taobao.message.search.engine.module.GroupMemberSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.GroupSearchSourceImpl;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberSearchServiceImpl extends BaseSearchServiceImpl<GroupMemberSearchModelWap> {
	private GroupSearchSourceImpl mGroupSearchSource;
	private final int MAX_SIZE = 5000;
	private GroupMemberPODaoWrap mGroupMemberPODaoWap;

    public GroupMemberSearchServiceImpl(String identity, String identityType) {
		super(identity, identityType);
		// Uses mIdentity and mIdentityType, so this line must come after super has set them.
		mGroupMemberPODaoWap = new GroupMemberPODaoWrap(mIdentity,mIdentityType);
		mGroupSearchSource = new GroupSearchSourceImpl(identity,identityType);

	}

	/**
	 * Any one of the two sub-conditions is enough for a row to match, since they are joined by
	 * OrCondition.
	 */
	@Override
	protected Condition getSearchCondition(String keyword, Map<String, String> contextMap) {
        boolean pingyinSearch = SearchKeyHighLightUtil.isPingYinSearch(contextMap);
        Condition condition = new OrCondition();
        String key = "%"+keyword+"%";
        // In pinyin mode spells always match anywhere. For pinyin, "zhang" (5 chars) becomes the
        // prefix pattern "zhang%", while "zhangsan" (8 chars) becomes "%zhangsan%".
        if(pingyinSearch) {
            // short keywords match the pinyin by prefix only
            if (keyword.length() < 6) {
                String first = keyword + "%";
                condition.addCondition(new PropertyCondition(GroupMemberPODao.Properties.Spells, OperatorEnum.LIKE, key), new PropertyCondition(GroupMemberPODao.Properties.PingYin, OperatorEnum.LIKE, first));
            } else {
                condition.addCondition(new PropertyCondition(GroupMemberPODao.Properties.Spells, OperatorEnum.LIKE, key), new PropertyCondition(GroupMemberPODao.Properties.PingYin, OperatorEnum.LIKE, key));
            }
        }else{
            // Without pinyin, a member matches when either its nick name or its remark name
            // contains the keyword.
            condition.addCondition(new PropertyCondition(GroupMemberPODao.Properties.NickName, OperatorEnum.LIKE, key), new PropertyCondition(GroupMemberPODao.Properties.RemarkName, OperatorEnum.LIKE, key));

        }
        return condition;
	}

	@Override
	public void search(int limit, int offset,final String keyword,final Map<String, String> contextMap, final DataCallback<SearchModelWap<GroupMemberSearchModelWap>> callback) {
		if(isCancelSearchTask(contextMap)){
			MessageLog.e("searchAPI","cancelSearchTask "+ SearchConstant.ScopeTypeName.GROUPMEMBER);
			if(callback!=null) {
				callback.onComplete();
			}
			return;
		}
		long startTime  = System.currentTimeMillis();
		// The member store receives the raw keyword as well as the built condition.
		List<GroupMemberPO> list = mGroupMemberPODaoWap.searchByCondition(limit, offset,keyword,getSearchCondition(keyword,contextMap));
		List<GroupMemberFts> groupMemberFtsList = new ArrayList<>();
		if(list != null && list.size() > 0){
			for(GroupMemberPO groupMember:list){
				GroupMemberFts groupMemberFts = convertGroupMemberFts(groupMember,keyword);
				groupMemberFtsList.add(groupMemberFts);

			}
		}
		List<GroupMemberSearchModelWap> dataList = new ArrayList<>();
		// With no rows, the group lookup is skipped and an empty list is delivered.
		if(list == null || list.size() ==0){
			long useTime = System.currentTimeMillis()-startTime;
			callBackData(contextMap,callback,dataList,useTime);

		}else {
			// group the members by their group, keeping the order groups first appear in
			Map<String, List<GroupMemberFts>> groupMemberMap = new HashMap<>();
			// Keeps group ids in the order they first appear; members from groups A, B, A give [A,
			// B], with A holding two members.
			List<String> groupCodeList = new ArrayList<>();
			for (GroupMemberFts groupMemberFts : groupMemberFtsList) {
				List<GroupMemberFts> gmlist = groupMemberMap.get(groupMemberFts.getGroupId());
				if (gmlist == null) {
					gmlist = new ArrayList<>();
					groupCodeList.add(groupMemberFts.getGroupId());
					groupMemberMap.put(groupMemberFts.getGroupId(), gmlist);
				}
				gmlist.add(groupMemberFts);
			}

			// One IN condition fetches every involved group at once, and the limit passed equals
			// the number of distinct ids.
			PropertyCondition condition = new PropertyCondition(GroupPODao.Properties.GroupId, OperatorEnum.IN, groupCodeList);
			List<GroupFts> groupFtsList = mGroupSearchSource.getGroupByCondition(condition, groupCodeList.size(), keyword);
			// Output order and contents follow the groups the source returns, so members whose
			// group is not returned are left out.
			for (GroupFts groupFts : groupFtsList) {
				GroupMemberSearchModelWap groupMemberSearchModelWap = new GroupMemberSearchModelWap();
				groupMemberSearchModelWap.setGroupFts(groupFts);
				List<GroupMemberFts> mlist = groupMemberMap.get(groupFts.getGroupId());
				groupMemberSearchModelWap.setGroupMemberFtsList(mlist);
				dataList.add(groupMemberSearchModelWap);

			}
			long useTime = System.currentTimeMillis()-startTime;
			MessageLog.e("searchAPI","search data use time is "+useTime+" size is "+dataList.size()+"--> "+ SearchConstant.ScopeTypeName.GROUPMEMBER);
			callBackData(contextMap,callback,dataList,useTime);

		}
	}
	/**
	 * Sends nothing when the callback is null; otherwise the list is wrapped with the monitor time
	 * and searchTaskId, then onData and onComplete are called in that order.
	 */
	private void callBackData(Map<String, String> contextMap, DataCallback<SearchModelWap<GroupMemberSearchModelWap>> callback,List<GroupMemberSearchModelWap> dataList,long useTime){
		if(callback != null) {
			SearchModelWap<GroupMemberSearchModelWap> groupMemberSearchModelWap = new SearchModelWap<GroupMemberSearchModelWap>(dataList, SearchConstant.ScopeTypeName.GROUPMEMBER);
			groupMemberSearchModelWap.getContextMap().put("monitor" + SearchConstant.ScopeTypeName.GROUPMEMBER, "" + useTime);
			groupMemberSearchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));

			callback.onData(groupMemberSearchModelWap);
			callback.onComplete();
		}

	}

	/**
	 * Field mapping goes by the code: nick takes the remark name, displayName takes the nick name,
	 * and relationName comes from the "targetRemarkName" entry of the member's ext info. The
	 * highlight mode is chosen by the keyword overload of isPingYinSearch, not by the context-map
	 * flag used to build the query.
	 */
	private GroupMemberFts convertGroupMemberFts(GroupMemberPO groupMember,String keyword){
        GroupMemberFts groupMemberFts = new GroupMemberFts();
        groupMemberFts.setGroupId(groupMember.getGroupId());
        groupMemberFts.setAvatarURL(groupMember.getAvatarURL());
        groupMemberFts.setNick(groupMember.getRemarkName());
        groupMemberFts.setTargetTpe(groupMember.getAccountType());
        groupMemberFts.setDisplayName(groupMember.getNickName());
        groupMemberFts.setRelationName(ValueUtil.getString(groupMember.getExtInfo(),"targetRemarkName"));
        groupMemberFts.setTargetId(groupMember.getUserId());
        if(SearchKeyHighLightUtil.isPingYinSearch(keyword) ) {
            groupMemberFts.putHighLightInfo(keyword, groupMember.getNickName(), groupMember.getPingYin(), groupMember.getSpells(),"displayName");
        }else{
            groupMemberFts.putHighLightInfo(keyword, groupMemberFts.getDisplayName(), "", "", "displayName");
            groupMemberFts.putHighLightInfo(keyword, groupMemberFts.getNick(), "", "","nick");
        }
        return groupMemberFts;
    }
}
