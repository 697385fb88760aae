/*
 * Groups the observable fields a weex container binds: bundle URL, data, page, update map and
 * global event name. Each field is created eagerly, so the references are never null.
 */
package com.taobao.message.zhouyi.container.model;

import com.taobao.message.zhouyi.databinding.OBField;

import java.util.Map;

/**
 * ZyWeexModel
 *
 */
public class ZyWeexModel {
    public OBField<String> weexBundleUrl = new OBField<>();
    public OBField<String> weexData = new OBField<>();
    public OBField<String> weexPage = new OBField<>();
    public OBField<Map<String,Object>> weexUpdata = new OBField<>();
    public OBField<String> weexGlobalEventName = new OBField<>();
}
