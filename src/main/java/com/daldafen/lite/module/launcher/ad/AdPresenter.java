package com.daldafen.lite.module.launcher.ad;

import android.text.TextUtils;

import com.daldafen.lite.core.config.IRemoteConfigService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开屏广告：广告图地址来自远程配置launcher_ad/images（逗号分隔），启动完成后(启动点4)准备
 */
public class AdPresenter {
    private static final String CONFIG_GROUP = "launcher_ad";
    private static final String CONFIG_KEY_IMAGES = "images";

    private static final AdPresenter INSTANCE = new AdPresenter();

    private volatile List<String> adImages = Collections.emptyList();
    private volatile boolean started;

    private AdPresenter() {
    }

    public static AdPresenter getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        checkAd();
    }

    public void start() {
        started = true;
    }

    /**
     * 重新读取广告配置
     */
    public void checkAd() {
        IRemoteConfigService configService = ServiceManager.getService(IRemoteConfigService.class);
        String images = configService.getConfig(CONFIG_GROUP, CONFIG_KEY_IMAGES, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(images)) {
            for (String image : images.split(",")) {
                if (!TextUtils.isEmpty(image.trim())) {
                    list.add(image.trim());
                }
            }
        }
        adImages = list;
    }
}
