/*
 * A handler subclass that inherits the callback forwarding and adds nothing.
 */
package com.taobao.android.dxcontainer.event;

public class DXContainerFTapEventHandler extends DXContainerEventHandler {
}
