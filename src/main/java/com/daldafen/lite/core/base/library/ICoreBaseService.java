package com.daldafen.lite.core.base.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldafen.lite.module.core.boot.IService;

import java.util.List;

/**
 * Service provided by core-base module, consumed by other modules.
 *
 */
public interface ICoreBaseService extends IService {
    /**
     * 判断App的状态：前台还是后台。
     *
     * @return true：后台；false：前台
     */
    boolean isInBackground();

    /**
     * 获取Activity堆栈
     *
     * @return 当前Activity堆栈
     */
    List<Activity> getActivityList();

    /**
     * 获取当前的Top Activity.
     *
     * @return topActivity
     */
    Activity getTopActivity();

    /**
     * 获取md5之后的字符串
     *
     * @param value
     * @return
     */
    String getMD5String(String value);

    /**
     * 按指定时长显示吐司
     *
     * @param ctx
     * @param text
     * @param duration
     */
    void showToast(Context ctx, CharSequence text, int duration);

    /**
     * 设置崩溃上报的用户昵称
     *
     * @param userNick
     */
    void setCrashReportUserNick(String userNick);

    /**
     * 根据PageName创建Intent
     *
     * @param context
     * @param pageName
     * @param pageParams
     * @return
     */
    Intent createIntent(Context context, String pageName, Bundle pageParams);

    /**
     * 根据PageName启动页面
     *
     * @param context
     * @param pageName
     * @param pageParams
     */
    void startActivity(Context context, String pageName, Bundle pageParams);

    /**
     * 根据PageName以及requestCode启动Activity使用Activity的对应实现
     *
     * @param context
     * @param pageName
     * @param requestCode
     * @param pageParams
     */
    void startActivityForResult(Activity context, String pageName,
                                int requestCode, Bundle pageParams);

    /**
     * 埋点
     */
    void uttracker();
}
