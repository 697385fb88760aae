/*
 * Lifecycle contract for components, covering mounting, prop updates, unmounting, lazy view
 * access, snapshot and version, on top of the event receiver and event node roles.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.event.IEventReceiver;

import java.util.Map;

public interface IComponentized<PROPS> extends IEventReceiver,IEventNode {
    void componentWillMount(PROPS props);

    void componentWillUnmount();

    void componentWillReceiveProps(PROPS props);

    void componentDidMount();

    @Nullable
    View getUIView();

    @NonNull
    String getName();

    void onCreate(RuntimeContext runtimeContext);

    RuntimeContext getRuntimeContext();

    /**
     * May be null; BaseComponent returns its last accepted state as a map once one exists.
     */
    @Nullable
    Map<String, Object> getSnapshot();

    /**
     * 获取组件版本号
     */
    int getVersion();
}
