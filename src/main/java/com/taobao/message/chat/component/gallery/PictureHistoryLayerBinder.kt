/*
 * Performs injection for PictureHistoryLayer. The RuntimeContext-based bind asks the context for
 * the gallery component and keeps only ComponentGallery instances. It stores each one in the layer
 * and assembles it before emitting an InjectResult, so the layer's subscriber sees a non-null
 * field. The String-based bind does nothing.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.container.annotation.model.InjectResult
import com.taobao.message.container.annotation.model.TargetBinder
import com.taobao.message.container.common.component.RuntimeContext

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class PictureHistoryLayerBinder : TargetBinder<PictureHistoryLayer?> {
    override fun bind(layer: PictureHistoryLayer?, parentComponent: String?) {
    }

    override fun bind(layer: PictureHistoryLayer?, parentArg: Any?): Observable<InjectResult> {
        return (parentArg as RuntimeContext).getComponent("component.message.gallery")
                .ofType(ComponentGallery::class.java)
                .map(object : Function<ComponentGallery, InjectResult> {
                    @Throws(Exception::class)
                    override fun apply(t: ComponentGallery): InjectResult {
                        layer!!.mComponentGallery = t
                        layer.assembleComponent(t)
                        return InjectResult()
                    }
                })
    }
}
