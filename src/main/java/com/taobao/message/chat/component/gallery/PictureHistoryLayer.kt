/*
 * Hosts the conversation picture-history gallery as a container layer. Mounting first builds a
 * full-size vertical root view. Injection then supplies the gallery component, and its view is
 * added to the root once injection succeeds; injection failures are only logged. When the
 * container asks for the gallery's props, they are built from the conversation target, business
 * type and conversation code found in the runtime params.
 */
package com.taobao.message.chat.component.gallery

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.container.annotation.annotaion.Component
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.annotation.model.InjectHelper
import com.taobao.message.container.annotation.model.InjectResult
import com.taobao.message.container.common.layer.BaseLayer
import com.taobao.messagesdkwrapper.messagesdk.model.Target
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

@ExportComponent(name = PictureHistoryLayer.NAME, register = true, preload = true)
class PictureHistoryLayer : BaseLayer<Any>() {

    /**
     * Filled by PictureHistoryLayerBinder during injection, and dereferenced with !! once
     * injection emits.
     */
    @JvmField
    @Component(assemble = true)
    var mComponentGallery: ComponentGallery? = null

    /**
     * Created in componentWillMount, so getUIView throws if it is called before mounting.
     */
    private lateinit var mRootView: LinearLayout

    private val mDisposables = CompositeDisposable()

    private fun initComponents(context: Activity) {
        this.mRootView.addView(mComponentGallery!!.uiView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    override fun componentWillMount(props: Any?) {
        super.componentWillMount(props)
        val context = runtimeContext.context
        mRootView = LinearLayout(context)
        mRootView.orientation = LinearLayout.VERTICAL
        mRootView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The subscription is kept in mDisposables. The gallery view is attached only after the
        // binder has set mComponentGallery.
        mDisposables.add(InjectHelper.inject(this, runtimeContext).subscribe(Consumer<InjectResult> { injectResult ->
            val context = runtimeContext.context
            initComponents(context)
        }, LayerMountErrorConsumer)
        )
    }

    override fun getChildProps(name: String?, type: Any?): Any? {
        if ("component.message.gallery" == name) {
            val galleryProps = ContractGallery.Props()
            val bundle = runtimeContext.param
            // bizType, targetType and targetId must all be present, and bizType must be numeric. A
            // missing value fails at !!, and a non-numeric bizType throws NumberFormatException;
            // for example, "11" becomes the Int 11.
            val targetType = bundle.getString(KEY_CONVERSATION_TARGET_TYPE)
            val targetId = bundle.getString(KEY_CONVERSATION_TARGET_ID)
            val bizTypeStr = bundle.getString(KEY_CONVERSATION_BIZ_TYPE)
            val conversationCode = bundle.getString("conversationId")
            val bizType = Integer.valueOf(bizTypeStr!!)
            val conversationIdentifier = ConversationIdentifier()
            conversationIdentifier.setTarget(Target.obtain(targetType!!, targetId!!))
            conversationIdentifier.setBizType("$bizType")
            galleryProps.setCcode(conversationCode)
            galleryProps.setTarget(Target.obtain(targetType, targetId))
            galleryProps.setBizType(bizType)
            return galleryProps
        }
        // Any other child name gets no props.
        return null
    }

    override fun getUIView(): View? {
        return mRootView
    }

    override fun getName(): String? {
        return NAME
    }

    override fun getVersion(): Int {
        return 0
    }

    companion object {
        const val NAME = "layer.message.picture.history"
        const val KEY_CONVERSATION_TARGET_TYPE = "targetType"
        const val KEY_CONVERSATION_TARGET_ID = "targetId"
        const val KEY_CONVERSATION_BIZ_TYPE = "bizType"
    }
}
