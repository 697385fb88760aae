/*
 * Shows and saves the message notification settings: a master notification switch, three
 * per-category switches under it, and ring, vibration, in-app banner and send-sound switches. init
 * reads the stored values from shared preferences and asks PrivacyBusiness to sync the category
 * states as type 0. onResume then sets the master switch from the system notification permission
 * and the stored flag, and enables or disables the category switches to match. Clicks on each
 * item's tagged checkbox reach onClick, which flips the item and either saves the new value
 * locally or, for a category, uploads all three through updateStatus. PrivacyBusiness answers
 * through onSuccess and onError with the same type value, and these callbacks release the upload
 * lock and the mask.
 */
package com.taobao.message.privacy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.CheckBox;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.base.Versions;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.privacy.business.PrivacyBusiness;
import com.taobao.message.privacy.view.SettingsItemLayout;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.pushcenter.AgooRegister;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.ut.mini.UTAnalytics;

import message.taobao.com.biz_tb_logic.R;

public class MsgSettingsActivity extends MessageBaseActivity implements View.OnClickListener,PrivacyBusiness.UpdateStatusListener{
    private static final String TAG = "msgcenter:MsgSimpleSettingsActivity";
    private MsgSettingsActivity mContext;
    /**
     * Default preferences read at startup and again by the resume and sync paths;
     * saveSystemNotifySettings fetches the default preferences itself rather than using this
     * field.
     */
    private SharedPreferences settings;

    private SettingsItemLayout mSettingsNotifyItem; //消息中心-系统通知
    private SettingsItemLayout mSettingsNotifyImItem; //消息中心-系统通知-用户：服务商
    private SettingsItemLayout mSettingsNotifyMarketItem; //消息中心-系统通知-小二邀请
    private SettingsItemLayout mSettingsNotifyPlatformItem; //消息中心-系统通知-淘宝官方平台信息

    private SettingsItemLayout mSettingsRingItem; //系统级-声音
    private SettingsItemLayout mSettingsVibrationItem; //系统级-震动
    private SettingsItemLayout mSettingsAppBannerItem; //app通知栏提醒
    private SettingsItemLayout mSettingsSoundEffect;

    /**
     * Progress overlay that is visible while a category upload is in flight and hidden when its
     * result arrives.
     */
    private View maskLayout;

    /**
     * Set by updateStatus and cleared only by onSuccess or onError with a nonzero type; while it
     * is true, further category uploads are dropped.
     */
    private boolean isUploading = false;

    /**
     * Fallback for the send-sound switch when no "systemSound" preference is stored; it stays
     * false if reading the remote config throws.
     */
    private boolean mDefaultEffectValue;

