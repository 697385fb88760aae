/*
 * Reports lightapk install results to an UpdateMonitor taken from BeanFactory and suppresses
 * repeated failure reports with the same error code for the same bundle.
 */
package com.taobao.update.lightapk;

import com.taobao.update.adapter.UpdateMonitor;
import com.taobao.update.framework.BeanFactory;
import com.taobao.update.framework.UpdateRuntime;

import java.util.HashMap;
import java.util.Map;

public class LightApkMonitor {

    /**
     * Last reported failure code per bundle; a success removes the entry so the next failure is
     * reported again.
     */
    public static Map<String,Integer> errorMap = new HashMap<>();

    static UpdateMonitor updateMonitor = BeanFactory.getInstance(UpdateMonitor.class);

    public static void alarm(boolean success, String bundleName, int errorCode, String message) {
        // Without a monitor bean nothing is recorded, not even in errorMap.
        if(updateMonitor ==null){
            return ;
        }
        if(success){
            updateMonitor.commitSuccess( "update", "lightapk", bundleName);
            errorMap.remove(bundleName);
        }else{
            Integer code = errorMap.get(bundleName);
            // Two failures in a row with code -63 commit once; a different code, or a failure
            // after a success, commits again.
            if(code!=null && errorCode == code){
                return;
            }
            errorMap.put(bundleName,errorCode);
            updateMonitor.commitFail( "update", "lightapk",String.valueOf(errorCode),bundleName+"|"+message);
            UpdateRuntime.log("lightapk"+" "+bundleName+" install failed "+errorCode + " "+message);
        }
    }




}
