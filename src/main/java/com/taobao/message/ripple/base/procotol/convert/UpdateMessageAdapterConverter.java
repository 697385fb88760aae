/*
 * Parses an update-message JSON string into UpdateMessageBody with fastjson and nothing more;
 * failures rethrow when Env.isDebug() is true and return null otherwise.
 */
package com.taobao.message.ripple.base.procotol.convert;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ripple.base.procotol.body.UpdateMessageBody;

public class UpdateMessageAdapterConverter {

    public static UpdateMessageBody convert(String updateMessage){
        try {
            return JSON.parseObject(updateMessage,UpdateMessageBody.class);
        } catch (Exception e) {
            if(Env.isDebug()){
                throw e;
            }
            return null;
        }
    }
}
