/*
 * Holds the parsed subscription-query result: the list of service accounts that the Imba converter
 * turns into profiles, plus an error map.
 */
package com.taobao.mseeage.adapter.profile.imba;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 服务号旧接口数据模型
 */
public class ImbaProfileOldModel implements Serializable, IMTOPDataObject {
    private static final long serialVersionUID = -2489680688524796740L;
    /**
     * 服务号展示和订阅情况
     */
    public List<SubscribeAccount> model;
    /**
     * 返回异常
     */
    public Map errMap;
}
