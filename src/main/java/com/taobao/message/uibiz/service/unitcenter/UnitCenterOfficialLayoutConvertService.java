/*
 * Maps the message codes used by official messages to component names, and decides from a
 * resulting component name whether the item shows an avatar. convertMessageComponent checks
 * official card codes first, then general text, image, video and audio codes. isNeedHead is meant
 * to take that output, not the raw code. Like the default service, it is a single lazily created
 * instance with no other mutable state.
 */
package com.taobao.message.uibiz.service.unitcenter;

import android.text.TextUtils;

/**
 * @Description: 官方消息用的
 **/
public class UnitCenterOfficialLayoutConvertService implements IUnitCenterConvertService{

    private static final String FLEX_TEMPLATE_NAME = "component.message.flowItem.unitcenter"; //官方消息unit center的基础layout模板
    private static final String WEEX_COMPONENT_NAME = "component.message.flowItem.unitcenter"; //官方消息unit center的基础weex组件
    private static final String DINAMICX_NAME = "component.message.flowItem.unitcenter"; // 官方消息unit center的基础dinamicx组件

    /**
     * Set on the first getInstance call and returned unchanged afterwards.
     */
    private static UnitCenterOfficialLayoutConvertService instance;
    public static UnitCenterOfficialLayoutConvertService getInstance(){
        if(instance == null){
            instance = new UnitCenterOfficialLayoutConvertService();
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
     * Returns the component for the first exactly matching code, or null when nothing matches,
     * including a null code. Several codes collapse onto one component: "11002", "30034" and
     * "23043" all give flowItem.image, and "12001" and "24028" both give flowItem.video.
     */
    @Override
    public String convertMessageComponent(String code) {
        if(TextUtils.equals(code, "3001")){
            return "component.message.official.single.card";
        }
        if(TextUtils.equals(code, "5001")){
            return "component.message.official.feed.card";
        }
        if(TextUtils.equals(code, "7002")){
            return "component.message.official.one.plus.n.card";
        }
        if(TextUtils.equals(code, "7001")){
            return "component.message.official.normal.card";
        }
        if(TextUtils.equals(code, "11001")){
            return "component.message.official.text.card";
        }
        if(TextUtils.equals(code, "10002")){
            return "component.message.official.text.func.card";
        }
        if(TextUtils.equals(code, "10003")){
            return "component.message.official.brand.card";
        }
        if(TextUtils.equals(code, "21012")){
            return "component.message.official.compat.def.card";
        }
        if(TextUtils.equals(code, "20001")){
            return "component.message.official.compat.cc.card";
        }
        if(TextUtils.equals(code, "8004")){
            return "component.message.official.ad.card";
        }
        // Code "7003" is the only official code here that maps to a general flowItem component
        // rather than an official card.
        if(TextUtils.equals(code, "7003")){
            return "component.message.flowItem.system";
        }



        // The general codes below repeat the default layout service's mappings for "23042",
        // "30034", "23043", "24028" and "24027", so those messages get the same component in both
        // services.
        if(TextUtils.equals(code,"23042")){
            return "component.message.flowItem.text";
        }
        if(TextUtils.equals(code,"6001")){
            return "component.message.flowItem.text";
        }

        if(TextUtils.equals(code, "11002")){
            return "component.message.flowItem.image";
        }
        if(TextUtils.equals(code,"30034")){
            return "component.message.flowItem.image";
        }
        if(TextUtils.equals(code,"23043")){
            return "component.message.flowItem.image";
        }

        if (TextUtils.equals(code, "12001")) {
            return "component.message.flowItem.video";
        }

        if (TextUtils.equals(code,"24028")) {
            return "component.message.flowItem.video";
        }

        if (TextUtils.equals(code,"24027")) {
            return "component.message.flowItem.audio";
        }

        return null;
    }

    /**
     * 某些卡片需要头像，某些卡片不需要头像
     * @param code
     * @return
     */
    public boolean isNeedHead(String code){
        // Takes a component name, not a message code. Every official card name produced by
        // convertMessageComponent, plus flowItem.system, returns false; any other name, including
        // null, returns true. For example, code "7003" converts to flowItem.system and gives
        // false, while "6001" converts to flowItem.text and gives true.
        if(TextUtils.equals(code, "component.message.official.single.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.feed.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.one.plus.n.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.normal.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.text.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.text.func.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.brand.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.compat.def.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.compat.cc.card")){
            return false;
        }
        if(TextUtils.equals(code, "component.message.official.ad.card")){
            return false;
        }

        if(TextUtils.equals(code, "component.message.flowItem.system")){
            return false;
        }
        return true;
    }
}
