/*
 * Holds the options for the CPM ad SDK as public, mutable fields that AlimamaCpmAdImpl reads
 * during init and on every update. A shared DEFAULT instance stands in when init is given no
 * config, and toMap renders the options as strings so that init can log them.
 */
package com.taobao.alimama.cpm;

import com.taobao.alimama.services.IUrlNavService;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.utils.ILoginInfoGetter;

import java.util.HashMap;
import java.util.Map;

/**
 * CPM广告初始化配置
 *
 * <p>
 *     {@link AlimamaCpmAdConfig#isNeedUpdateAdOnInit} 设置为false, 且无本地缓存数据时,
 *     第一次get广告都为null, 需要调用 {@link IAlimamaCpmAd#updateAdvertises}, 才会触发一次网络请求,
 *     更新完成后,会回调注册的Listener
 * </p>
 *
 */
public class AlimamaCpmAdConfig {
    /** 是否需要下载并校验广告图片 */
    public boolean isNeedDownloadImage = false;
    /** 广告的图片数据更新失败的话，是否需要在网络更新重试下载图片 */
    public boolean isNeedRetryImageOnUpdate = true;
    /** 初始化SDK是否要更新广告数据 */
    public boolean isNeedUpdateAdOnInit = true;
    /** 是否序列化广告数据到本地, 用于下次启动直接加载*/
    public boolean isNeedSerializeCache = true;
    /** 是否序列化广告图片到本地, {@link #isNeedSerializeCache}为true生效*/
    public boolean isNeedSerializeImage = true;

    /** 是否允许空广告 */
    public boolean isAllowEmptyAd = false;

    public int bitmapTargetWidth = -1;
    public int bitmapTargetHeight = -1;
    /** 自定义图片策略 */
    public ImageStrategyConfig imageConfig = null;

    /**
     * 设置请求时,会带入
     */
    public String appKey = null;

    /**
     * 登录信息获取, 为空时使用LoginManager提供的
     */
    public ILoginInfoGetter loginInfoGetter = null;

    public IUrlNavService urlNavService = null;

    /**
     * This is a single shared instance, so changing fields on the config that getConfig() returns
     * after a null-config init changes it for every later user of DEFAULT.
     */
    static final AlimamaCpmAdConfig DEFAULT = new AlimamaCpmAdConfig();

    /* package */Map<String, String> toMap() {
        // Each value goes through String.valueOf, so unset object options appear as the text
        // "null"; appKey is not included.
        Map<String, String> toReturn = new HashMap<String, String>(8);
        toReturn.put("isNeedDownloadImage", String.valueOf(isNeedDownloadImage));
        toReturn.put("isNeedRetryImageOnUpdate", String.valueOf(isNeedRetryImageOnUpdate));
        toReturn.put("isNeedUpdateAdOnInit", String.valueOf(isNeedUpdateAdOnInit));
        toReturn.put("isNeedSerializeCache", String.valueOf(isNeedSerializeCache));
        toReturn.put("isNeedSerializeImage", String.valueOf(isNeedSerializeImage));
        toReturn.put("isAllowEmptyAd", String.valueOf(isAllowEmptyAd));
        toReturn.put("bitmapTargetWidth", String.valueOf(bitmapTargetWidth));
        toReturn.put("bitmapTargetHeight", String.valueOf(bitmapTargetHeight));
        toReturn.put("imageConfig", String.valueOf(imageConfig));
        toReturn.put("loginInfoGetter", String.valueOf(loginInfoGetter));
        toReturn.put("urlNavService", String.valueOf(urlNavService));
        return toReturn;
    }
}
