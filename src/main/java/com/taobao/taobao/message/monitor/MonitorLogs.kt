package com.taobao.taobao.message.monitor

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

/**
 * Sends monitor messages to MessageLog, at error level in debug builds and warning level
 * otherwise.
 */
object MonitorLogs {
    fun log(tag:String,vararg  msgs: String) {
        if (Env.isDebug()) {
            // One to three messages go under the fixed "MonitorManager" tag and the tag argument
            // is ignored; zero or more than three pass the whole array under the given tag.
            if (msgs.size==1){
                MessageLog.e("MonitorManager",msgs[0])
            }else if (msgs.size==2){
                MessageLog.e("MonitorManager",msgs[0],msgs[1])
            }else if (msgs.size==3){
                MessageLog.e("MonitorManager",msgs[0],msgs[1],msgs[2])
            }else{
                MessageLog.e(tag,msgs)

            }
        } else {
            if (msgs.size==1){
                MessageLog.w("MonitorManager",msgs[0])
            }else if (msgs.size==2){
                MessageLog.w("MonitorManager",msgs[0],msgs[1])
            }else if (msgs.size==3){
                MessageLog.w("MonitorManager",msgs[0],msgs[1],msgs[2])
            }else{
                MessageLog.w(tag,msgs)

            }
        }
    }
}
