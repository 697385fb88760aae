/*
 * Maps each notification kind to a small-icon drawable, picking the lollipop variants on API 21
 * and later and the plain ones below, and decodes the shared large icon from resources.
 */
package com.taobao.daldafen.hint.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.daldafen.lite.core.hint.R;
import com.taobao.daldafen.hint.appinfo.AppContext;

public class NotificationIconCompat {

    /**
     * The two offline kinds get a distinct icon; every other kind shares the normal notification
     * icon.
     */
    public enum Type{
        DALDAFEN,
        //离线打点
        DALDAFEN_OFFLINE,
        WW,
        //离线打点
        WW_OFFLINE,
        WW_TRIBE,
        WW_MY_COMPUTER,
        //系统联系人消息通知
        WW_SYS_CONTACT,
        //系统群消息通知
        WW_SYS_TRIBE
    }

    /**
     * Every enum value has a case in both branches, so the 0 default is reached only for values
     * added later; a null iconType makes the switch throw NullPointerException. Example:
     * WW_OFFLINE on API 19 gives ic_notify_qn_offline, on API 23 ic_notify_qn_offline_lollipop.
     */
    public static int getSmallIconRes(Type iconType){
        int icon = 0;
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
            switch (iconType){
                case DALDAFEN:
                case WW:
                case WW_TRIBE:
                case WW_MY_COMPUTER:
                case WW_SYS_CONTACT:
                case WW_SYS_TRIBE:
                    icon = R.drawable.ic_notify;
                    break;
                case DALDAFEN_OFFLINE:
                case WW_OFFLINE:
                    icon = R.drawable.ic_notify_qn_offline;
                    break;
                default:
                    break;
            }
        } else {
            switch (iconType){
                case DALDAFEN:
                case WW:
                case WW_TRIBE:
                case WW_MY_COMPUTER:
                case WW_SYS_CONTACT:
                case WW_SYS_TRIBE:
                    icon = R.drawable.ic_notify_lollipop;
                    break;
                case DALDAFEN_OFFLINE:
                case WW_OFFLINE:
                    icon = R.drawable.ic_notify_qn_offline_lollipop;
                    break;
                default:
                    break;
            }
        }
        return icon;
    }


    /**
     * Decodes a fresh Bitmap from the application context's resources on each call; nothing is
     * cached.
     */
    public static Bitmap getLargeIcon(){
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.ic_notify_large);
    }
}
