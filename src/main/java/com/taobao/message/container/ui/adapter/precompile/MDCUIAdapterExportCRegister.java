/*
 * Two static entry points over the shared ClassPool for the same eight keys. register binds each
 * component or layer key to its class, and preload passes each key to the pool together with the
 * application from Env. The same keys also appear in the switch of MDCUIAdapterExportCService, so
 * adding a component means adding its key in all three places, keeping them matched.
 */
package com.taobao.message.container.ui.adapter.precompile;

import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.dynamic.DynamicComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.triver.TriverComponent;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.container.ui.layer.FixedLayer;
import com.taobao.message.container.ui.layer.WeexLayer;
import com.taobao.message.kit.util.Env;

public class MDCUIAdapterExportCRegister {

    /**
     * Works only from string keys and the application, without naming the classes themselves,
     * unlike register.
     */
    public static void preload(){
        ClassPool.instance().preload(Env.getApplication(),"component.key.base.triver");
        ClassPool.instance().preload(Env.getApplication(),"component.key.base.dynamic");
        ClassPool.instance().preload(Env.getApplication(),"component.key.base.weex");
        ClassPool.instance().preload(Env.getApplication(),"component.key.base.bg");
        ClassPool.instance().preload(Env.getApplication(),"component.key.base.naviBar");
        ClassPool.instance().preload(Env.getApplication(),"layer.key.base.fix");
        ClassPool.instance().preload(Env.getApplication(),"layer.key.base.weex");
        ClassPool.instance().preload(Env.getApplication(),"layer.key.base.common");
    }


    /**
     * Keys starting with component.key.base name components and those starting with layer.key.base
     * name layers; each put links one key to the class beside it.
     */
    public static void register(){
        ClassPool.instance().put("component.key.base.triver",TriverComponent.class);
        ClassPool.instance().put("component.key.base.dynamic",DynamicComponent.class);
        ClassPool.instance().put("component.key.base.weex",WeexComponent.class);
        ClassPool.instance().put("component.key.base.bg",BackgroundComponent.class);
        ClassPool.instance().put("component.key.base.naviBar",HeaderComponent.class);
        ClassPool.instance().put("layer.key.base.fix",FixedLayer.class);
        ClassPool.instance().put("layer.key.base.weex",WeexLayer.class);
        ClassPool.instance().put("layer.key.base.common",CommonLayer.class);
    }
}
