/*
 * Shared RxJava error handler that logs the throwable's string form under the tag "AbsComponent".
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.kit.util.MessageLog

import io.reactivex.functions.Consumer

internal object LayerMountErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        MessageLog.e("AbsComponent", throwable.toString())
    }
}
