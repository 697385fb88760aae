/*
 * Sends the unit center's two server calls through MtopBusiness, both built by build with version
 * 1.0 and their arguments as one JSON object. The layout info call hands its IRemoteListener
 * straight on and has the answer parsed into MtopTaobaoAlimpBentleyLayoutInfoResponse. The preview
 * call parses into UnitCenterLayoutPreviewData and turns the listener events into
 * MtopModelLoadDataCallBack events, logging errors only when a log has been set.
 */
package com.taobao.unit.center.mtop;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterLog;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.unit.center.mtop.info.MtopTaobaoAlimpBentleyLayoutInfoResponse;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The unit center's server calls: the layout info of one layout, and a card's layout preview.
 */
public class TBUnitCenterBusiness {
    public static final String API_LAYOUT_INFO = "mtop.taobao.alimp.bentley.layout.info";
    public static final String API_LAYOUT_PREVIEW = "mtop.taobao.alimp.bentley.layout.preview";
    private static final String TAG = "TBUnitCenterBusiness";
    private static final TBUnitCenterBusiness INSTANCE = new TBUnitCenterBusiness();
    /**
     * Optional; while unset, preview errors are passed on without logging.
     */
    private IUnitCenterLog unitCenterLog;

    public static TBUnitCenterBusiness getInstance() {
        return INSTANCE;
    }

    public void setUnitCenterLog(IUnitCenterLog unitCenterLog) {
        this.unitCenterLog = unitCenterLog;
    }

    /** asks the server for a layout of the name space (empty: the default one) */
    public void requestUnitCenterLayoutInfo(String layoutId, String nameSpace, IRemoteListener listener) {
        Map<String, String> data = new HashMap<>();
        // Sent as one JSON object with the keys layoutId and nameSpace.
        data.put("layoutId", layoutId);
        data.put("nameSpace", nameSpace);
        // The caller's listener gets the parsed answer as outDo on success; this method adds no
        // handling of its own.
        build(API_LAYOUT_INFO, data).registerListener(listener)
                .startRequest(MtopTaobaoAlimpBentleyLayoutInfoResponse.class);
    }

    /** asks the server for the preview layout of a card version; the result comes by the zhouyi callback */
    public void requestUnitCenterLayoutPreview(String cardId, String version, final MtopModelLoadDataCallBack callBack) {
        Map<String, String> data = new HashMap<>();
        data.put("cardId", cardId);
        data.put("version", version);
        build(API_LAYOUT_PREVIEW, data).registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
                // outDo is the parsed UnitCenterLayoutPreviewData, whose getData returns itself,
                // passed on under the preview API name.
                callBack.onLoadEvent(DataLoadEvent.SUCCESS, API_LAYOUT_PREVIEW, outDo);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                if (unitCenterLog != null) {
                    unitCenterLog.e(TAG, "preview error " + response);
                }
                // A missing response gives an empty code and message instead of failing, and the
                // request context goes back to the callback.
                callBack.onError(response == null ? "" : response.getRetCode(),
                        response == null ? "" : response.getRetMsg(), API_LAYOUT_PREVIEW, context);
            }
        }).startRequest(UnitCenterLayoutPreviewData.class);
    }

    /**
     * Each call gets a new MtopRequest with needEcode off, sent through the application's Mtop
     * instance with the TTID from Env.
     */
    private static MtopBusiness build(String api, Map<String, String> data) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setNeedEcode(false);
        request.setData(JSON.toJSONString(data));
        return MtopBusiness.build(Mtop.instance(Env.getApplication()), request, Env.getTTID());
    }
}
