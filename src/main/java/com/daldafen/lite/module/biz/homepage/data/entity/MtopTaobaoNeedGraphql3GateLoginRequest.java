/*
 * Parameterless request for the entry configuration. With only its fixed fields, MtopCacheUtils
 * keys it as mtop.taobao.need.graphql3.gate.login_1.0_NEED_ECODE=false_NEED_SESSION=true.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 首页入口配置（搜索栏、节日氛围、类目tab及样式），需登录
 */
public class MtopTaobaoNeedGraphql3GateLoginRequest implements IMTOPDataObject, Serializable {
    public String API_NAME = "mtop.taobao.need.graphql3.gate.login";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
}
