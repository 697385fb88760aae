package com.taobao.message.uibiz.service.unitcenter;

/**
 * The unit center's switches: a business config value by key, or the default.
 */
public interface IUnitCenterOrangeConfig {
    String getBusinessConfig(String key, String defaultValue);
}
