/*
 * Builds the database filter for keyword searches over relations in the contact scope. A request
 * parameter chooses between matching the pinyin fields and matching the names. Relations whose
 * IsBlack flag is set are always excluded. The base class calls the overridden hooks, and this
 * class keeps no state beyond what its constructor passes up.
 */
package com.taobao.message.search.engine;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.RelationPoDao;
import com.taobao.message.datasdk.orm.model.RelationPo;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.Map;

public class ImRelationSearchServiceImpl extends BaseRelationSearchImpl {

    public ImRelationSearchServiceImpl(String identifier, String identityType) {
        super(identifier,identityType);
    }



    @Override
    protected boolean isFilter(RelationPo relationPo) {
        // Returns false for every relation, whatever its fields hold.
        return false;
    }

    @Override
    protected Condition getSearchCondition(String keyword, Map<String, String> params) {
        // The keyword is wrapped in percent signs so that LIKE matches it anywhere in a field,
        // e.g. "li" becomes "%li%".
        String condTmpValue = "%" + keyword + "%";
        // Pinyin mode is on only when isPingYinSearch is exactly "1". A missing parameter defaults
        // to "0", which selects the name branch.
        String isPingYin = ValueUtil.getString(params, "isPingYinSearch", "0");
        boolean isPingYinSearch = TextUtils.equals(isPingYin, "1") ? true : false;
        Condition andCondition = new AndCondition();

        Condition orCondition = new OrCondition();

        if (isPingYinSearch) {
            PropertyCondition SpellsCondition = new PropertyCondition(RelationPoDao.Properties.Spells, OperatorEnum.LIKE, condTmpValue);

            // Keywords under six characters match PingYin only as a prefix: "zhang" (5) gives
            // "zhang%", while "zhangsan" (8) uses "%zhangsan%". Spells is always a contains match.
            // The keyword must be non-null here because length() is called on it.
            if (keyword.length() < 6) {
                String pin9123 = keyword + "%";
                orCondition.addCondition(new PropertyCondition(RelationPoDao.Properties.PingYin, OperatorEnum.LIKE, pin9123), SpellsCondition);
            } else {
                PropertyCondition pingCondition = new PropertyCondition(RelationPoDao.Properties.PingYin, OperatorEnum.LIKE, condTmpValue);
                orCondition.addCondition(pingCondition, SpellsCondition);
            }
        } else {
            // Outside pinyin mode, a relation matches when either its remark name or its nick
            // contains the keyword.
            PropertyCondition nickConditionValue = new PropertyCondition(RelationPoDao.Properties.TargetRemarkName, OperatorEnum.LIKE, condTmpValue);
            PropertyCondition nickCondition = new PropertyCondition(RelationPoDao.Properties.Nick, OperatorEnum.LIKE, condTmpValue);
            orCondition.addCondition(nickConditionValue, nickCondition);
        }

        // The OR of field matches is ANDed with IsBlack = false, so blocked relations drop out
        // whatever else matches.
        PropertyCondition blockCondition = new PropertyCondition(RelationPoDao.Properties.IsBlack, OperatorEnum.EQUAL, Boolean.FALSE);
        andCondition.addCondition(orCondition, blockCondition);
        return andCondition;
    }

    @Override
    protected String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.CONTACT;
    }

    @Override
    protected boolean getIsUserNickSearch() {
        return true;
    }
}
