/*
 * A componentized layer that also acts as a remote transactor. It reports its initial size as an
 * integer pair, whether it is full screen, and how long to delay its initialization.
 */
package com.taobao.message.container.common.layer;

import android.util.Pair;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;

public interface ILayer<PROPS> extends IComponentized<PROPS>,IRemoteTransactor{

    Pair<Integer,Integer> initSize();

    boolean fullScreen();

    long delayInitTime();
}
