/*
 * Hosts a message card rendered by a DinamicXEngine inside a FrameLayout, and relays its taps,
 * long taps and render outcome to a DinamicXLifecycle, to bubbled events and to an optional
 * JSIComponent. On mount, globalInit builds the services, the engine and its handlers, then
 * propsInit runs; new props and each non-empty template notification rerun propsInit. propsInit
 * reads the template JSON from ITemplateSyncService, resolves its layout through
 * IUnitCenterService into a TemplateItem, creates the JS instance, builds a DXRootView with
 * createView and binds props.dinamicXData in bindViewData. Image views added under each DXRootView
 * are hooked so protocol-relative urls get an https scheme.
 */
package com.taobao.message.x.decoration.dinamicx

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXAbsEventHandler
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DXResult
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.expression.event.DXEvent
import com.taobao.android.dinamicx.notification.DXNotificationResult
import com.taobao.android.dinamicx.notification.IDXNotificationListener
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.template.utils.DXHashUtil
import com.taobao.message.chat.R
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIComponent
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIContract
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.Event
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.uikit.extend.feature.view.TUrlImageView
import com.taobao.unit.center.model.TemplateItem
import com.taobao.unit.center.renderattrs.RenderAttrsManager
import com.taobao.unit.center.templatesync.ITemplateSyncService
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService

/**
 * Exported under NAME, which getName also returns; the two extra interfaces serve onChildViewAdded
 * and inspectFinalUrl.
 */
@ExportComponent(name = DinamicXComponent.NAME)
class DinamicXComponent : AbsComponentGroup<DinamicXProps>(), ViewGroup.OnHierarchyChangeListener, TUrlImageView.FinalUrlInspector {

    companion object {
        const val NAME = "component.chat.base.dinamicx"
        const val TAG = "DinamicXComponent"
        const val DXENGINE_CONFIG_BIZTYPE = "alimp_message"

        /**
         * Event type values put in DinamicXEvent.eventType: tap comes from the mpTap handler, long
         * tap from mpLTap, and show is sent after each bind.
         */
        const val DINAMICX_EVENT_TAP = "dinamicx_tap"

        const val DINAMICX_EVENT_LONG_TAP = "dinamicx_long_tap"

        const val DINAMICX_EVENT_SHOW = "dinamicx_show"
    }

    /**
     * Both lateinit fields are set only by globalInit, so getUIView, createView or unmount before
     * componentWillMount throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: FrameLayout
    private var dinamicXLifecycle: DinamicXLifecycle? = null
    private var templateSyncService: ITemplateSyncService? = null
    private var unitCenterService: IUnitCenterService? = null
    private lateinit var engine: DinamicXEngine
    /**
     * Last result of fetchTemplateAndLayoutData, null after a failed fetch; createEventParams4JS
     * reads it for the data.template key.
     */
    private var templateInfo: TemplateItem? = null
    /**
     * Replaced by each propsInit that finds a bundle url; while it is null, the JS events below
     * are skipped.
     */
    private var jsiComponent : JSIComponent? = null

    /**
     * 使用dinamicx引擎创建view
     */
    private fun createView(templateInfo: TemplateItem): DXRootView? {
        // Clearing first keeps at most one DXRootView in rootView across repeated propsInit calls.
        if (rootView.childCount != 0) {
            rootView.removeAllViews()
        }
        val dinamicXItem = TemplateItem.convertToDinamicItem(templateInfo)
        val item = engine.a(dinamicXItem)
        // A null engine.a result ends this attempt: the requested item is handed back in a
        // one-element list and the caller reports failure; a later non-empty notification reruns
        // propsInit.
        if (item == null) {
            MessageLog.e(TAG, "dinamicx fetchTemplate empty: $dinamicXItem")
            val list: MutableList<DXTemplateItem> = ArrayList(1)
            list.add(dinamicXItem)
            engine.a(list)//手动拉模板
            return null
        } else {
            if (item.b != dinamicXItem.b) {
                //模板版本号不一致，主动拉取模板
                val list = listOf(dinamicXItem)
                engine.a(list)
            }
            val runtimeContext = runtimeContext
            // The view is built from the returned item, not the requested one, so a differing b
            // still renders now.
            val dxRootView: DXRootView? = engine.a(runtimeContext.context, item).a as DXRootView?
            if (dxRootView != null) {
                // The listener hooks image views as children are added; hackDXRootView then does
                // its one empty bind before the view is attached.
                dxRootView.setOnHierarchyChangeListener(this)
                hackDXRootView(dxRootView)
                rootView.addView(dxRootView)
                return dxRootView
            }
            return null
        }
    }

