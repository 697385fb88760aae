/*
 * Builds a local Relation from the result map of a successful follow call. It copies the target
 * id, puts the "originBiz" value into the remark name, keeps "followExtra" as the only ext info
 * entry and sets type "2000". Null or empty input gives null.
 */
package com.taobao.message.adapter.relation.imba.converter;

import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.relation.model.Relation;

import java.util.HashMap;

public class RelationImbaConverter {

    public static Relation ImbaDataToRelation(HashMap map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Relation relation = new Relation();
        relation.setModifyTime(System.currentTimeMillis());
        relation.setTargetRemarkName((String) map.get("originBiz"));
        relation.setTargetId((String) map.get("targetId"));
        relation.setCreateTime(TimeStamp.getCurrentTimeStamp());
        // This timestamp replaces the System.currentTimeMillis value set earlier.
        relation.setModifyTime(TimeStamp.getCurrentTimeStamp());
        relation.setRelationType("2000");
        HashMap extInfoMap = new HashMap();
        extInfoMap.put("followExtra", map.get("followExtra"));
        relation.setExtInfo(extInfoMap);
        return relation;
    }
}
