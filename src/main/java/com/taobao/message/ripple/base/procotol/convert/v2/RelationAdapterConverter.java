/*
 * Parses a relation JSON string with fastjson into a RelationValuesRemoteTO, copies its fields
 * onto a new Relation, merges the features JSON into extInfo, and passes the result through
 * FixBizTypeHelper. Any exception thrown while parsing or mapping is reported through RTErrorUtil
 * together with the raw input, and null is returned instead of a partial Relation.
 */
package com.taobao.message.ripple.base.procotol.convert.v2;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.ripple.base.procotol.body.v2.RelationValuesRemoteTO;
import com.taobao.message.ripple.base.util.FixBizTypeHelper;
import com.taobao.message.ripple.base.util.RTErrorUtil;
import com.taobao.message.service.inter.relation.model.Relation;

import java.util.HashMap;

public class RelationAdapterConverter {

    public static Relation convert(String originRelationAdapterStr){
        Relation relation = null;
        try {
            RelationValuesRemoteTO relationValuesRemoteTO = JSON.parseObject(originRelationAdapterStr, RelationValuesRemoteTO.class);
            relation = relationValue2Relation(relationValuesRemoteTO);
        }catch (Exception exception) {
            // The raw payload is attached under the "values" key so the failing input can be seen
            // in the report, which is tagged MSG_ERR_REBASE_RELATION.
            RTErrorUtil.submitRTErrV2(MsgErrorCode.MSG_ERR_REBASE_RELATION, null, null, exception, new HashMap<String,String>(){{
                put("values", originRelationAdapterStr);
            }}, 0, "RelationAdapterConverter");
            return null;
        }
        return relation;
    }

    private static Relation relationValue2Relation(RelationValuesRemoteTO relationValuesRemoteTO) {
        Relation relation = new Relation();
        relation.setTargetId(relationValuesRemoteTO.targetAccountId);
        relation.setTargetAccountType(relationValuesRemoteTO.targetAccountType);
        relation.setModifyTime(relationValuesRemoteTO.gmtModified);
        relation.setCreateTime(relationValuesRemoteTO.gmtCreate);
        // A gmtCreate of 0 falls back to the current timestamp; this assignment is the one that
        // stays, since it runs after the plain copy above.
        relation.setCreateTime(relationValuesRemoteTO.gmtCreate == 0 ? TimeStamp.getCurrentTimeStamp() : relationValuesRemoteTO.gmtCreate);
        relation.setTargetRemarkName(relationValuesRemoteTO.targetRemarkName);
        relation.setRelationType(relationValuesRemoteTO.relationType);
        relation.setBizType(relationValuesRemoteTO.bizType);
        relation.setBlack(relationValuesRemoteTO.isBlack);

        HashMap<String, String> extInfo = new HashMap<>();
        // extInfo is always a non-null map, left empty when features yields a null or empty map.
        HashMap<String,String> featuresMap = JSON.parseObject(relationValuesRemoteTO.features, HashMap.class);
        if(featuresMap != null && !featuresMap.isEmpty()){
            extInfo.putAll(featuresMap);
        }
        relation.setExtInfo(extInfo);

        // The helper's return value replaces relation, so whatever instance it hands back is the
        // one returned to the caller.
        relation = FixBizTypeHelper.fixRelationBizTypeByExt(relation);

        return relation;
    }


    /**
     * Runs convert on a fixed sample payload that has no gmtCreate or features keys, and discards
     * the result.
     */
    public static void main(String[] args) {
        String json = "{\"bizType\":20000,\"namespace\":0,\"remindType\":0,\"selfAccountId\":\"1000000001\",\"selfAccountType\":3,\"targetAccountId\":\"0\",\"targetRemarkName\":\"\u6211\u662f\u53f70\"}";
        RelationAdapterConverter.convert(json);
    }

}
