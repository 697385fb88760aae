/*
 * Marks a reactive transformer whose output stream has the same PKG type as its input.
 */
package com.taobao.message.container.config.data

import io.reactivex.ObservableTransformer

interface IAsyncNode<PKG> : ObservableTransformer<PKG, PKG> {

}
