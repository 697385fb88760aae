package com.daldafen.lite.module.update.mtlupdate;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.update.R;
import com.daldafen.lite.module.update.appinfo.AppContext;
import com.taobao.update.apk.ApkUpdateFlowController;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.datasource.mtop.UpdateBusiness;
import com.taobao.update.framework.BeanFactory;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.wrapper.AppInfoHelper;

/**
 * App update: asks the update server for a newer main package and hands it to the apk update flow.
 */
public class DaldafenMtlUpdateManager {

    private static final DaldafenMtlUpdateManager INSTANCE = new DaldafenMtlUpdateManager();

    public static DaldafenMtlUpdateManager getInstance() {
        return INSTANCE;
    }

    public void initUpdate(Context context) {
        UpdateRuntime.init(context);
        UpdateRuntime.sLogoResourceId = R.drawable.ic_notify;
        BeanFactory.registerClass(DaldafenUINotifyImpl.class);
    }

    /**
     * Runs in the background. A user-started check reports a failed query and "no newer version"
     * as a toast; the answer's "main" object is the new package.
     */
    public void startUpdate() {
        UpdateRuntime.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new UpdateBusiness(UpdateRuntime.getContext(), AppContext.getTTID(), AppInfoHelper.getGroup(), false)
                        .queryUpdateInfo();
                if (info == null) {
                    UpdateRuntime.toast("检查更新失败，请稍后再试");
                    return;
                }
                MainUpdateData data = info.getObject("main", MainUpdateData.class);
                if (data == null) {
                    UpdateRuntime.toast("当前已是最新版本");
                    return;
                }
                new ApkUpdateFlowController().execute(false, data);
            }
        });
    }
}
