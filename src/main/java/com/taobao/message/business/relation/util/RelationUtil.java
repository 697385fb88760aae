/*
 * Reads the relation business-type rules from the remote config center as a JSON map from a key to
 * a list of type codes, and offers lookups over that map. Every lookup reads and parses the config
 * again, so nothing is cached and a changed config is seen on the next call.
 */
package com.taobao.message.business.relation.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.util.ConfigCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationUtil {

    /**
     * Returns an empty map when the config value is empty or the JSON fails to parse; for example
     * a value of {"k":["a","b"]} yields a map with key k bound to the list [a, b].
     */
    public static Map<String, List<String>> getOrangeRelationBizType(){
        Map<String, List<String>> bizTypes = new HashMap<>();
        String bizTypeJson = ConfigCenterManager.getBusinessConfig("relationBizTypeRule", "");
        MessageLog.e("RelationUtil","bizTypeJson " + bizTypeJson);
        if(!TextUtils.isEmpty(bizTypeJson)){
            try {
                bizTypes = JSON.parseObject(bizTypeJson, new TypeReference<Map<String, List<String>>>(){});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bizTypes;
    }


    /**
     * Returns null when the key is absent from the config.
     */
    public static List<String> getBizTypeList(String key){
        Map<String, List<String>> mapBizType = getOrangeRelationBizType();
        if(mapBizType != null){
            return mapBizType.get(key);
        }
        return null;
    }

    /**
     * Always returns a new list. It holds the configured im_single_support_bizType entries when
     * that list is present and non-empty, and otherwise the nine built-in codes below.
     */
    public static List<String> getIMSingleBizTypeList() {
        Map<String, List<String>> mapBizType = getOrangeRelationBizType();
        List<String> imBizList = new ArrayList();
        if(mapBizType != null){
            List<String> list = mapBizType.get("im_single_support_bizType");
            if(list != null && list.size() > 0){
                imBizList.addAll(list);
            }else{
                imBizList.add("10001");
                imBizList.add("10002");
                imBizList.add("10003");
                imBizList.add("10004");
                imBizList.add("10005");
                imBizList.add("10008");
                imBizList.add("10009");
                imBizList.add("10010");
                imBizList.add("10011");
            }
        }else {
            imBizList.add("10001");
            imBizList.add("10002");
            imBizList.add("10003");
            imBizList.add("10004");
            imBizList.add("10005");
            imBizList.add("10008");
            imBizList.add("10009");
            imBizList.add("10010");
            imBizList.add("10011");
        }
        return imBizList;
    }
}
