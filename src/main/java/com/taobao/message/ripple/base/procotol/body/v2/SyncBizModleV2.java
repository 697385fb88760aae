/*
 * Serializable record of one sync business change that fastjson binds from the keys whereClause,
 * eventType, version and values; values stays an unparsed string, and @Keep keeps Android
 * shrinking from removing the class.
 */
package com.taobao.message.ripple.base.procotol.body.v2;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public class SyncBizModleV2 implements Serializable {

    private static final long serialVersionUID = -4323074688083539066L;
    
    @JSONField(name = "whereClause")
    public String whereClause;
    @JSONField(name = "eventType")
    public String eventType;
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "values")
    public String values;

}
