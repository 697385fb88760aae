/*
 * Base for per-type search services, holding the identity and identity type. Subclasses turn the
 * keyword and string params into a query Condition and can check for cancellation between steps.
 */
package com.taobao.message.search.engine;

import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;

import java.util.Map;

public abstract class BaseSearchServiceImpl<T> implements ISearchDataService<T> {
    protected String mIdentity;
    protected String mIdentityType;

    public BaseSearchServiceImpl(String identity,String identityType){
        mIdentity = identity;
        mIdentityType = identityType;
    }
    /**
     * 传入返回的查询条件
     * @param keyword
     * @param param
     * @return
     */
    protected abstract Condition getSearchCondition(String keyword, Map<String, String> param);


    /**
     * Reads the task id from param under TASK_ID and asks this identity's SearchTaskManager
     * whether that id was cancelled, returning its answer.
     */
    protected boolean isCancelSearchTask( Map<String, String> param){
        int message_id = ValueUtil.getInteger(param,SearchConstant.TASK_ID);
        if(SearchTaskManager.getInstance(mIdentity).isCancel(message_id)){
            return true;
        }else{
            return false;
        }
    }

}
