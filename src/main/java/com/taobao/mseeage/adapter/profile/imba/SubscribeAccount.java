/*
 * Binds one service-account entry of the subscription response. Each public field is mapped by
 * @JSONField to the JSON key of the same name, except defaultSubscibe, which reads the key
 * defaultSubscribe. Imba2ProfileModelConverter copies most of these fields into a Profile or its
 * ext map, then merges the raw extInfo map over those ext entries.
 */
package com.taobao.mseeage.adapter.profile.imba;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 服务号实体
 */
public class SubscribeAccount implements Serializable, IMTOPDataObject {
    private static final long serialVersionUID = 8784127110364541156L;

    /**
     * 服务号id
     */
    @JSONField(name="id")
    public String id;

    /**
     * 服务号名称
     */
    @JSONField(name="name")
    public String name;

    /**
     * 服务号命名空间
     */
    @JSONField(name="namespace")
    public String namespace;

    /**
     * 服务号大分类，用于分类展示
     */
    @JSONField(name="catCode")
    public String catCode;

    /**
     * 小的分类
     */
    @JSONField(name="bizType")
    public String bizType;

    /**
     * Used by the converter as the profile's target id.
     */
    @JSONField(name="oriId")
    public String oriId;

    /**
     * 是否默认订阅
     */
    @JSONField(name="defaultSubscribe")
    public String defaultSubscibe;

    /**
     * 认证状态
     */
    @JSONField(name="authStatus")
    public String authStatus;

    /**
     * 账号的URL地址
     */
    @JSONField(name="actionUrl")
    public String actionUrl;


    /**
     * 账号地址的描述
     */
    @JSONField(name="accountUrlDesc")
    public String accountUrlDesc;
    /**
     * 归属
     */
    @JSONField(name="type")
    public String type;

    /**
     * crm账号id
     */
    @JSONField(name="tbUserId")
    public String tbUserId;

    /**
     * crm账号的nick
     */
    @JSONField(name="tbUserNick")
    public String tbUserNick;


    /**
     * 角色描述
     */
    @JSONField(name="roleDesc")
    public String roleDesc;

    /**
     * Copied into the profile ext map under the key status.
     */
    @JSONField(name="status")
    public String status;

    /**
     * 角色类型
     */
    @JSONField(name="roleType")
    public String roleType;

    @JSONField(name="gmtModified")
    public String gmtModified;

    /**
     * Parsed with the pattern yyyy-MM-dd HH:mm:ss to set the profile's server time; the converter
     * does not read gmtModified.
     */
    @JSONField(name="gmtCreate")
    public String gmtCreate;

    /**
     * 是否是品牌号
     */
    @JSONField(name="attribute")
    public String attribute;

    /**
     * Stored in the profile ext map only when non-empty; logo, not headPic, becomes the avatar
     * URL.
     */
    @JSONField(name="headPic")
    public String headPic;

    /**
     * Becomes the profile avatar URL and, when non-empty, the ext entry logo.
     */
    @JSONField(name="logo")
    public String logo;

    /**
     * 账号的描述
     */
    @JSONField(name="description")
    public String description;

    /**
     * 欢迎语
     */
    @JSONField(name="welcome")
    public String welcome;

    /**
     * 扩展上行参数
     */
    @JSONField(name="extInfo")
    public Map extInfo;

    /**
     * 该服务号关联的应用和权限
     */
    @JSONField(name="apps")
    public String apps;

}
