/*
 * Base for frame components that show a list of resource containers. On mount it builds a vertical
 * root and assembles the jsi child component once that child is delivered. update parses a JSON
 * array of ContainerVO and hands the list to the subclass's updateImpl on the main thread. The
 * last payload is cached in SharedPreferences per targetId, and componentDidMount replays it with
 * type "reload". Render results that bubble up as events are reported to the async monitor.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.support.annotation.CallSuper
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIContract
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.MsgAsyncMonitor
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.x.decoration.operationarea.model.ContainerVO

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.LinkedHashMap

abstract class BaseFrameComponent : AbsComponentGroup<FrameContract.Props>(), FrameContract.Interface{

    protected lateinit var mRoot: LinearLayout

    private var mLastData: String? = null

    override fun componentWillMount(props: FrameContract.Props?) {
        super.componentWillMount(props)
        val context = runtimeContext.context
        mRoot = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // Each child delivered for the jsi key is attached via assembleComponent. The subscription
        // lives in mDisposable, which is already built by the time this runs because property
        // initializers finish during construction.
        mDisposable.add(runtimeContext.getComponent("component.key.base.jsi").subscribe(
                Consumer {
                    assembleComponent(it)
                },
                Consumer { MessageLog.e("AbsComponent", it.toString()) })
        )
    }

    /**
     * Builds the monitor payload from the conversation code and bizType in the runtime params,
     * serialized as a JSON string.
     */
    private fun appendArgs(): String {
        val jo = JSONObject()
        jo["cvsCode"] = runtimeContext.param["conversation_code"]
        jo["bizType"] = runtimeContext.param["bizType"]
        return jo.toJSONString()
    }

    override fun getUIView(): View {
        return mRoot
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        // Event "102" counts as a render success and "100" as a failure; a missing errCode or
        // errMsg falls back to an empty string. Every event, matched or not, is still passed to
        // super.
        when(event?.name){
            "102" ->{
                MsgAsyncMonitor.commitSuccess(KEY_MODULE, KEY_POINT, appendArgs())
            }
            "100" ->{
                MsgAsyncMonitor.commitFail(KEY_MODULE, KEY_POINT, appendArgs(),
                        event!!.data["errCode"]?.toString()?:"", event.data["errMsg"]?.toString()?:"")
            }
        }
        return super.handleEvent(event)
    }

    @CallSuper
    override fun update(json: String, type: String) {
        // An identical payload is ignored, so repeated pushes of the same JSON do not re-render.
        if (!TextUtils.equals(mLastData, json)) {
            // Storage only happens when an earlier non-empty payload existed, so the first payload
            // this instance sees, including the one replayed from storage on mount, is not written
            // back.
            if (!TextUtils.isEmpty(mLastData)) {
                SharedPreferencesUtil.addStringSharedPreference(
                        OP_FATIGUE_SP_FILE_NAME,
                        spKey(),
                        json
                )
            }
            // mLastData is set before parsing, so a payload that fails to parse is also skipped if
            // it arrives again.
            mLastData = json
            try {
                val data = json
                val ja = JSON.parseArray(data)
                val list = mutableListOf<ContainerVO>()
                // A null or empty array yields an empty list, which still reaches updateImpl.
                if (!CollectionUtil.isEmpty(ja)) {
                    for (i in 0 until ja.size) {
                        list.add(ja.getObject(i, ContainerVO::class.java))
                    }
                }
                // updateImpl always runs on the main thread: inline when already there, otherwise
                // posted through UIHandler.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    updateImpl(list, type)
                } else {
                    UIHandler.post(Runnable { updateImpl(list, type) })
                }
            } catch (e: Exception) {
                MessageLog.e("AbsComponent", Log.getStackTraceString(e))
            }
        }
    }


    override fun getChildProps(key: String, frameProps: FrameContract.Props): Any {
        // The url comes from the frame props when non-empty, else from the "url" field of the
        // component's bizData; any failure while reading bizData gives an empty url.
        val url: String = if (!TextUtils.isEmpty(frameProps.url)) {
            frameProps.url?:""
        } else {
            try {
                JSON.parseObject(runtimeContext.componentInfo?.bizData).getString("url")
            } catch (e: java.lang.Exception) {
                MessageLog.e("AbsComponent", Log.getStackTraceString(e))
                ""
            }
        }
        val jsvo= JSIContract.JSVO(url)
        val props = JSIContract.JSProps(jsvo,url)
        props.setExt(bundle2StringMap(runtimeContext.param))
        return props
    }

    override fun getVersion(): Int {
        return 0
    }

    abstract fun updateImpl(list: List<ContainerVO>, type: String)

    /**
     * Null and Parcelable values are dropped and the rest are stringified, so the child sees only
     * plain params, in the order the Bundle's keys were iterated.
     */
    private fun bundle2StringMap(bundle: Bundle): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        for (key in bundle.keySet()) {
            if (bundle[key] != null && bundle[key] !is Parcelable) {
                result[key] = bundle[key].toString()
            }
        }
        return result
    }

    private fun getContextParams(): Map<String, String> {
        val attachParams = LinkedHashMap<String, String>()
        val targetId = runtimeContext.param.getString("targetId")
        if (targetId != null) {
            attachParams["targetId"] = targetId
        }

        val targetType = runtimeContext.param.getString("targetType")
        if (targetType != null) {
            attachParams["targetType"] = targetType
        }
        val entityType = runtimeContext.param.getString("entityType")
        if (entityType != null) {
            attachParams["entityType"] = entityType
        }
        val bizType = runtimeContext.param.getInt("bizType")
        attachParams["bizType"] = bizType.toString()
        val identifier = runtimeContext.identifier
        attachParams["identifier"] = identifier
        val componentInfo = runtimeContext.componentInfo
        val componentId = componentInfo?.bizId?:"default"
        attachParams["componentId"] = componentId
        return attachParams
    }

    private val mDisposable = CompositeDisposable()

    override fun componentDidMount() {
        super.componentDidMount()
        val result = SharedPreferencesUtil.getStringSharedPreference(OP_FATIGUE_SP_FILE_NAME, spKey())
        if (!TextUtils.isEmpty(result)) {
            update(result,"reload")
        }
    }

    /**
     * For targetId "123" the key is "marketingArea123", so each target has its own cached payload.
     */
    private fun spKey() = KEY_PREFIX + runtimeContext.param.getString("targetId")

    companion object {

        const val KEY_PREFIX = "marketingArea"

        const val KEY_MODULE = "messageBox"

        const val KEY_POINT = "resContainerRender"

        const val OP_FATIGUE_SP_FILE_NAME = "OperationFatigue_sp_file"
    }
}
