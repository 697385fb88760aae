/*
 * Maps message type codes for default conversations and ordinary messages to flow item component
 * names, and supplies one base component name for the DinamicX, Flex template and Weex getters.
 * getInstance creates a single instance lazily and reuses it on later calls. The instance holds no
 * other state, so each conversion depends only on its input code.
 */
package com.taobao.message.uibiz.service.unitcenter;

import android.text.TextUtils;

/**
 * @Description: 默认会话和普通消息使用的
 **/
public class UnitCenterLayoutConvertService implements IUnitCenterConvertService{

    /**
     * All three base names hold the same string, so the three getters below return identical
     * values.
     */
    private static final String FLEX_TEMPLATE_NAME = "component.message.flowItem.unitcenter"; //unit center的基础layout模板
    private static final String WEEX_COMPONENT_NAME = "component.message.flowItem.unitcenter"; //unit center的基础weex组件
    private static final String DINAMICX_NAME = "component.message.flowItem.unitcenter"; // unit center的基础dinamicx组件

    private static UnitCenterLayoutConvertService instance;
    /**
     * Creates the instance on the first call only; later calls return that same object.
     */
    public static UnitCenterLayoutConvertService getInstance(){
        if(instance == null){
            instance = new UnitCenterLayoutConvertService();
        }
        return instance;
    }

    @Override
    public String getDinamicXMessageComponent() {
        return DINAMICX_NAME;
    }

    @Override
    public String getFlextemplateMessageComponent() {
        return FLEX_TEMPLATE_NAME;
    }

    @Override
    public String getWeexMessageComponent() {
        return WEEX_COMPONENT_NAME;
    }

    /**
     * Compares the code by exact string match in order and returns at the first hit. Several codes
     * share a target: "23044" and "23045" both give system, and "23047" and "23049" both give
     * sepB2. An unknown code, or null, falls through every check and returns null.
     */
    @Override
    public String convertMessageComponent(String code) {
        //文本
        if(TextUtils.equals(code,"23042")){
            return "component.message.flowItem.text";
        }
        if(TextUtils.equals(code,"23043")){
            return "component.message.flowItem.image";
        }
        if (TextUtils.equals(code,"24027")) {
            return "component.message.flowItem.audio";
        }
        if (TextUtils.equals(code,"24028")) {
            return "component.message.flowItem.video";
        }

        if(TextUtils.equals(code,"23044")){
            return "component.message.flowItem.system";
        }
        if(TextUtils.equals(code,"23045")){
            return "component.message.flowItem.system";
        }
        if(TextUtils.equals(code,"23046")){
            return "component.message.flowItem.sepC1";
        }
        if(TextUtils.equals(code,"23047")){
            return "component.message.flowItem.sepB2";
        }
        if(TextUtils.equals(code,"23048")){
            return "component.message.flowItem.sepD2";
        }
        if(TextUtils.equals(code,"23049")){
            return "component.message.flowItem.sepB2";
        }
        if(TextUtils.equals(code,"29034")){
            return "component.message.flowItem.sepA1";
        }
        if(TextUtils.equals(code,"24033")){
            return "component.message.flowItem.sepB1";
        }
        if(TextUtils.equals(code,"44006")){
            return "component.message.flowItem.sepH3";
        }
        if(TextUtils.equals(code,"30034")){
            return "component.message.flowItem.image";
        }
        if(TextUtils.equals(code,"45002")){
            return "component.message.flowItem.sepC2";
        }
        if(TextUtils.equals(code,"47001")){
            return "component.message.flowItem.sepC3";
        }
        return null;
    }
}
