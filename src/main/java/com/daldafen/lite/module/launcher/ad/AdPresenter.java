/*
 * An eager singleton. prepare() calls checkAd(), but checkAd() and start() have empty bodies, so
 * every call returns without doing anything.
 */
package com.daldafen.lite.module.launcher.ad;

/**
 * 开屏广告(启动点4准备)：广告页由GuideImagePagerAdapter的广告类型展示(setAdvImages)，但没有一行代码给出
 * 广告图的来源(服务端接口或配置名)，所以这里不取任何广告，开屏不展示广告(README写明)
 */
public class AdPresenter {
    private static final AdPresenter INSTANCE = new AdPresenter();

    private AdPresenter() {
    }

    public static AdPresenter getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        checkAd();
    }

    public void start() {
    }

    public void checkAd() {
    }
}
