/*
 * Turns a JSON sync payload into a GroupEvent through fastjson field binding.
 */
package com.taobao.message.group_adapter.sync_adapter.protocol;

import com.alibaba.fastjson.JSON;

public class GroupProtocolParse {

    public static GroupEvent parse(String data){
       return JSON.parseObject(data,GroupEvent.class);
    }
}
