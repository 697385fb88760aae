/*
 * In debug builds only, attaches a MonitorNode to a DynamicContainer. The node receives the
 * container's context and view, the value 2000L, and a callback that lists the container's
 * components that are AbsComponent instances. A custom presenter passes the container's resume and
 * pause on to the node, and the node is then added as an extension node with 10. Any Throwable
 * raised during setup is logged and swallowed.
 */
package com.taobao.message.container.dynamic.ext;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.dynamic.container.CustomPresenterAdapter;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.tool.node.MonitorNode;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

public class MonitorNodeHelper {

    /**
     * attaches a monitor node to the container, in debug builds only
     */
    public static void attach(DynamicContainer container){
        if(null == container){
            return;
        }

        if(!Env.isDebug()){
            return;
        }

        try {
            MonitorNode monitorNode = new MonitorNode(container.getContext(), container.getView(), 2000L, () -> {

                // Rebuilt on every call of the callback, so it reflects the components present at
                // that moment. Components that are not AbsComponent are skipped.
                List<AbsComponent> componentList = new ArrayList<>();
                JAVA8.forEach(container.getComponents(),
                        (IComponentized componentized) -> {
                            if (componentized instanceof AbsComponent) {
                                componentList.add((AbsComponent) componentized);
                            }
                        });

                return componentList;
            });

            // Ties the node's resume and pause to the container's presenter lifecycle.
            container.addCustomPresenter(new CustomPresenterAdapter(){
                @Override
                public void onResume() {
                    monitorNode.onResume();
                }

                @Override
                public void onPause() {
                    monitorNode.onPause();
                }
            });

            container.addExtensionNode(monitorNode, 10);
        }catch (Throwable throwable){
            MessageLog.e(throwable.toString());
        }
    }

}
