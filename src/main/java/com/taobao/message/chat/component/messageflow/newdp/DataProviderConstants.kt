/*
 * Paging and read-status correcting sizes; PAGE_SIZE equals IMessageDataProvider's 15.
 */
package com.taobao.message.chat.component.messageflow.newdp

class DataProviderConstants {
    companion object {
        const val PAGE_SIZE = 15
        const val READ_STATUS_CORRECTING_SIZE = 10
    }
}
