/*
 * Contract for the launch service, extending the boot module's IService; navigation methods take
 * the caller's Context, and requestForwarding carries its parameters in a Bundle.
 */
package com.daldafen.lite.biz.msg;

import android.content.Context;
import android.os.Bundle;
import com.daldafen.lite.module.core.boot.IService;

/**
 * 开屏/启动服务：首页路由、转发、广告
 */
public interface ILaunchService extends IService {

    void checkAd();

    void clearForwardCache();

    void requestForwarding(Context context, Bundle bundle);

    void forward(Context context);

    void navigateToGroupHomePage(Context context);

    void routeHomepage(Context context, String s);
}
