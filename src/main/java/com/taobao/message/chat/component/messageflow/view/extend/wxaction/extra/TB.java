/*
 * Shows a one-time arrow toast near the top right, just below the action bar, at most once per
 * user. tryFirstDisableSubscribe passes an AppCompatActivity context to
 * showSubscribeRelationToast. That method checks a per-user shared-preference flag and the
 * enable_ww_setting_page config, then schedules the toast on the UI thread.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.datasdk.ext.wx.config.WxConfigManager;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.Map;

public class TB implements IkeepClassForProguard {

    /**
     * 取消关注时，是否显示引导气泡提示
     */
    @WANGWANG
    @WANGX
    public ActionResult tryFirstDisableSubscribe(final Context context, Map<String, String> paramMap) {
        // A context that is not an AppCompatActivity leaves success unset on the returned result.
        ActionResult result = new ActionResult();
        if (context instanceof AppCompatActivity) {
            final boolean showToast = showSubscribeRelationToast((AppCompatActivity) context);
            result.setSuccess(showToast);
        }
        return result;
    }

    /**
     * Returns true when the toast is scheduled and also when the activity is null or finishing, or
     * when no user info exists. It returns false only when the flag was already cleared or the
     * config does not enable the page.
     */
    public boolean showSubscribeRelationToast(final AppCompatActivity activity) {
        if (null == activity || activity.isFinishing()) {
            return true;
        }
        final CurrentUserInfoUtil.Info info = CurrentUserInfoUtil.getInfo();
        if (null == info) {
            return true;
        }
        // 是否已经提示过
        if (SharedPreferencesUtil.getBooleanSharedPreference("FirstDisableSubscribe_" + info.identify, true)
            && TB.enableWWSettingPage("cntaobao" + info.identify)) {
            // The preference defaults to true, so a user with no stored value qualifies. Writing
            // false inside the Runnable is what limits the toast to one showing per identify.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    SharedPreferencesUtil.addBooleanSharedPreference("FirstDisableSubscribe_" + info.identify, false);

                    // Offsets are the action bar height minus 4dp down and 6dp in from the right,
                    // so a 56dp bar gives 52dp. getSupportActionBar must be non-null here.
                    int offsetY = activity.getSupportActionBar().getHeight() - DisplayUtil.dip2px(activity, 4);
                    int offsetX = DisplayUtil.dip2px(activity, 6);
                    Toast toast = new Toast(activity);
                    View arrowView = LayoutInflater.from(activity).inflate(R.layout.alimp_subscribe_toast_layout, null);
                    toast.setView(arrowView);
                    toast.setGravity(Gravity.RIGHT | Gravity.TOP, offsetX, offsetY);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Only the string 1, ignoring case, enables the page; null or any other value returns false.
     */
    public static boolean enableWWSettingPage(final String userId) {
        final String enableService = WxConfigManager.getConfig(userId, "tb_common", "enable_ww_setting_page");
        if ("1".equalsIgnoreCase(enableService)) {
            return true;
        }
        return false;
    }

}
