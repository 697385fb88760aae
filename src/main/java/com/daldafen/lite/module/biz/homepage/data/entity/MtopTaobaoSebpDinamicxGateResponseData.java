package com.daldafen.lite.module.biz.homepage.data.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * 动态化页面网关的数据：页面JSON本身（模板、结构与组件数据），交给DX容器渲染
 */
public class MtopTaobaoSebpDinamicxGateResponseData extends JSONObject {
}
