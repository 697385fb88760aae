/*
 * Lets a node forget scenes, either from its cache alone or also from storage.
 */
package com.taobao.message.container.config.data.node

import com.taobao.message.container.config.model.Scene

interface Removable {

    fun removeCache(sceneList: List<Scene>)

    fun removeStore(sceneList: List<Scene>)
}
