/*
 * Declares an abstract customizer that also acts as a module factory and must supply its editor
 * configuration as a JSON object.
 */
package com.taobao.taopai.custom.api.edit;

import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import org.json.JSONObject;

/**
 * 视频编辑工厂
 */
public abstract class EditorVideoCustomizer extends TaopaiCustomizer implements IModuleFactory {
    public abstract JSONObject getConfigJson();
}
