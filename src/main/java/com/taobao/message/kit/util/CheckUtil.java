/*
 * In debug builds, fails fast on a null argument; otherwise it does nothing.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;

public class CheckUtil {


    public static void  checkSafeIsNull(Object obj){
        //如果是debug模式，检查数据
        if((obj==null)&& ConfigManager.getInstance().getEnvParamsProvider().isDebug()){
            throw new RuntimeException(obj+"is null");
        }
    }
}