    /**
     * 给view绑定数据，触发引擎渲染
     */
    private fun bindViewData(
            dxRootView: DXRootView,
            data: JSONObject?,
            templateInfo: TemplateItem
    ): DXResult<DXRootView> {
        // The lifecycle callbacks, the renderSuccess bubble and the JS on_appear_event all fire
        // right after engine.a, whatever the result holds; propsInit inspects the result only
        // afterwards.
        val result = engine.a(dxRootView, data)
        dinamicXLifecycle?.onDinamicXViewCreated(dxRootView, data, templateInfo)
        dinamicXLifecycle?.onDinamicXEvent(DinamicXEvent(DINAMICX_EVENT_SHOW, null, null))
        dispatch(BubbleEvent.obtain("event.base.dx.renderSuccess", templateInfo))
        jsiComponent?.fireEvent(Event("on_appear_event", createEventParams4JS(null)))
        return result
    }

    /**
     * 获取模板信息
     */
    private fun fetchTemplateAndLayoutData(): TemplateItem? {
        val templateId = props.templateId
        // A null id ends the fetch before either service is called.
        if (props.templateId == null) {
            MessageLog.e(TAG, "template id is null")
            return null
        }
        // With a null templateSyncService, data stays null and the empty check below returns null
        // as well.
        val data = templateSyncService?.getTemplateData(templateId!!)
        if (TextUtils.isEmpty(data)) {
            MessageLog.e(TAG, "template is empty, templateId = $templateId")
            return null
        }
        val template = JSON.parseObject(data)//得到json模板的数据
        // The template's nameSpace and layoutId select the layout; with no unitCenterService the
        // layout is null and the fetch fails.
        val layout = unitCenterService?.getUnitCenterLayoutInfoModel(template.getString("nameSpace"), template.getString("layoutId"))//模板层反序列化成layout
        if (layout == null || TextUtils.isEmpty(layout.layoutData)) {
            MessageLog.e(TAG, "layout is empty")
            return null
        } else {
            val layoutJson = JSON.parseObject(layout.layoutData)
            // layoutType 1 reads the dynamicXData object; any other value, for example 0, reads
            // layoutJson.
            val dinamicXJson: JSONObject? = if (layout.layoutType != 1) {
                layoutJson.getJSONObject("layoutJson")
            } else {
                layoutJson.getJSONObject("dynamicXData")
            }
            return if (dinamicXJson != null) {
                // A missing version reads as 0 through getLongValue, while a missing height stays
                // null from getInteger.
                TemplateItem(
                        dinamicXJson.getString("name"),
                        dinamicXJson.getLongValue("version"),
                        dinamicXJson.getString("url"),
                        dinamicXJson.getInteger("height")
                )
            } else {
                null
            }
        }
    }

