/*
 * Search type for link messages in one conversation. It filters records tagged "[Link]" in the
 * given conversation that are not deleted. A text match is added only when a keyword is given.
 * Results have profile data composed through the search config.
 */
package com.taobao.message.search.engine.rangesearch;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import java.util.List;
import java.util.Map;

public class ConversationRangeLinkSearchServiceImpl extends BaseConversationRangeSearchServiceImpl {
    public ConversationRangeLinkSearchServiceImpl(String identifier, List<String> supportIdentityTypeList, Map<String,String> configMap) {
        super(identifier,supportIdentityTypeList,configMap);
    }

    @Override
    protected Condition getSearchCondition(String keyword,String covCode) {
        Condition andCondition = new AndCondition();
        // An empty keyword returns every link record in the conversation. "abc" becomes LIKE
        // "%abc%".
        if(!TextUtils.isEmpty(keyword)){
            andCondition.addCondition(new PropertyCondition(MessagePODao.Properties.SearchText,OperatorEnum.LIKE,"%" + keyword +"%"));
        }
        // Tag, conversation code and delete status are always combined with AND, whatever the
        // keyword.
        andCondition.addCondition(new PropertyCondition(MessagePODao.Properties.SearchTag,OperatorEnum.EQUAL,"[Link]"),
                new PropertyCondition(MessagePODao.Properties.ConvCode,OperatorEnum.EQUAL,covCode),
                new PropertyCondition(MessagePODao.Properties.DeleteStatus,OperatorEnum.EQUAL,0));
        return andCondition;
    }

    @Override
    protected String searchTyName() {
        return SearchConstant.SearchTypeName.LINK;
    }

    @Override
    protected boolean isComposeProfile() {
        // True makes the base class call composeProfileData before delivering results.
        return true;
    }
}
