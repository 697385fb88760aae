/*
 * Parses the same relation JSON as RelationAdapterConverter, but builds a lighter RelationIndex
 * holding only the target id and type, the relation type and the bizType. A non-empty
 * updateBizType entry in features can replace that bizType. Any exception returns null without an
 * error report.
 */
package com.taobao.message.ripple.base.procotol.convert.v2;

import com.alibaba.fastjson.JSON;
import com.taobao.message.realation.datasource.RelationIndex;
import com.taobao.message.ripple.base.procotol.body.v2.RelationValuesRemoteTO;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.HashMap;

public class RelationAdapterIndexConverter {

    public static RelationIndex convert(String relationIndexStr){
        RelationIndex relationIndex;
        try {
            RelationValuesRemoteTO relationValuesRemoteTO = JSON.parseObject(relationIndexStr, RelationValuesRemoteTO.class);
            relationIndex= convert2LocalIndex(relationValuesRemoteTO);
        }catch (Exception e){
            return null;
        }
        return relationIndex;
    }

    private static RelationIndex convert2LocalIndex(RelationValuesRemoteTO relationValuesRemoteTO) {
        RelationIndex localRelationIndex = new RelationIndex();
        localRelationIndex.targetId = relationValuesRemoteTO.targetAccountId;
        localRelationIndex.targetType = relationValuesRemoteTO.targetAccountType;
        localRelationIndex.relationType = relationValuesRemoteTO.relationType;
        localRelationIndex.bizType = relationValuesRemoteTO.bizType;

        // A non-empty updateBizType key in features replaces the remote bizType.
        HashMap<String, String> featuresMap = JSON.parseObject(relationValuesRemoteTO.features, HashMap.class);
        if(featuresMap != null && !featuresMap.isEmpty()){
            // A missing key, or a features string that parses to null or an empty map, leaves the
            // remote bizType in place.
            if(featuresMap.get("updateBizType") != null){
                String bizType = String.valueOf(featuresMap.get("updateBizType"));
                // An empty value also keeps the remote bizType already set above, so the else
                // branch changes nothing.
                if(!TextUtils.isEmpty(bizType)){
                    localRelationIndex.bizType = bizType;
                }else{
                    localRelationIndex.bizType = relationValuesRemoteTO.bizType;
                }
            }
        }

        return localRelationIndex;
    }

}