    /**
     * 1.初始化服务基础设施service
     * 1.设置中台检查引擎init，及对应的回调dinamicXLifecycle
     * 2.DXEngine初始化，rootview挂载，对外容器context挂载
     */
    private fun globalInit(props: DinamicXProps) {
        // Services come from DelayInitContainer and may be null; each later use is null-safe.
        unitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService::class.java)
        templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService::class.java)
        dinamicXLifecycle = props.dinamicXLifecycle
        val runtimeContext = runtimeContext
        val context = runtimeContext.context
        rootView = FrameLayout(context)
        val engineConfig = DXEngineConfig(DXENGINE_CONFIG_BIZTYPE)
        engine = DinamicXEngine(engineConfig)

        // Taps go to both the lifecycle and the JS instance as on_click_event with their args;
        // long taps reach only the lifecycle.
        engine.a(DXHashUtil.a("mpTap"), object : DXAbsEventHandler() {
            override fun handleEvent(dxEvent: DXEvent?, args: Array<Any>?, dxRuntimeContext: DXRuntimeContext?) {
                dinamicXLifecycle?.onDinamicXEvent(DinamicXEvent(DINAMICX_EVENT_TAP, dxEvent, args))
                jsiComponent?.fireEvent(Event("on_click_event",createEventParams4JS(args)))
            }
        })
        engine.a(DXHashUtil.a("mpLTap"), object : DXAbsEventHandler() {
            override fun handleEvent(dxEvent: DXEvent?, args: Array<Any>?, dxRuntimeContext: DXRuntimeContext?) {
                dinamicXLifecycle?.onDinamicXEvent(DinamicXEvent(DINAMICX_EVENT_LONG_TAP, dxEvent, args))
            }
        })
        engine.a(object : IDXNotificationListener {
            override fun onNotificationListener(notification: DXNotificationResult?) {
                if (notification != null) {
                    // This runs for every finished template download, not only this component's
                    // own template. Any non-empty batch triggers a re-render on the UI thread,
                    // using the component's current props.
                    val templates = notification.a
                    if (templates != null && templates.size > 0) {
                        MessageLog.e(TAG, "dinamicx DXNotificationResult finishedTemplateItems come back ")
                        // The props are read when the retry runs, so later props from
                        // componentWillReceiveProps are used by this retry.
                        UIHandler.post { propsInit(this@DinamicXComponent.props, RenderFailedType.FAILED_WHEN_RECEIVE_PROPS) } //如果手动拉模板，统一走这个信号处理
                    }
                }
            }
        })
        // Called last, so the lifecycle receives an engine with both handlers and the listener
        // already registered.
        dinamicXLifecycle?.onDinamicxEngineInit(engine)
    }

    /**
     * 每个DXRootView只用空数据渲染一次，用hackDX tag标记
     */
    private fun hackDXRootView(dxRootView: DXRootView) {
        if(dxRootView.getTag(R.id.hackDX) != null) return
        engine.a(dxRootView, JSONObject())
        dxRootView.setTag(R.id.hackDX, Any())
    }

    private fun hackTURLImageView(view: View) {
        // Walks the whole subtree depth-first; only TUrlImageView leaves are changed, so repeated
        // walks just set the same options again.
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                hackTURLImageView(view.getChildAt(i))
            }
        } else if (view is TUrlImageView) {
            view.enableSizeInLayoutParams(true)
            view.setFinalUrlInspector(this)
        }
    }

    /**
     * 初始化入口
     * 1.获取模板和布局
     * 2.创建view
     * 3.绑定数据
     */
    internal fun propsInit(props: DinamicXProps, renderFailedType: RenderFailedType) {
        val templateInfo = fetchTemplateAndLayoutData()
        // The field is overwritten even with null, so JS events after a failed fetch carry no
        // template.
        this@DinamicXComponent.templateInfo = templateInfo
        if (templateInfo == null) {
            dinamicXLifecycle?.onDinamicXRenderFailed("fetch data error", renderFailedType)
            dispatch(BubbleEvent.obtain("event.base.dx.renderFail"))
            return
        }

        // Any Exception here, including the NullPointerException from a null templateId, is
        // reported as a jsInstance failure.
        try{
            createJSInstance(props.templateId!!)
        }catch (t:Exception){
            dinamicXLifecycle?.onDinamicXRenderFailed("jsInstance create error", renderFailedType)
            dispatch(BubbleEvent.obtain("event.base.dx.renderFail"))
            return
        }

        val dxView = createView(templateInfo)

        if (dxView == null) {
            dinamicXLifecycle?.onDinamicXRenderFailed("dxView create error", renderFailedType)
            dispatch(BubbleEvent.obtain("event.base.dx.renderFail"))
            return
        }

        val result = bindViewData(dxView, props.dinamicXData, templateInfo)
        // A null result.a counts as failure even though bindViewData has already sent
        // renderSuccess and the show events; the message adds result.a() text only when result.b()
        // is true.
        if (result.a == null) {
            val errorMsg = "dinamicx render failed, ${if (result.b()) result.a().toString() else ""}"
            MessageLog.e(TAG, errorMsg)
            dinamicXLifecycle?.onDinamicXRenderFailed(errorMsg, renderFailedType)
            dispatch(BubbleEvent.obtain("event.base.dx.renderFail"))
            return
        }
    }

    /**
     * Without a bundleJs url nothing is created and jsiComponent keeps its earlier value.
     */
    private fun createJSInstance(templateNumber:Int){
        val jsUrlInfo = RenderAttrsManager.getJSUrlInfo(templateNumber)
        val url = jsUrlInfo?.renderAttrs?.bundleJs
        if (url != null){
            MessageLog.w(TAG, "startJSService JSTYPE_JS, url is $url")
            jsiComponent = JSIComponent()
            val jsvo = JSIContract.JSVO(url)
            val jsProps = JSIContract.JSProps(jsvo, url)
            jsProps.cacheTime = Int.MAX_VALUE
            assembleComponent(jsiComponent,jsProps)
        }
    }

    /**
     * 组装内部JS服务去使用
     */
    private fun createEventParams4JS(args: Array<Any>?) : JSONObject{
        // Builds {params: {args}, data: {template, item}}; each inner key is left out when its
        // source is null.
        val eventParams = JSONObject()

        val arg = JSONObject()
        args?.apply {
            // Round-tripping through a JSON string turns the args array into plain fastjson
            // values.
            arg.put("args",JSON.parse(JSON.toJSONString(args)))
        }
        eventParams.put("params",arg)

        val data = JSONObject()
        templateInfo?.apply {
            data.put("template",templateInfo)
        }
        props.dinamicXData?.apply {
            data.put("item",props.dinamicXData)
        }
        eventParams.put("data",data)
        return eventParams
    }

    /**
     * 挂载时初始化引擎并渲染
     */
    override fun componentWillMount(props: DinamicXProps) {
        // globalInit must precede propsInit because it creates engine and rootView.
        super.componentWillMount(props)
        globalInit(props)
        propsInit(props, RenderFailedType.FAILED_WHEN_MOUNT)
    }

    override fun componentWillReceiveProps(props: DinamicXProps) {
        super.componentWillReceiveProps(props)
        // Reruns the full fetch, view creation and bind each time; the engine and services from
        // mount are reused.
        propsInit(props, RenderFailedType.FAILED_WHEN_RECEIVE_PROPS)
    }


    override fun componentWillUnmount() {
        super.componentWillUnmount()
        engine.a(object : IDXNotificationListener {
            override fun onNotificationListener(result: DXNotificationResult?) {

            }
        })
        // Detaches any hosted DXRootView from rootView.
        rootView.removeAllViews()
    }

    override fun getChildProps(key: String?, props: DinamicXProps?): Any {
        // Every child receives the same props object; a null props throws NullPointerException.
        return props!!
    }

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 1
    }

    override fun getUIView(): View {
        return rootView
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
    }

    /**
     * Fires for direct children of each DXRootView, where the listener is set; the whole parent is
     * walked on each addition.
     */
    override fun onChildViewAdded(parent: View?, child: View?) {
        if (parent != null) {
            hackTURLImageView(parent)
        }
    }

    override fun inspectFinalUrl(url: String, width: Int, height: Int): String {
        return if (url.startsWith("//")) {
            "https:$url"
        } else url
    }
}
