/*
 * Customizer for editor modules that builds modules through IModuleFactory and describes them as a
 * JSON object.
 */
package com.taobao.taopai.custom.api.edit;

import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import org.json.JSONObject;

/**
 * 编辑模块自定义器，模块的描述基于json描述<br>
 */
public abstract class EditorModuleCustomizer extends TaopaiCustomizer implements IModuleFactory{
    public abstract JSONObject getModuleJson();
}
