/*
 * Search type for picture messages in one conversation. It selects records of message type 102 in
 * the given conversation that are not deleted. The keyword is not used, and profile composition is
 * turned off.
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

public class ConversationRangePictureSearchServiceImpl extends BaseConversationRangeSearchServiceImpl {
    public ConversationRangePictureSearchServiceImpl(String identifier, List<String> supportIdentityTypeList, Map<String,String> configMap) {
        super(identifier,supportIdentityTypeList,configMap);
    }

    @Override
    protected Condition getSearchCondition(String keyword,String covCode) {
        Condition andCondition = new AndCondition();
        // Filters on message type alone with no text clause, so any keyword passed to search has
        // no effect on the results.
        andCondition.addCondition(new PropertyCondition(MessagePODao.Properties.MsgType,OperatorEnum.EQUAL,102),
                new PropertyCondition(MessagePODao.Properties.ConvCode,OperatorEnum.EQUAL,covCode),
                new PropertyCondition(MessagePODao.Properties.DeleteStatus,OperatorEnum.EQUAL,0));
        return andCondition;
    }

    @Override
    protected String searchTyName() {
        return SearchConstant.SearchTypeName.PICTURE;
    }

    @Override
    protected boolean isComposeProfile() {
        // Picture results are delivered without composing profile data.
        return false;
    }
}
