/*
 * Response shape for a Sync 2.0 rebase call: fastjson binds the JSON body into a SyncRebaseBodyV2
 * and the header into ProtocolInfo.HeadInfo through the public fields. The main method parses a
 * fixed sample response. For the three relation data types it decodes each bizData entry's value
 * string, itself JSON, into RelationValuesRemoteTO objects and prints the list.
 */
package com.taobao.message.ripple.base.sync.rebase.network.v2;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.body.v2.RelationValuesRemoteTO;
import com.taobao.message.ripple.base.procotol.body.v2.SyncRebaseBodyV2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class ResponseSyncRebaseDataListV2 implements Serializable {
    /**
     * Runs without Android and parses a sample held in a string literal; the values inside the
     * sample are JSON nested in strings, which is why the quotes are escaped several levels deep.
     */
    public static void main(String args[]){
        List list = new ArrayList<>();
        ResponseSyncRebaseDataListV2 obj = JSON.parseObject("{\n" +
                "  \"body\": {\n" +
                "    \"idataType\": {\n" +
                "      \"bizData\": [\n" +
                "        {\n" +
                "          \"eventType\": \"insert\",\n" +
                "          \"values\": \"{\\\"selfAccountId\\\":\\\"1000000001\\\",\\\"gmtModified\\\":1453713214000,\\\"targetAccountId\\\":\\\"1000000002\\\",\\\"bizType\\\":1,\\\"selfAccountType\\\":3,\\\"features\\\":\\\"{\\\\\\\"remarkName\\\\\\\":\\\\\\\"李华\\\\\\\",\\\\\\\"isFriend\\\\\\\":true}\\\",\\\"isBlack\\\":0,\\\"namespace\\\":0,\\\"targetAccountType\\\":3,\\\"remindType\\\":0}\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"hasMore\": \"false\",\n" +
                "      \"syncDataType\": \"tao_friend\",\n" +
                "      \"syncId\": \"0\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"header\": {\n" +
                "    \"bizDataType\": \"2\",\n" +
                "    \"namespace\": \"0\",\n" +
                "    \"serializeType\": \"1\",\n" +
                "    \"version\": \"2\"\n" +
                "  }\n" +
                "}", ResponseSyncRebaseDataListV2.class);
        List<SyncRebaseBodyV2.EventWithData> bizData = obj.body.iDataType.bizData;
        // Only imba_relation, tao_friend and temp_relation are decoded; any other data type leaves
        // the list empty and prints [].
        if(obj.body.iDataType.syncDataType.equals("imba_relation")||
                obj.body.iDataType.syncDataType.equals("tao_friend")||obj.body.iDataType.syncDataType.equals("temp_relation")){
            for(SyncRebaseBodyV2.EventWithData _value:bizData){
                // Each event's value is a second JSON document, so it needs its own parse into the
                // relation type.
                list.add(JSON.parseObject(_value.value, RelationValuesRemoteTO.class));
            }
        }
        System.out.println(list);
    }
    /**
     * A fixed serial version keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3609737050766304672L;
    public SyncRebaseBodyV2 body;
    public ProtocolInfo.HeadInfo header;

}
