/*
 * Named plugin: excute receives input data and a PluginCallback that takes a result object.
 */
package com.taobao.taopai.container.edit;

public interface IPlugin {

     String getName();

     void excute(final Object data, final PluginCallback callback);

    public interface PluginCallback {
        void callback(Object result);
    }
}
