/*
 * Copies recognised keys from string maps onto Relation objects and from object maps onto
 * RelationPo rows, ignoring unknown keys. insertConvert fills a fresh Relation. convert first
 * loads the stored relation addressed by a RelationIndex and fills it only if one is found.
 * deleteRelation removes the row the index addresses. Both converters catch all exceptions, so a
 * bad entry stops processing of the remaining entries, but the partly filled object is still
 * returned.
 */
package com.taobao.message.realation.datasource;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.orm.model.RelationPo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.relation.datastore.RelationDaoWap;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.Arrays;
import java.util.Map;

public class RelationConvertUtil {
    private static final String TAG = "RelationConvertUtil";

    /**
     * Starts from an empty Relation, so any key absent from the map leaves its field at the
     * default.
     */
    public static Relation insertConvert(Map<String,String > map){
        Relation relation = new Relation();
        relation = convertValue(map,relation);

        return relation;
    }
    public static void deleteRelation(RelationIndex index, RelationDaoWap daoWap){
        Target target = Target.obtain(index.targetType,index.targetId);

        daoWap.deleteRelationsByIndex(Arrays.asList(new RelationParam(target,index.bizType)));


    }
    /**
     * Looks up by target type, target id and bizType only. When nothing is stored, it returns null
     * and the map is not applied anywhere.
     */
    public static Relation convert(Map<String,String > map, RelationIndex index, RelationDaoWap daoWap){
        Target target = Target.obtain(index.targetType,index.targetId);
        java.util.List<RelationParam> params = Arrays.asList(new RelationParam(target,index.bizType));
        Relation relation = daoWap.queryRelation(params.get(0));
        if(relation!=null) {
            relation = convertValue(map, relation);
        }
        return relation;
    }

    private static Relation convertValue(Map<String,String > map, Relation relation){

        try{
            for(Map.Entry<String,String> entry : map.entrySet()){
                String value = entry.getValue();
                String key = entry.getKey();

                // Timestamps are parsed as longs. An unparsable value is printed and skipped,
                // leaving the old time, and the loop goes on to the next entry.
                if("gmtModified".equals(key)){
                    if(!TextUtils.isEmpty(value)) {
                        try {
                            relation.setModifyTime(Long.parseLong(value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if("gmtCreate".equals(key)) {
                    if (!TextUtils.isEmpty(value)) {

                        try {
                            relation.setCreateTime(Long.parseLong(value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if("relationType".equals(key)) {
                    relation.setRelationType(value);
                }else if("targetAccountId".equals(key)) {
                    relation.setTargetId(value);
                }else if("targetAccountType".equals(key)) {
                    relation.setTargetAccountType(value);
                }else if("bizType".equals(key)) {
                    relation.setBizType(value);
                }else if("features".equals(key)) {
                    // features must be a JSON object, and a non-empty updateBizType inside it
                    // replaces bizType. If the map also has a bizType key, the map's iteration
                    // order decides which value wins, since the entry processed last sets it. A
                    // parse failure escapes to the outer catch.
                    if(!TextUtils.isEmpty(value)){
                        Map features = JSON.parseObject(value,Map.class);
                        String bizType =  ValueUtil.getString(features,"updateBizType");
                        if(!TextUtils.isEmpty(bizType)){
                            relation.setBizType(bizType);
                            if(MessageLog.isDebug())MessageLog.d(TAG,">>>>>>>> updateBizType >>>>> \n  "+ JSON.toJSONString(relation));
                        }
                        relation.setExtInfo(features);
                    }
                }else if("targetRemarkName".equals(key)) {
                    relation.setTargetRemarkName(value);
                }else if("isBlack".equals(key)) {
                    // parseBoolean gives true only for "true" in any letter case; null or any
                    // other text clears the flag.
                    relation.setBlack(Boolean.parseBoolean(value));
                }
                // Spells are recomputed after every entry, so they follow the remark name even
                // when a later entry sets it. An empty remark name leaves the previous spells.
                if(!TextUtils.isEmpty(relation.getTargetRemarkName()))
                    relation.setSpells(PinYinUtil.getSimplePinyin(relation.getTargetRemarkName()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return relation;
    }

    /**
     * Values are cast to the setter types, so a value of the wrong type throws ClassCastException.
     * The catch below ends the loop at that entry. Unlike convertValue, a remark name here updates
     * both the full pinyin and the initials.
     */
    public static RelationPo updateConvert(Map<String,Object > map, RelationPo relationPo){
        try{
            for(Map.Entry<String,Object> entry : map.entrySet()){
                Object value = entry.getValue();
                String key = entry.getKey();

                if("targetRemarkName".equals(key)){
                    relationPo.setTargetRemarkName((String) value);
                    relationPo.setPingYin(PinYinUtil.getFullPinyin(relationPo.getTargetRemarkName()));
                    relationPo.setSpells(PinYinUtil.getSimplePinyin(relationPo.getTargetRemarkName()));
                }else if("relationType".equals(key)) {
                    relationPo.setRelationType((String)value);
                }else if("features".equals(key)) {
                    relationPo.setExtInfo((Map)value);
                }else if("bizType".equals(key)) {
                    relationPo.setBizType((String)value);
                }else if("isBlack".equals(key)) {
                    relationPo.setBlack((Boolean) value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return relationPo;
    }
}
