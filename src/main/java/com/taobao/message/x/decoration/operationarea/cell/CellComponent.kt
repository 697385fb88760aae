/*
 * Hosts one rendered child (Weex, mini app through Triver, or DinamicX) inside a gesture-aware
 * frame and reports its render outcome upward. componentWillMount builds the root frame and copies
 * the view object in props into data, template id, resource id and template info. It then asks the
 * runtime for the child component matching the type, and load attaches it. getChildProps turns the
 * cell's props into each child's props. Render success and failure events from the child are
 * caught in intercept and reissued as one renderFinished event carrying success, height and
 * resource id, and clicks on the frame are reissued as a clicked event.
 */
package com.taobao.message.x.decoration.operationarea.cell

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.nav.Nav
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.component.IComponentized
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.util.MDCUtil
import com.taobao.message.container.ui.component.triver.TriverComponent
import com.taobao.message.container.ui.component.triver.TriverContract
import com.taobao.message.container.ui.component.weex.WeexComponent
import com.taobao.message.container.ui.component.weex.WeexContract
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.x.decoration.dinamicx.DinamicXComponent
import com.taobao.message.x.decoration.dinamicx.DinamicXEvent
import com.taobao.message.x.decoration.dinamicx.DinamicXLifecycle
import com.taobao.message.x.decoration.dinamicx.DinamicXProps
import com.taobao.message.x.decoration.dinamicx.RenderFailedType
import com.taobao.message.x.decoration.operationarea.cell.CellContract.Types
import com.taobao.message.x.decoration.operationarea.frame.GestureFrameLayout
import com.taobao.message.x.decoration.operationarea.model.TemplateVO
import com.taobao.unit.center.model.TemplateItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.LinkedHashMap

/**
 * 作为渲染WEEX,小程序,DX的容器
 *
 */
@ExportComponent(
    name = CellComponent.NAME,
    preload = true
)
class CellComponent : AbsComponentGroup<CellContract.Props>() {

    companion object {
        const val NAME = "component.key.base.cell"
    }

    /**
     * Set only in load; dispatchRenderEvent reads it when the template height is 0, so a render
     * event before load would hit an uninitialized property.
     */
    private lateinit var mChild: IComponentized<*>
    private lateinit var mRoot: GestureFrameLayout
    /**
     * Holds the subscriptions for the asynchronous child lookups started in componentWillMount.
     */
    private val mDisposable = CompositeDisposable()

    private fun dispatchRenderEvent(success: Boolean, type: String?) {
        val event = BubbleEvent<Any?>("event.resourceContainer.component.renderFinished")
        // A fresh map is built for each event, so values from an earlier render never carry into a
        // later one.
        event.data = LinkedHashMap()
        // For the height entry below: a tplInfo height of 0 with a child view 180px tall gives
        // 180, a height of 120 gives 120, and a null tplInfo gives null because null == 0 is
        // false.
        event.data["success"] = success
        // a template without a fixed height reports the rendered child's height
        event.data["height"] =
            if (props.tplInfo?.height == 0) mChild.uiView?.height else props.tplInfo?.height
        event.data["resourceId"] = props.resId
        dispatch(event)
    }

    override fun getUIView(): View? {
        return mRoot
    }

    /**
     * Each listed render event is turned into a renderFinished event; any other name passes
     * through untouched, and false is returned in every case.
     */
    @SuppressLint("MissingSuperCall")
    override fun intercept(event: BubbleEvent<*>): Boolean {
        when (event.name) {
            "event.base.weex.renderSuccess" -> {
                dispatchRenderEvent(true, Types.WEEX)
            }
            "event.base.triver.renderSuccess" -> {
                dispatchRenderEvent(true, Types.MINIAPP)
            }
            "event.base.triver.renderFail" -> {
                dispatchRenderEvent(false, Types.MINIAPP)
            }
            "event.base.dx.renderSuccess" -> {
                // For DinamicX, the template item carried by the event replaces tplInfo, so the
                // reported height comes from the item, and a height of 0 there falls back to the
                // child view's height.
                val tplInfo = TemplateVO()
                val item: TemplateItem = event.`object` as TemplateItem
                tplInfo.height = item.height
                tplInfo.uri = item.templateUrl
                props.tplInfo = tplInfo
                dispatchRenderEvent(true, Types.DX)
            }
            "event.base.dx.renderFail" -> {
                dispatchRenderEvent(false, Types.DX)
            }
            "event.base.weex.renderFail" -> {
                dispatchRenderEvent(false, Types.WEEX)
            }
        }
        return false
    }

