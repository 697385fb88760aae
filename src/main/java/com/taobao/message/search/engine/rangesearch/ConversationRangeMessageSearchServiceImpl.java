/*
 * Search type for text messages in one conversation. It matches the keyword against the search
 * text of records in the given conversation that are not deleted. Profile data is composed before
 * results are delivered.
 */
package com.taobao.message.search.engine.rangesearch;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import java.util.List;
import java.util.Map;

public class ConversationRangeMessageSearchServiceImpl extends BaseConversationRangeSearchServiceImpl {
    public ConversationRangeMessageSearchServiceImpl(String identifier, List<String> supportIdentityTypeList, Map<String,String> configMap) {
        super(identifier, supportIdentityTypeList,configMap);
    }

    @Override
    protected Condition getSearchCondition(String keyword,String covCode) {
        Condition andCondition = new AndCondition();
        // The keyword clause is added unconditionally. Java concatenation turns a null keyword
        // into "%null%", and an empty one into "%%".
        andCondition.addCondition(new PropertyCondition(MessagePODao.Properties.SearchText,OperatorEnum.LIKE,"%" + keyword +"%"),
                new PropertyCondition(MessagePODao.Properties.ConvCode,OperatorEnum.EQUAL,covCode),
                new PropertyCondition(MessagePODao.Properties.DeleteStatus,OperatorEnum.EQUAL,0));
        return andCondition;
    }

    @Override
    protected String searchTyName() {
        return SearchConstant.SearchTypeName.MESSAGE;
    }

    @Override
    protected boolean isComposeProfile() {
        // Results go through composeProfileData in the base flow before delivery.
        return true;
    }

}
