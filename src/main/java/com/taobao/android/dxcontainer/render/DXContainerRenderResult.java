/*
 * Empty generic result type returned by render bindView methods.
 */
package com.taobao.android.dxcontainer.render;

public class DXContainerRenderResult<T> {
}
