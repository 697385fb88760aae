package com.daldafen.lite.core.base.library;

import com.daldafen.lite.module.core.boot.IService;

/**
 * Service provided by core-base module, consumed by other modules.
 *
 */
public interface IToolService extends IService {
    /**
     * 返回手机品牌
     *
     * @return
     */
    String getBrandName();

    /**
     * 检查权限
     *
     * @param permission
     * @param context
     * @return
     */
    boolean check(String permission, String context);

    /**
     * 是否是小米启动器
     *
     * @return
     */
    boolean isXiaomiLauncher();

    /**
     * 是否是vivo启动器
     *
     * @return
     */
    boolean isVivoLauncher();

    /**
     * 是否是魅族
     *
     * @return
     */
    boolean isMEIZU();

    /**
     * 是否华为启动器
     *
     * @return
     */
    boolean isHuaweiLauncher();

    /**
     * 是否为oppo
     *
     * @return
     */
    boolean isOPPO();

    /**
     * 是否为三星启动器
     *
     * @return
     */
    boolean isSamsungLauncher();
}
