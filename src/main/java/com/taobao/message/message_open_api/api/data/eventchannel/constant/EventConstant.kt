/*
 * Holds a log TAG and the topic and data key strings.
 */
package com.taobao.message.message_open_api.api.data.eventchannel.constant

object EventConstant{

    const val TAG = "api@channel"

    /**
     * topic
     */
    const val TOPIC = "topic"
    /**
     * data
     */
    const val DATA = "data"

}
