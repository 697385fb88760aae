/*
 * Delivers events to postImpl in ascending version order even when they are submitted out of
 * order. Callers take a version from generateEventVersion, wrap it in an event and pass it to
 * postEvent. postEvent runs a PostEventRetry on the handler, so versionCursor and waitingMap are
 * only changed on the handler's thread. An event that arrives ahead of the cursor waits in
 * waitingMap until an in-order arrival drains it.
 */
package com.taobao.message.datasdk.facade.dataCompose

import android.os.Handler
import com.taobao.message.datasdk.facade.IDataSDKLifecycle
import com.taobao.message.kit.util.MessageLog
import java.util.concurrent.atomic.AtomicLong

/**
 * 按版本号顺序post event，保证消息通知不会乱序
 */
class OrderPreservingEventPost(internal val name: String, internal val postImpl: (OrderPreservingEvent<*>) -> Unit, internal val handler: Handler) : IDataSDKLifecycle {

    /**
     * Starts at 0, so the first generated version is 1, which matches versionCursor + 1 for the
     * first post.
     */
    private val versionSeed = AtomicLong(0)

    //最近一次post的event的版本号
    internal var versionCursor = 0L

    //待post event list
    internal val waitingMap = LinkedHashMap<Long, OrderPreservingEvent<*>>()

    /**
     * 获取event的版本号
     */
    fun generateEventVersion(): Long {
        return versionSeed.addAndGet(1)
    }

    private inner class PostEventRetry(private val event: OrderPreservingEvent<*>, private val isRetry: Boolean = false) : Runnable {
        override fun run() {
            // A retry whose event has left waitingMap was already posted by the drain loop.
            if (isRetry && !waitingMap.containsKey(event.version)) {
                return
            }
            if (event.version == versionCursor + 1) {
                MessageLog.i(name, "event is continuous, cursor = $versionCursor, event.version = ${event.version}")
                //连续
                postImpl.invoke(event)
                versionCursor += 1
                //处理在event之后的哪些waiting events
                var i = event.version + 1
                // Example: cursor is 3 and event 5 is parked. Event 4 arrives, is posted and the
                // cursor becomes 4. Then 5 is found here, posted and removed, the cursor becomes
                // 5, and the loop stops at 6.
                while (waitingMap.containsKey(i)) {
                    MessageLog.i(name, "go through the  waitingMap, post version = $i")
                    postImpl.invoke(waitingMap[i]!!)
                    waitingMap.remove(i)
                    versionCursor += 1

                    //shift to next version
                    i += 1
                }
            } else if (event.version <= versionCursor) {
                //异常
                MessageLog.e(name, "error occur, cursor = $versionCursor, event.version = ${event.version}")
                // Versions at or below the cursor are still posted at once, out of order, rather
                // than dropped.
                postImpl.invoke(event)
            } else {
                //不连续
                MessageLog.e(name, "event is not continuous, cursor = $versionCursor, event.version = ${event.version}")
                waitingMap[event.version] = event
                // Rechecks after 1500 ms. If the event is still not next in line, it is parked
                // again and another retry is scheduled.
                handler.postDelayed(PostEventRetry(event, true), 1500)
            }
        }
    }

    fun postEvent(event: OrderPreservingEvent<*>) {
        handler.post(PostEventRetry(event))
    }

    override fun init() {

    }

    override fun unInit() {
        //do nothing
    }
}
