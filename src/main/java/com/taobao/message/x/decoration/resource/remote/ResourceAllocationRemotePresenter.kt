/*
 * Extends the shared resource-allocation presenter base, passing its runtime context through and
 * overriding only start().
 */
package com.taobao.message.x.decoration.resource.remote

import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.x.decoration.resource.ResourceAllocationBasePresenter

class ResourceAllocationRemotePresenter(runtimeContext: RuntimeContext) : ResourceAllocationBasePresenter(runtimeContext){
    override fun start() {
        TODO("not implemented")
    }

}
