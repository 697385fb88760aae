/*
 * Sends page-appear, page-disappear and button-click events to the UT analytics and TBS trackers
 * on behalf of the kit. enterPage should be paired with leavePage for the same activity.
 */
package com.taobao.message.init.provider;

import android.app.Activity;

import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.track.UTWrapper;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class TaoUserTrackProvider implements UserTrackProvider {

    @Override
    public void enterPage(Activity activity, String pageMame) {
        // Without an explicit name, the page name is taken from UTWrapper for this activity, so
        // both tracking calls below use the same name.
        if(TextUtils.isEmpty(pageMame)){
            pageMame = UTWrapper.getPageName(activity);
        }
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity,pageMame );
        UTWrapper.record4Page(activity,pageMame,null,null);
    }

    @Override
    public void leavePage(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    @Override
    public void ctrlClick(String ctrlName, String spmCnt) {
        // With an spm value, it is placed in a new one-entry map, converted to args and attached
        // to the click. Otherwise the click is sent with only its name.
        if(!TextUtils.isEmpty(spmCnt)){
            Map<String,String> extraArgs =  new HashMap<>(1);
            TBS.Adv.ctrlClicked(CT.Button, ctrlName
                    , TraceUtils.toArgs(TraceUtils.putSpmCnt2Map(spmCnt,extraArgs)));
        }else{
            TBS.Adv.ctrlClicked(CT.Button, ctrlName);
        }
    }

    @Override
    public void ctrlClick(String ctrlName, String spmCnt, Map<String, String> arg) {
        // A null map sends the bare click and drops spmCnt entirely; otherwise spmCnt is merged
        // into the given map before sending.
        if(null == arg){
            TBS.Adv.ctrlClicked(CT.Button, ctrlName);
        }else{
            TBS.Adv.ctrlClicked(CT.Button, ctrlName
                    , TraceUtils.toArgs(TraceUtils.putSpmCnt2Map(spmCnt, arg)));
        }
    }
}
