/*
 * Exposes a plain Android view as a container component. On mount it builds a FrameLayout root and
 * fills it from props. getUIView hands back that root, so it is only usable after
 * componentWillMount has run.
 */
package com.taobao.message.x.decoration.operationarea.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponent

@ExportComponent(name = "component.key.base.native", preload = true)
class NativeComponent : AbsComponent<NativeContract.Props>() {

    lateinit var mRoot: FrameLayout

    override fun getUIView(): View {
        return mRoot
    }

    override fun componentWillMount(props: NativeContract.Props) {
        super.componentWillMount(props)
        val context = runtimeContext.context
        mRoot = FrameLayout(context)
        // Either a view class to instantiate or a ready view may be supplied
        val view = props.viewClazz?.getConstructor(Context::class.java)?.newInstance(runtimeContext.context) as View?
        view?.let { mRoot.addView(it, ViewGroup.LayoutParams(props.width, props.height)) }
        // When both a view class and a ready view are given, both are added at the same size, and
        // this ready view is stacked on top of the one built from the class.
        props.view?.let { mRoot.addView(it, ViewGroup.LayoutParams(props.width, props.height)) }
    }

    override fun getVersion(): Int {
        return 0
    }

    override fun getName(): String {
       return NAME
    }

    companion object {
        const val NAME = "component.key.base.native"
    }
}
