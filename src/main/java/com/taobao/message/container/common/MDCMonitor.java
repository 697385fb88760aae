/*
 * Holds the module, dimension, measure and point names used to report container loading metrics
 * through MsgAsyncMonitor. It also keeps a static record of the load type each identifier was
 * loaded with.
 */
package com.taobao.message.container.common;

import com.taobao.message.kit.util.MsgAsyncMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDCMonitor {

    public static final String MONITOR_SCENE_KEY = "monitor_scene_key";//命中监控场景

    public static final String MODULE_NAME = "MDC";

    //维度
    public static final String DIM_NAME = "name";//名称

    public static final String DIM_LOAD_TYPE = "loadType";// common | service
    public static final String DIM_LOAD_TYPE_COMMON = "common";
    public static final String DIM_LOAD_TYPE_SERVICE = "service";

    //测量值
    public static final String MEA_TIME = "time";//时间

    //加载层数渲染速率，统计维度loadType
    public static final String POINT_LOAD_LAYER_RATE = "loadLayerRate";//加载层数渲染速率
    //加载组件渲染速率，统计维度loadType
    public static final String POINT_LOAD_COMPONENT_RATE = "loadComponentRate";//加载组件渲染速率
    //加载层数渲染时间，统计维度loadType
    public static final String POINT_LOAD_LAYER_TIME = "loadLayerTime";//加载层数渲染时间
    //加载组件渲染时间，统计维度loadType
    public static final String POINT_LOAD_COMPONENT_TIME = "loadComponentTime";//加载组件渲染时间


    /**
     * Keyed by identifier. A later monitorLoadType call for the same identifier replaces the
     * earlier value, and getLoadType returns null for an identifier never recorded.
     */
    private static HashMap<String,String> sLoadTypes=new HashMap<>();

    public static String getLoadType(String identifier){
        return sLoadTypes.get(identifier);
    }

    public static void monitorLoadType(String identifier,String loadType){
        sLoadTypes.put(identifier, loadType);
    }

    /**
     * Registers the layer-time and component-time points under module MDC. Both share the
     * dimensions name and loadType and the single measure time. The two rate points are not
     * registered here.
     */
    public static void register(){
        List<String> dimenList=new ArrayList<>();
        dimenList.add(MDCMonitor.DIM_NAME);
        dimenList.add(MDCMonitor.DIM_LOAD_TYPE);

        List<String> measureList=new ArrayList<>();
        measureList.add(MDCMonitor.MEA_TIME);

        MsgAsyncMonitor.register(MDCMonitor.MODULE_NAME, MDCMonitor.POINT_LOAD_LAYER_TIME,dimenList,measureList);

        MsgAsyncMonitor.register(MDCMonitor.MODULE_NAME, MDCMonitor.POINT_LOAD_COMPONENT_TIME,dimenList,measureList);

    }
}
