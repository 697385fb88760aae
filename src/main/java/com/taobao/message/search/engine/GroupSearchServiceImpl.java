/*
 * Searches groups by display name, or by spells and pinyin when the context map asks for pinyin
 * search, and returns one page of GroupFts. search builds the condition with getSearchCondition,
 * runs it through GroupSearchSourceImpl and delivers the list in a SearchModelWap. The elapsed
 * time goes under "monitor" plus the group scope name, next to the request's searchTaskId.
 */
package com.taobao.message.search.engine;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.GroupPODao;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.GroupSearchSourceImpl;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.List;
import java.util.Map;

public class GroupSearchServiceImpl extends BaseSearchServiceImpl<GroupFts> {
	private GroupSearchSourceImpl mGroupSearchSource;

	public GroupSearchServiceImpl(String identity, String identityType) {
		super(identity, identityType);
		mGroupSearchSource = new GroupSearchSourceImpl(identity,identityType);
	}

	@Override
	protected Condition getSearchCondition(String keyword, Map<String, String> contextMap) {
		// Any one sub-condition is enough, since they are joined by OrCondition.
		boolean pingyinSearch = SearchKeyHighLightUtil.isPingYinSearch(contextMap);
		Condition condition = new OrCondition();
		String key = "%"+keyword+"%";
		// With pinyin, a keyword such as "li" (2 chars) matches pinyin by the prefix pattern
		// "li%", while a keyword of 6 or more chars matches anywhere; spells always match
		// anywhere.
		if(pingyinSearch) {
			// short keywords match the pinyin by prefix only
			if (keyword.length() < 6) {
				String first = keyword + "%";
				condition.addCondition(new PropertyCondition(GroupPODao.Properties.Spells, OperatorEnum.LIKE, key), new PropertyCondition(GroupPODao.Properties.PingYin, OperatorEnum.LIKE, first));
			} else {
				condition.addCondition(new PropertyCondition(GroupPODao.Properties.Spells, OperatorEnum.LIKE, key), new PropertyCondition(GroupPODao.Properties.PingYin, OperatorEnum.LIKE, key));
			}
		}else{
			// Without pinyin, only the group display name is checked for containing the keyword.
			condition.addCondition(new PropertyCondition(GroupPODao.Properties.DisplayName, OperatorEnum.LIKE, key));
		}
		return condition;
	}

	@Override
	public void search(int limit, int offset,String keyword,Map<String, String> contextMap, DataCallback<SearchModelWap<GroupFts>> callback) {
		// A cancelled task ends with onComplete alone and never runs the query.
		if(isCancelSearchTask(contextMap)){
			MessageLog.e("searchAPI","cancelSearchTask "+SearchConstant.ScopeTypeName.GROUP);
			if(callback != null){
				callback.onComplete();
			}
			return;
		}
		final long startTime = System.currentTimeMillis();
		List<GroupFts> groupFtsList = mGroupSearchSource.getSearchGroup(offset,limit,keyword,getSearchCondition(keyword,contextMap));
		// Only the source query is timed, and that time goes both to the log and to the monitor
		// entry.
		long useTime = System.currentTimeMillis()-startTime;
		MessageLog.e("searchAPI","search data use time is "+useTime+" size is "+groupFtsList.size()+"--> "+SearchConstant.ScopeTypeName.GROUP);
		// Unlike the other scopes, the result list is sent straight to the caller with no further
		// lookup, calling onData and then onComplete.
		if(callback != null){
			SearchModelWap<GroupFts> groupFtsSearchModelWap = new SearchModelWap<GroupFts>(groupFtsList,SearchConstant.ScopeTypeName.GROUP);
			groupFtsSearchModelWap.getContextMap().put("monitor"+SearchConstant.ScopeTypeName.GROUP,""+useTime);
			groupFtsSearchModelWap.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap,"searchTaskId"));

			callback.onData(groupFtsSearchModelWap);
			callback.onComplete();
		}


	}
}