    @Override
    protected void onDestroy() {
        Versions.a();
        // The master switch is saved again on exit so its last on-screen state survives even if no
        // click path saved it. While the system blocks notifications the shown value is forced
        // off, so it is not saved then.
        if (isSystemNotificationOn()) {
            settings.edit()
                    .putBoolean("is_OpenService", mSettingsNotifyItem.isFunctionOn)
                    .apply();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(message.taobao.com.biz_tb_logic.R.layout.msgcenter_msg_simple_setting);
        mContext = this;
        getSupportActionBar().setTitle("音效与通知");
        settings = PreferenceManager.getDefaultSharedPreferences(com.taobao.tao.Globals.a());
        init();
    }

    private void init() {
        try {
            // Boolean.valueOf is true only for "true" in any letter case, so a config value such
            // as "1" turns the default off.
            mDefaultEffectValue = Boolean.valueOf(OrangeConfig.getInstance().getConfig("android_systemSound_config","enableSystemSound","true"));
        } catch(Exception e) {
        }
        // Type 0 marks this initial sync; its callbacks never touch isUploading or the mask,
        // because this call does not set them.
        PrivacyBusiness.syncStatus(0,getActivity(),this);
        maskLayout = findViewById(message.taobao.com.biz_tb_logic.R.id.msgcenter_setting_progressLayout);

        mSettingsSoundEffect = (SettingsItemLayout)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_sound_effect_switch);//发送声音开关
        mSettingsNotifyItem = (SettingsItemLayout)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_simple_notify_switch);//消息中心-系统通知
        mSettingsNotifyImItem = (SettingsItemLayout)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_business_im_switch);//消息中心-系统通知-服务商  
        mSettingsNotifyPlatformItem = (SettingsItemLayout)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_business_platform_switch);//消息中心-系统通知-官方平台
        mSettingsNotifyMarketItem = (SettingsItemLayout)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_business_market_switch);//消息中心-系统通知-导购     

        mSettingsRingItem = (SettingsItemLayout)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_app_ring_switch);
        mSettingsVibrationItem = (SettingsItemLayout)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_app_vibration_switch);
        mSettingsAppBannerItem = (SettingsItemLayout)findViewById(message.taobao.com.biz_tb_logic.R.id.settings_app_notify_switch);

        // onClick tells the items apart by view id, so each tagged checkbox must carry its
        // matching settings_*_checkbox id, or its clicks fall through every branch.
        mSettingsSoundEffect.findViewWithTag("settings_Checkbox").setOnClickListener(this);
        mSettingsNotifyItem.findViewWithTag("settings_Checkbox").setOnClickListener(this);
        mSettingsNotifyImItem.findViewWithTag("settings_Checkbox").setOnClickListener(this);
        mSettingsNotifyPlatformItem.findViewWithTag("settings_Checkbox").setOnClickListener(this);
        mSettingsNotifyMarketItem.findViewWithTag("settings_Checkbox").setOnClickListener(this);

        mSettingsRingItem.findViewWithTag("settings_Checkbox").setOnClickListener(this);
        mSettingsVibrationItem.findViewWithTag("settings_Checkbox").setOnClickListener(this);
        mSettingsAppBannerItem.findViewWithTag("settings_Checkbox").setOnClickListener(this);

        // The category switches are shown when the config value is "0", which is also the default,
        // so they are hidden only when the config sends some other value.
        boolean show = "0".equals(OrangeConfig.getInstance().getConfig("mpm_business_ab_switch","isShowCategorySwitch","0"));
        mSettingsNotifyImItem.setVisibility(show? View.VISIBLE : View.GONE);
        mSettingsNotifyPlatformItem.setVisibility(show? View.VISIBLE : View.GONE);
        mSettingsNotifyMarketItem.setVisibility(show? View.VISIBLE : View.GONE);
        findViewById(message.taobao.com.biz_tb_logic.R.id.settings_divider1).setVisibility(show? View.VISIBLE : View.GONE);
        findViewById(message.taobao.com.biz_tb_logic.R.id.settings_divider2).setVisibility(show? View.VISIBLE : View.GONE);

        // Category switches are stored as ints with 1 meaning on, and a missing key counts as on;
        // vibration defaults to off and the other booleans default to on.
        mSettingsSoundEffect.setIsFunctionOn(settings.getBoolean("systemSound", mDefaultEffectValue));
        mSettingsNotifyImItem.setIsFunctionOn(settings.getInt("is_im_notification",1) == 1);
        mSettingsNotifyMarketItem.setIsFunctionOn(settings.getInt("is_market_notification",1) == 1);
        mSettingsNotifyPlatformItem.setIsFunctionOn(settings.getInt("is_platform_notification",1) == 1);
        mSettingsRingItem.setIsFunctionOn(settings.getBoolean("ringOn",true));
        mSettingsVibrationItem.setIsFunctionOn(settings.getBoolean("is_VibrationOn",false));
        mSettingsAppBannerItem.setIsFunctionOn(settings.getBoolean("settingAppBanner", true));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this,"Page_Settings");
        // This runs on every resume, so returning from the system notification screen offered in
        // onClick picks up a changed permission.
        setNotificationItem();
    }

    /**
     * The master switch is on only when the system permission is granted and the stored
     * "is_OpenService" flag is true, with a missing flag counting as true. For example, permission
     * granted and no stored flag gives on and calls AgooRegister.a, while a revoked permission
     * gives off without calling either Agoo method or changing the stored flag. The three category
     * items can be changed only while the master switch is on.
     */
    private void setNotificationItem() {
        boolean settingOpen;
        if (isSystemNotificationOn()) {
            //系统允许的情况下再判断本地的开关
            boolean localSetting = settings.getBoolean("is_OpenService", true);
            if (localSetting) {
                settingOpen = true;
                mSettingsNotifyItem.setIsFunctionOn(true);
                AgooRegister.a(getApplicationContext());
            } else {
                settingOpen = false;
                mSettingsNotifyItem.setIsFunctionOn(false);
                AgooRegister.b(getApplicationContext());
            }
        } else {
            settingOpen = false;
            mSettingsNotifyItem.setIsFunctionOn(false);
        }

        mSettingsNotifyImItem.setSetable(settingOpen);
        mSettingsNotifyMarketItem.setSetable(settingOpen);
        mSettingsNotifyPlatformItem.setSetable(settingOpen);
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so a rejected fast click
        // toggles it back to keep it in step with the item's state.
        if (UiUtils.isFastDoubleClick()) {
            if (v instanceof CheckBox) {
                CheckBox box = (CheckBox)v;
                box.setChecked(!box.isChecked());
            }
            return;
        }

        int id = v.getId();
        if (id == message.taobao.com.biz_tb_logic.R.id.settings_simple_notify_checkbox) {
            if (isSystemNotificationOn()) {
                // Reached only while the system permission is granted; the category items follow
                // the new master value, and the value is saved together with ring and vibration.
                mSettingsNotifyItem.setIsFunctionOn(!mSettingsNotifyItem.isFunctionOn);
                mSettingsNotifyImItem.setSetable(mSettingsNotifyItem.isFunctionOn);
                mSettingsNotifyMarketItem.setSetable(mSettingsNotifyItem.isFunctionOn);
                mSettingsNotifyPlatformItem.setSetable(mSettingsNotifyItem.isFunctionOn);
                if (mSettingsNotifyItem.isFunctionOn) {
                    AgooRegister.a(getApplicationContext());
                } else {
                    AgooRegister.b(getApplicationContext());
                }
                saveSystemNotifySettings();
                TBS.Adv.ctrlClickedOnPage(MsgSettingsActivity.class.getName(), CT.Check, mSettingsNotifyItem.isFunctionOn? "NotifyOn" : "NotifyOff");
            } else {
                // With notifications blocked by the system, the switch is not toggled: its
                // unchanged value is passed back in, and the user is offered the system settings
                // screen instead.
                mSettingsNotifyItem.setIsFunctionOn(mSettingsNotifyItem.isFunctionOn);
                TBMaterialDialog m = new TBMaterialDialog.Builder(getActivity())
                        .b("系统中的手淘消息通知设置已关闭，前往打开？")
                        .c("确定")
                        .d("取消")
                        .a(TBButtonType.ALERT)
                        .b(TBButtonType.NORMAL)
                        .a(new TBMaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                IntentUtil.gotoNotificationSetting(getActivity(),1);
                            }
                        }).b(new TBMaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).c();
                m.setCanceledOnTouchOutside(false);
                m.show();
            }
        } else if (id == message.taobao.com.biz_tb_logic.R.id.settings_app_ring_checkbox) {
            // Ring is saved together with the other two system-level flags and is also passed to
            // TaobaoRegister.
            mSettingsRingItem.setIsFunctionOn(!mSettingsRingItem.isFunctionOn);
            saveSystemNotifySettings();
            TaobaoRegister.setNotificationSound(mContext,mSettingsRingItem.isFunctionOn);
            TBS.Adv.ctrlClickedOnPage(MsgSettingsActivity.class.getName(), CT.Check, mSettingsRingItem.isFunctionOn ? "BackgroundOn" : "BackgroundOff");
        } else if(id == message.taobao.com.biz_tb_logic.R.id.settings_app_vibration_checkbox) {
            mSettingsVibrationItem.setIsFunctionOn(!mSettingsVibrationItem.isFunctionOn);
            saveSystemNotifySettings();
            TaobaoRegister.setNotificationVibrate(mContext,mSettingsVibrationItem.isFunctionOn);
            TBS.Adv.ctrlClickedOnPage(MsgSettingsActivity.class.getName(), CT.Check, mSettingsVibrationItem.isFunctionOn ? "VibrationOn" : "VibrationOff");
        } else if (id == message.taobao.com.biz_tb_logic.R.id.settings_app_notify_checkbox) {
            // Banner and send-sound go through SharedPreferencesUtil instead of
            // saveSystemNotifySettings.
            mSettingsAppBannerItem.setIsFunctionOn(!mSettingsAppBannerItem.isFunctionOn);
            SharedPreferencesUtil.addBooleanSharedPreference("settingAppBanner",mSettingsAppBannerItem.isFunctionOn);
        } else if (id == message.taobao.com.biz_tb_logic.R.id.settings_sound_effect_checkbox) {
            mSettingsSoundEffect.setIsFunctionOn(!mSettingsSoundEffect.isFunctionOn);
            SharedPreferencesUtil.addBooleanSharedPreference("systemSound",mSettingsSoundEffect.isFunctionOn);
        } else if (id == message.taobao.com.biz_tb_logic.R.id.settings_business_im_checkbox
            || id == message.taobao.com.biz_tb_logic.R.id.settings_business_market_checkbox
            || id == message.taobao.com.biz_tb_logic.R.id.settings_business_platform_checkbox){//当开启服务时，设置各个业务开关
            // The tapped category is flipped first, then all three current values are uploaded,
            // tagged with the checkbox id so a failure can undo just that one.
            if (id == message.taobao.com.biz_tb_logic.R.id.settings_business_im_checkbox) {//服务商
                mSettingsNotifyImItem.setIsFunctionOn(!mSettingsNotifyImItem.isFunctionOn);
            } else if (id == message.taobao.com.biz_tb_logic.R.id.settings_business_platform_checkbox) {//官方平台
                mSettingsNotifyPlatformItem.setIsFunctionOn(!mSettingsNotifyPlatformItem.isFunctionOn);
            } else if (id == message.taobao.com.biz_tb_logic.R.id.settings_business_market_checkbox) {//导购
                mSettingsNotifyMarketItem.setIsFunctionOn(!mSettingsNotifyMarketItem.isFunctionOn);
            }
            updateStatus(id);
        }
    }

    /**
     * Sends all three category states as 1 or 0, with the id of the tapped checkbox as the type.
     * For example, turning the service-provider item off while market is on and platform is off
     * sends 0, 1, 0. The mask blocks the screen until onSuccess or onError hides it.
     */
    private void updateStatus(int type) {
        if (isUploading) {
            return;
        }
        isUploading = true;
        maskLayout.setVisibility(View.VISIBLE);
        PrivacyBusiness.updateStatus(type,getActivity(),
                getBooleanInt(mSettingsNotifyImItem.isFunctionOn),
                getBooleanInt(mSettingsNotifyMarketItem.isFunctionOn),
                getBooleanInt(mSettingsNotifyPlatformItem.isFunctionOn),this);
    }

    @Override
    public void onSuccess(int type) {
        if (MessageLog.isDebug()) {
            MessageLog.d("fuck", type);
        }
        // Type 0 is the sync started in init; the category items are refreshed from the same
        // preference keys that init read.
        if (type == 0) {
            mSettingsNotifyImItem.setIsFunctionOn(settings.getInt("is_im_notification",1) == 1);
            mSettingsNotifyMarketItem.setIsFunctionOn(settings.getInt("is_market_notification",1) == 1);
            mSettingsNotifyPlatformItem.setIsFunctionOn(settings.getInt("is_platform_notification",1) == 1);
        } else {
            // Any nonzero type is an update finishing, so the lock and the mask are released.
            isUploading = false;
            maskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int type) {
        // A failed initial sync shows nothing and leaves the values that init loaded.
        if (type == 0) {
            return;
        }
        TBToast.a(getActivity(),"设置失败,请稍后重试").a();
        // Undoes the flip that onClick made on the tapped item. For example, a service-provider
        // item turned off goes back to on, while the other two categories keep their state.
        if (type == message.taobao.com.biz_tb_logic.R.id.settings_business_im_checkbox) {
            mSettingsNotifyImItem.setIsFunctionOn(!mSettingsNotifyImItem.isFunctionOn);
        } else if (type == message.taobao.com.biz_tb_logic.R.id.settings_business_platform_checkbox) {
            mSettingsNotifyPlatformItem.setIsFunctionOn(!mSettingsNotifyPlatformItem.isFunctionOn);
        } else if (type == message.taobao.com.biz_tb_logic.R.id.settings_business_market_checkbox) {
            mSettingsNotifyMarketItem.setIsFunctionOn(!mSettingsNotifyMarketItem.isFunctionOn);
        }
        isUploading = false;
        maskLayout.setVisibility(View.GONE);
    }

    /**
     * Ring, vibration and the master flag are always written together, whichever one changed;
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private void saveSystemNotifySettings() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(Globals.a());
        SharedPreferences.Editor editor = preference.edit();

        editor.putBoolean("ringOn", mSettingsRingItem.isFunctionOn);
        editor.putBoolean("is_VibrationOn", mSettingsVibrationItem.isFunctionOn);
        editor.putBoolean("is_OpenService", mSettingsNotifyItem.isFunctionOn);
        editor.apply();

        if (Versions.a()) {
            MessageLog.d(TAG, "Save Setting, Service:" + mSettingsNotifyItem.isFunctionOn + ",Ring:" + mSettingsRingItem.isFunctionOn +",Vibration:"+ mSettingsVibrationItem.isFunctionOn);
        }
    }

    private boolean isSystemNotificationOn() {
        boolean res;
        // Reflects whether the user allows this app's notifications in the system settings,
        // independent of the master switch stored here.
        res = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        return res;
    }



    @Override
    public boolean isTaoLoginRequired() {
        return true;
    }

    /**
     * Maps true to 1 and false to 0, the same encoding that the category preferences use.
     */
    private int getBooleanInt(boolean value) {
        if (value) {
            return 1;
        } else {
            return 0;
        }
    }
}
