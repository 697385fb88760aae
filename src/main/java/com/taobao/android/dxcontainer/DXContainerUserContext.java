package com.taobao.android.dxcontainer;

import java.lang.ref.WeakReference;

/**
 * Handed to DinamicX renders of the container: event handlers reach the container (a) and the
 * model being shown (b) through it.
 */
public class DXContainerUserContext {
    public WeakReference<DXContainerEngine> a;
    public WeakReference<DXContainerModel> b;
}