    /**
     * Must run after componentWillMount has created mRoot; the child view fills the frame in both
     * directions.
     */
    fun load(component: IComponentized<*>) {
        mChild = component
        assembleComponent(component)
        mRoot.addView(
            component.uiView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun componentWillMount(props: CellContract.Props) {
        super.componentWillMount(props)
        // Throws if the runtime context or its Android context is null.
        val runtimeContext = runtimeContext
        mRoot =
            GestureFrameLayout(runtimeContext!!.context!!)
        // Only the "click" gesture is forwarded; other gesture names are ignored.
        mRoot.setOnGestureInvokeListener{
            if ("click" == it) {
                dispatch(BubbleEvent.obtain(
                    "event.resourceContainer.component.clicked"
                ))
            }
        }

        // When vo is null, the data, ids, template info and type already in props are used
        // unchanged.
        if (null != props.vo) {
            // A failure while adding queryParams or the version entry is swallowed, leaving data
            // as far as it got; the id and template fields below are still copied.
            try {
                props.data = props.vo?.bizData
                props.data?.put(
                    "queryParams", JSONObject(
                        MDCUtil.bundle2Map(
                            runtimeContext.param
                        )
                    )
                )
                props.data?.put("dinamicxSDKVersion", "7")
            } catch (e: java.lang.Exception) {
            }
            props.tplId = props.vo?.templateId
            props.resId = props.vo?.resourceId
            props.tplInfo = props.vo?.templateInfo

            // A missing templateType falls back to Weex.
            props.type = props.vo?.templateType ?: Types.WEEX
        }
        val type = props.type
        // Each branch looks up the child by name and resource id, keeps it only if it has the
        // expected class, and loads it; errors are only logged. A type matching none of the three
        // loads no child, so mChild stays unset.
        if (type == Types.WEEX) {
            mDisposable.add(
                runtimeContext.getComponent("component.key.base.weex", props.resId)
                    .ofType(WeexComponent::class.java)
                    .subscribe(
                        Consumer {
                            load(it)
                        },
                        Consumer {
                            MessageLog.e("AbsComponent", it.toString())
                        }
                    )
            )
        } else if (type == Types.MINIAPP) {
            mDisposable.add(
                runtimeContext.getComponent("component.key.base.triver", props.resId)
                    .ofType(TriverComponent::class.java)
                    .subscribe(
                        Consumer {
                            load(it)
                        },
                        Consumer {
                            MessageLog.e("AbsComponent", it.toString())
                        }
                    )
            )
        } else if (type == Types.DX) {
            mDisposable.add(
                runtimeContext.getComponent("component.chat.base.dinamicx", props.resId)
                    .ofType(DinamicXComponent::class.java)
                    .subscribe(
                        Consumer {
                            load(it)
                        },
                        Consumer {
                            MessageLog.e("AbsComponent", it.toString())
                        }
                    )
            )
        }
    }

    /**
     * Called with a child name; the Weex and mini app branches size the child from tplInfo, with
     * width and height 0 when it is null, and any unknown name gets the cell's own props back.
     */
    override fun getChildProps(name: String, parentProps: CellContract.Props): Any {
        val temp: Any?
        when (name) {
            "component.key.base.weex" -> {
                temp = WeexContract.WeexProps()
                // Weex receives the data as a JSON string, while the mini app receives the object
                // itself.
                temp.weexData = parentProps.data?.toJSONString()
                temp.weexUrl = parentProps.tplInfo?.uri ?: ""
                temp.width = parentProps.tplInfo?.width ?: 0
                temp.height = parentProps.tplInfo?.height ?: 0
                return temp
            }
            "component.key.base.triver" -> {
                temp = TriverContract.Props()
                temp.data = parentProps.data
                temp.url = parentProps.tplInfo?.uri ?: ""
                temp.width = parentProps.tplInfo?.width ?: 0
                temp.height = parentProps.tplInfo?.height ?: 0
                return temp
            }
            "component.chat.base.dinamicx" -> {
                temp = DinamicXProps(
                    parentProps.tplId?.toInt(),
                    parentProps.data,
                    object : DinamicXLifecycle {
                        override fun onDinamicXViewCreated(
                            dxView: DXRootView,
                            data: JSONObject?,
                            layoutItem: TemplateItem
                        ) {
                        }

                        override fun onDinamicxEngineInit(engine: DinamicXEngine) {
                        }

                        override fun onDinamicXEvent(event: DinamicXEvent) {
                            // Tap and long tap events navigate only when there are at least two
                            // arguments and the second, as a string, starts with http or openapi;
                            // one argument or any other prefix does nothing.
                            if ("dinamicx_tap" == event.eventType || "dinamicx_long_tap" == event.eventType) {
                                if ((event.args?.size ?: 0) > 1) {
                                    val url = event.args?.get(1).toString()
                                    if (url.startsWith("http") || url.startsWith("https") || url.startsWith("openapi")) {
                                        Nav.a(Env.getApplication())
                                            .b(Uri.parse(url))
                                    }
                                }
                            }
                        }

                        // Left empty; the failed renderFinished event for DinamicX comes only from
                        // the renderFail case in intercept.
                        override fun onDinamicXRenderFailed(
                            errorMsg: String,
                            failedType: RenderFailedType
                        ) {
                        }
                    }
                )
                return temp
            }
            else -> return parentProps
        }
    }

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 0
    }
}
