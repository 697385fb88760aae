/*
 * Chooses the process name where scheduled work for a URL should run. For a Triver URL with an app
 * id, an app that already has a start token is mapped from its activity class to a ":wmlN"
 * sub-process of the package. Otherwise AppManager's prediction of the next process is used when
 * it gives a real name. An empty URL, a non-Triver URL, a missing app id, an unmatched activity
 * class or any thrown error all resolve to the package name itself.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.container.TriverSubActivity;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.taobao.android.tscheduleprotocol.MultiProcessScheduleProtocol;

public class ProcessPredictor implements MultiProcessScheduleProtocol {

    @Override
    public String getTargetProcessNameByUrl(Context context, String s) {
        if (TextUtils.isEmpty(s)) {
            return context.getPackageName();
        }
        try {
            Uri uri = Uri.parse(s);
            if (TRiverUtils.isTriverUrl(uri)) {
                String appId = TRiverUtils.getAppId(uri);
                if (TextUtils.isEmpty(appId)) {
                    return context.getPackageName();
                }
                // A token above 0 means the app has a start record. A token of 0 or below skips
                // straight to prediction.
                long triverToken = AppManager.getInstance().getStartToken(appId);
                if (triverToken > 0) {
                    RVAppRecord appRecord = RVMain.getAppRecord(triverToken);
                    // If the record or its activity class is missing, the code falls through to
                    // process prediction.
                    if (appRecord != null && appRecord.getActivityClz() != null) {
                        Class activityClz = appRecord.getActivityClz();
                        // Each of the five sub-activity classes maps to its own process. For
                        // example, package name p with TriverSubActivity3 gives "p:wml3".
                        if (activityClz == TriverSubActivity.TriverSubActivity1.class) {
                            return context.getPackageName() + ":wml1";
                        } else if (activityClz == TriverSubActivity.TriverSubActivity2.class) {
                            return context.getPackageName() + ":wml2";
                        }else if (activityClz == TriverSubActivity.TriverSubActivity3.class) {
                            return context.getPackageName() + ":wml3";
                        } else if (activityClz == TriverSubActivity.TriverSubActivity4.class) {
                            return context.getPackageName() + ":wml4";
                        } else if (activityClz == TriverSubActivity.TriverSubActivity5.class){
                            return context.getPackageName() + ":wml5";
                        } else {
                            // A known activity class outside the five subclasses means the main
                            // process, and prediction is not tried.
                            return context.getPackageName();
                        }
                    }
                }
                String processName = AppManager.getInstance().predictNextProcess();
                // An empty prediction, or "unknown process" in any letter case, counts as no
                // prediction.
                if (!TextUtils.isEmpty(processName) && !processName.equalsIgnoreCase("unknown process")) {
                    return processName;
                }
                return context.getPackageName();
            }
        } catch (Throwable e) {
        }
        // Reached for non-Triver URLs and whenever parsing or a lookup throws, since the catch
        // block is empty.
        return context.getPackageName();
    }

}
