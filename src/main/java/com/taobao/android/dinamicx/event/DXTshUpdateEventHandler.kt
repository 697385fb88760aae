/*
 * Handles a DinamicX event that updates fields of a container model. The first argument names a
 * template, and the remaining arguments are key/value pairs applied to that model's "fields" JSON
 * object, after which DXWTF.refreshModel is called once. Two keys are handled differently:
 * clickSpm sends its value to Tracker instead of storing it, and currentTime stores the current
 * epoch milliseconds and ignores the passed value. The handler returns silently when any lookup in
 * the runtime context chain yields null.
 */
package com.taobao.android.dinamicx.event

import com.daldafen.lite.component.dx.DXWTF
import com.daldafen.lite.component.tracker.home.Tracker
import com.taobao.android.dinamicx.DXAbsEventHandler
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.event.DXEvent
import com.taobao.android.dxcontainer.DXContainerUserContext

class DXTshUpdateEventHandler : DXAbsEventHandler() {

    companion object {
        private const val CLICK_SPM_KEY = "clickSpm"
        private const val CURRENT_TIME_KEY = "currentTime"
    }

    override fun handleEvent(event: DXEvent, args: Array<Any?>, runtimeContext: DXRuntimeContext) {
        // 获取 userContext 并确保其非空
        val userContext = runtimeContext.userContext ?: return

        val containerUserContext = userContext as? DXContainerUserContext ?: return
        val dxEngineContainer = containerUserContext.a.get() ?: return

        // args 为空时不处理
        if (args.isNotEmpty()) {
            val templateId = args.first() as String  // 第一个参数用于查找 model
            // 计算键值对数量，确保能够安全访问 args
            val count = (args.size - 1) / 2

            val containerViewModel = dxEngineContainer.a(templateId)
            val fieldInfo = containerViewModel.c().getJSONObject("fields")

            if (count > 0) {
                for (i in 0 until count) {
                    // Each key and value must be a non-null String, otherwise the cast throws.
                    val key = args[i * 2 + 1] as String // 获取键
                    val value = args[i * 2 + 2] as String // 获取值

                    // 特殊处理 clickSpm 和 currentTime
                    when (key) {
                        CLICK_SPM_KEY -> {
                            Tracker.trackEvent(value, null) // 处理 spm 点击事件
                        }
                        CURRENT_TIME_KEY -> {
                            fieldInfo.put(CURRENT_TIME_KEY, System.currentTimeMillis().toString())
                        }
                        else -> {
                            // 判断值是否有变化，若有变化再更新
                            if (value == fieldInfo.getString(key)) {
                                // Only this pair is skipped; later pairs are still processed
                                // and refreshModel is still called.
                                continue // 值未变化，跳过此项
                            }
                            fieldInfo.put(key, value) // 更新字段
                        }
                    }
                }
                // 只有当 count > 0 时才刷新
                DXWTF.refreshModel(containerViewModel)
            }
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun prepareBindEventWithArgs(args: Array<Any?>, runtimeContext: DXRuntimeContext) {
        super.prepareBindEventWithArgs(args, runtimeContext)
    }
}
