/*
 * Renders the resource allocation state through a DinamicXComponent, which it assembles into the
 * owning component's parent group and whose view it returns as its own. Each state's visible code
 * decides what happens: the view is shown and fed new template props, hidden at once, or shrunk
 * and faded before being hidden. DinamicX events are re-dispatched as bubble events, and the other
 * DinamicX lifecycle callbacks do nothing.
 */
package com.taobao.message.x.decoration.resource

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactView
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.dinamicx.DinamicXComponent
import com.taobao.message.x.decoration.dinamicx.DinamicXEvent
import com.taobao.message.x.decoration.dinamicx.DinamicXLifecycle
import com.taobao.message.x.decoration.dinamicx.DinamicXProps
import com.taobao.message.x.decoration.dinamicx.RenderFailedType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.unit.center.model.TemplateItem

class ResourceAllocationViewImpl(private val comp: ResourceAllocationComponent,
                                 private val conversation: Conversation)
    : BaseReactView<ResourceAllocationState>(),
        DinamicXLifecycle {

    /**
     * Assigned only in createView, so a render that reaches dxComponent before createView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dxComponent: DinamicXComponent

    override fun createView(runtimeContext: RuntimeContext, container: ViewGroup?): View {

        dxComponent = DinamicXComponent()
        val props = DinamicXProps(dinamicXLifecycle = this)
        // Casts comp.parent, so this throws if the component is not mounted in an
        // AbsComponentGroup.
        val group = comp.parent as AbsComponentGroup<*>
        group.assembleComponent(dxComponent, props)
        return dxComponent.uiView!!
    }

    override fun render(rootView: View?, state: ResourceAllocationState) {
        when (state.visible) {
            ResourceAllocationState.VISIBLE -> {
                view.visibility = View.VISIBLE
                // The shown event is dispatched on every VISIBLE render, before the template props
                // are passed, not only the first time.
                dispatch(BubbleEvent.obtain(RESOURCE_ALLOCATION_SHOWN))
                dxComponent.componentWillReceiveProps(DinamicXProps(state.templateId, state.bizData))
            }
            ResourceAllocationState.INVISIBLE -> view.visibility = View.GONE

            // Shifts the view right by half its measured width less 60dp and down by its full
            // height, while scaling and fading it to zero over 500 ms. For example, with
            // dip2px(60f) returning 180, a 1080 px wide view shifts 540 - 180 = 360 px. The view
            // becomes GONE only when the animation ends.
            ResourceAllocationState.INVISIBLE_WITH_ANIMATION -> view.animate()
                .translationX((view.measuredWidth / 2  - DisplayUtil.dip2px(60f)).toFloat())
                .translationY(view.measuredHeight.toFloat())
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        view.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                }).start()
            else -> {
                // Any other visible code leaves visibility untouched and only hands the template
                // id and data to the DinamicX component.
                dxComponent.componentWillReceiveProps(DinamicXProps(state.templateId, state.bizData))
            }
        }
    }

    override fun onDinamicXRenderFailed(errorMsg: String, failedType: RenderFailedType) {
    }

    override fun onDinamicXEvent(event: DinamicXEvent) {
        // Re-dispatches each DinamicX event as a DINAMICX_EVENT bubble event that carries it.
        dispatch(BubbleEvent.obtain(DINAMICX_EVENT, event))
    }

    override fun onDinamicXViewCreated(dxView: DXRootView, bizData: JSONObject?, layoutItem: TemplateItem) {
    }

    override fun onDinamicxEngineInit(engine: DinamicXEngine) {
    }

    companion object {
        const val RESOURCE_ALLOCATION_SHOWN = "resource_allocation_shown"
        const val DINAMICX_EVENT = "dinamicx_event"
    }
}
