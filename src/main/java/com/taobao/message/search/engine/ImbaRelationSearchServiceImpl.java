/*
 * Builds the database filter for keyword searches over relations in the official-account scope,
 * and returns a single OR of LIKE conditions. Unlike the contact search, it adds no IsBlack
 * condition. Outside pinyin mode it matches only the remark name, and getIsUserNickSearch answers
 * false here.
 */
package com.taobao.message.search.engine;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.RelationPoDao;
import com.taobao.message.datasdk.orm.model.RelationPo;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.Map;

public class ImbaRelationSearchServiceImpl extends BaseRelationSearchImpl {

    public ImbaRelationSearchServiceImpl(String identifier, String identityType) {
        super(identifier, identityType);
    }



    @Override
    protected boolean isFilter(RelationPo relationPo) {
        // Returns false for every relation.
        return false;
    }

    @Override
    protected Condition getSearchCondition(String keyword,Map<String,String> params) {
        String condTmpValue = "%" + keyword + "%";
        // Only the exact string "1" enables pinyin mode. An absent parameter or any other value
        // falls back to remark-name matching.
        String isPingYin = ValueUtil.getString(params, "isPingYinSearch", "0");
        boolean isPingYinSearch = TextUtils.equals(isPingYin, "1") ? true : false;
        Condition orCondition = new OrCondition();

        if (isPingYinSearch) {
            // Under six characters PingYin is matched as a prefix ("abcde" gives "abcde%"); six or
            // more uses "%keyword%". Spells is then added as a contains match, so both end up in
            // the same OR.
            if (keyword.length() < 6) {
                String pin9123 = keyword + "%";
                orCondition.addCondition(new PropertyCondition(RelationPoDao.Properties.PingYin, OperatorEnum.LIKE, pin9123));
            } else {
                PropertyCondition pingCondition = new PropertyCondition(RelationPoDao.Properties.PingYin, OperatorEnum.LIKE, condTmpValue);
                orCondition.addCondition(pingCondition);
            }

            PropertyCondition SpellsCondition = new PropertyCondition(RelationPoDao.Properties.Spells, OperatorEnum.LIKE, condTmpValue);
            orCondition.addCondition(SpellsCondition);
        } else {
            // Nick is not searched here, only the remark name.
            PropertyCondition nickConditionValue = new PropertyCondition(RelationPoDao.Properties.TargetRemarkName, OperatorEnum.LIKE, condTmpValue);
            orCondition.addCondition(nickConditionValue);
        }
        // This OR is the whole filter, with no outer AND around it.
        return orCondition;
    }

    @Override
    protected String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.OFFICIALACCOUNT;
    }

    @Override
    protected boolean getIsUserNickSearch() {
        return false;
    }
}
