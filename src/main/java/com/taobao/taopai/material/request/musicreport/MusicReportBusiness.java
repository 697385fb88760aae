/*
 * Sends one music report to the server and passes the outcome to an IMusicReportListener.
 * requestNet copies the values from MusicReportParams into a MusicReportRequest, starts it through
 * RemoteBusiness and registers this object for its callbacks. onSuccess, onError and onSystemError
 * each call the base handler first and then report to the listener. cancel works on the
 * RemoteBusiness kept by requestNet, so calling cancel before requestNet does nothing.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MusicReportBusiness extends BaseMaterialBusiness<Object> {

    private IMusicReportListener listener;
    private MusicReportParams params;
    private RemoteBusiness remoteBusiness;

    public MusicReportBusiness(MusicReportParams params) {
        super(params);
        this.params = params;
    }

    @Override
    public void cancel() {
        if (remoteBusiness != null) {
            remoteBusiness.cancelRequest();
        }
    }

    @Override
    protected String getType() {
        return "music_report";
    }

    /**
     * A report has no cached form, so both the cache path and the parsed cached item are null.
     */
    @Override
    protected String getCachePath() {
        return null;
    }

    @Override
    protected MusicItemBean parseCachedItem(String response) {
        return null;
    }

    @Override
    protected void deliverResult(Object response) {

    }

    @Override
    public void requestNet() {
        MusicReportRequest request = new MusicReportRequest();
        request.setBizLine(params.getBizLine());
        request.setBizScene(params.getBizScene());
        request.setClientVer(params.getClientVer());
        // The music id is sent in the request's id field.
        request.setId(params.getMusicId());
        request.setVendorType(params.getVendorType());
        // The events go out as one JSON string built from the params' event map.
        request.setEvents(params.getEventsJson());
        remoteBusiness = RemoteBusiness.build(request);
        remoteBusiness.registeListener(this);
        remoteBusiness.startRequest(MusicReportResponse.class);
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object obj) {
        super.onError(requestType, response, obj);
        MaterialErrorHandler.handleError(listener, response, "error_response_null");
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object obj) {
        super.onSuccess(requestType, response, data, obj);
        // The field is read once so the null check and the calls below use the same listener.
        IMusicReportListener listener = this.listener;
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.onFail("success_response_null", "");
            return;
        }
        // Success is reported only when the data was parsed as a MusicReportResponse. Null data or
        // any other data object goes to onFail with the server's return code.
        if (data instanceof MusicReportResponse) {
            listener.onSuccess();
        } else {
            listener.onFail(response.getRetCode(), "success data == null," + response.toString());
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object obj) {
        super.onSystemError(requestType, response, obj);
        MaterialErrorHandler.handleError(listener, response, "system_error_response_null");
    }

}
