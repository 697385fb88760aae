/*
 * Package-private ITBOnTabChangeListener implementation whose body declares no members.
 */
package com.taobao.android.hresource;

import com.taobao.tao.navigation.ITBOnTabChangeListener;

class TabChangeListenerStub implements ITBOnTabChangeListener {
}
