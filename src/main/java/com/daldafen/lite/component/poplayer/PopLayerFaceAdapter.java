/*
 * Adapts the PopLayer library's IFaceAdapter contract to this app's services. Pop-check requests
 * are prepared, started, cancelled and finished through the MtopPopCheckHelper singleton, while
 * crowd checks are declined with false or ignored. Timestamps, app version, navigation and
 * background work go to TimeStampManager, the app info service, Nav and Coordinator. A nav hooker
 * turns urls that start with "poplayer" into a local PopLayer broadcast. A view factory maps the
 * "webview" and "weex" type names to their view classes.
 */
package com.daldafen.lite.component.poplayer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.norm.ICrowdCheckRequestListener;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.norm.IPopLayerViewFactoryAdapter;
import com.alibaba.poplayer.norm.IUserCheckRequestListener;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.daldafen.lite.component.poplayer.preCheck.MtopPopCheckHelper;
import com.daldafen.lite.component.poplayer.view.PopLayerWebView;
import com.daldafen.lite.component.poplayer.view.PopLayerWeexView;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;
import com.taobao.android.task.Coordinator;
import com.taobao.tao.timestamp.TimeStampManager;

import java.util.ArrayList;
import java.util.List;

final class PopLayerFaceAdapter implements IFaceAdapter {
    /**
     * Only matters when PopLayerLog.DEBUG is on: while this is false, debug builds read the device
     * clock instead of TimeStampManager.
     */
    private static boolean debugTimeEnabled = false;


    @Override
    public boolean cancelCrowdPopCheckRequest(PopRequest request) {
        // Crowd checks are never started here, so there is nothing to cancel and the answer is
        // false for every request.
        return false;
    }

    @Override
    public boolean cancelPopCheckRequest(PopRequest request) {
        return MtopPopCheckHelper.getInstance().cancelPopCheckRequest(request);
    }

    @Override
    public boolean doneConstraintMockRequest() {
        return MtopPopCheckHelper.getInstance().doneConstraintMockRequest();
    }

    @Override
    public String getCurAppVersion(Context context) {
        // The context argument is ignored; the version name comes from the app-wide
        // IAppContextInfoService.
        return ServiceManager.getService(IAppContextInfoService.class).getVersionName();
    }


    @Override
    public long getCurrentTimeStamp(Context context) {
       // Both flags decide together: DEBUG on with debugTimeEnabled off gives
       // System.currentTimeMillis(), and any other combination uses TimeStampManager.
       if(PopLayerLog.DEBUG&&!debugTimeEnabled){
           return System.currentTimeMillis();
       }
       return TimeStampManager.instance().getCurrentTimeStamp();
    }

    @Override
    public void navToUrl(Context context, String url) {
        // Passes the url unchanged to Nav.a(context).b; no null or empty check is made here.
        Nav.a(context).b(url);
    }

    @Override
    public void prepareCrowdPopCheckRequest(PopRequest request) {

    }

    @Override
    public void preparePopCheckRequest(PopRequest request) {
        MtopPopCheckHelper.getInstance().preparePopCheckRequest(request);
    }

    @Override
    public void registerNavPreprocessor(Context context, PopLayer popLayer) {
        // Passes a fresh, stateless PopLayerNavHooker to Nav.a together with the value 2; the
        // popLayer argument is not consulted.
        Nav.a(new PopLayerNavHooker(),2);
    }

    private static class PopLayerNavHooker implements Nav.NavHooker {

        @Override
        public boolean hook(Context context, Intent intent) {
            try {
                String url = intent.getDataString();
                if (!TextUtils.isEmpty(url) && url.startsWith("poplayer")){
                    PopLayerLog.log("triggerEvent", "", "MatchSchema.BroadcastTrigger.PopLayerHooker.url={%s}", new Object[]{url});
                    Intent popLayerIntent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                    // Both event and param carry the full url, and the extra key strings must
                    // match what the PopLayer receiver reads, spelled exactly as written.
                    popLayerIntent.putExtra("event", url);
                    popLayerIntent.putExtra("param", url);
                    popLayerIntent.putExtra("triggetSrouce", "navUrl");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(popLayerIntent);
                    PopLayerLog.log("triggerEvent", "", "BroadcastTrigger.PopLayerHooker.hook.success", new Object[0]);
                    // false is returned only after the broadcast and both log calls succeed. An
                    // exception anywhere in the block, even after sending, is swallowed and leads
                    // to true.
                    return false;
                }
            } catch (Throwable e) {
            }
            return true;
        }
    }

    @Override
    public void registerTrackViewTypes(Context context, PopLayer popLayer) {
        List<String> types = new ArrayList<>();
        types.add("webview");
        types.add("weex");
        // The list names the two types this factory can build, and "webview" is passed as the last
        // argument alongside it.
        popLayer.registerViewFactory(new IPopLayerViewFactoryAdapter(){
            @Override
            public PopLayerBaseView generatePopLayerViewByType(Context context, final String sViewType) {
                try {
                    if (TextUtils.isEmpty(sViewType)) {
                        return null;
                    }
                    final int type;
                    // Maps the name to a code first. For example, "weex" gives 1 and builds a
                    // PopLayerWeexView, while unknown names get -1 and fall through to null.
                    switch (sViewType) {
                        case "webview":
                            type = 0;
                            break;
                        case "weex":
                            type = 1;
                            break;
                        default:
                            type = -1;
                            break;
                    }
                    if (0 == type) {
                        return new PopLayerWebView(context);
                    } else if (1 == type) {
                        return new PopLayerWeexView(context);
                    }
                } catch (Throwable e) {
                    // Construction failures are logged and returned as a null view rather than
                    // thrown to the library.
                    PopLayerLog.log("IPopLayerViewAdapter.generatePopLayerViewByType.error.", e);
                }
                return null;
            }
        }, types, "webview");
    }

    @Override
    public boolean runNewRunnable(Runnable runnable) {
        // A null runnable is reported as handled without being scheduled; every path returns true.
        if(runnable==null) {
            return true;
        }
        Coordinator.execute(runnable);
        return true;
    }

    @Override
    public boolean startCrowdPopCheckRequest(PopRequest request, ICrowdCheckRequestListener iCrowdCheckRequestListener) {
        return false;
    }

    @Override
    public boolean startPopCheckRequest(PopRequest request, IUserCheckRequestListener iUserCheckRequestListener) {
        return MtopPopCheckHelper.getInstance().startPopCheckRequest(request,iUserCheckRequestListener);
    }
}
