/*
 * Builds one mtop request per client and sends it in a blocking call. The constructor fills an
 * MtopRequest from the params and the subclass's API name and version, gets an MtopBusiness for it
 * from the mtop service, and applies configRemoteBusiness. execute then sends it synchronously,
 * and buildResponse turns the MtopResponse into a CommonResponse by calling the subclass's success
 * or failure parser on the body text. The async subclass reuses the same business object and
 * buildResponse.
 */
package com.taobao.windmill.bundle.network;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLMtopService;

import java.io.Serializable;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class SyncMtopRequestClient<E extends MtopRequestParams, T extends Serializable> {

    private static final String TAG = "SyncMtopRequestClient";

    protected MtopBusiness mMtopBusiness;
    protected E mParams;

    /**
     * configMtopRequest and configRemoteBusiness run inside this constructor, so subclass
     * overrides run before the subclass constructor body has assigned its own fields; mParams is
     * set first because configMtopRequest reads it.
     */
    public SyncMtopRequestClient(E params) {
        mParams = params;

        MtopRequest request = new MtopRequest();
        configMtopRequest(request);

        IWMLMtopService service = WMLServiceManager.getService(IWMLMtopService.class);

        mMtopBusiness = service.getMtopBusiness(request, JsonTypeEnum.ORIGINALJSON.name());
        configRemoteBusiness(mMtopBusiness);
    }

    protected abstract T configFailureResponse(String outString);

    protected abstract T configSuccessResponse(String outString);

    /**
     * Checks run in order. A null response gives code MTOP_RESPONSE_NULL with a fixed message, and
     * null body bytes copy the ret code and message with no data. Otherwise isApiSuccess picks the
     * success parser or the failure parser.
     */
    protected IWMLAppService.CommonResponse<T> buildResponse(MtopResponse mtopResponse) {
        IWMLAppService.CommonResponse<T> response = new IWMLAppService.CommonResponse<>();

        if (mtopResponse == null) {
            response.success = false;
            response.errorCode = "MTOP_RESPONSE_NULL";
            response.errorMsg = "网络请求异常";
            return response;
        }

        byte[] data = mtopResponse.getBytedata();
        if (data == null) {
            LogUtils.d("[mtop]", "response data is null");
            response.success = false;
            response.errorCode = mtopResponse.getRetCode();
            response.errorMsg = mtopResponse.getRetMsg();
            return response;
        }

        // Decoded with the platform default charset.
        String outString = new String(data);
        LogUtils.d("[mtop]", "response data:" + outString);
        if (mtopResponse.isApiSuccess()) {
            response.success = true;
            response.data = configSuccessResponse(outString);
        } else {
            response.success = false;
            response.errorCode = mtopResponse.getRetCode();
            response.errorMsg = mtopResponse.getRetMsg();
            // Goes through the two-argument overload so a subclass can also see the ret code; by
            // default that overload drops the code and calls the one-argument parser.
            response.data = configFailureResponse(mtopResponse.getRetCode(), outString);
        }

        return response;
    }

    protected T configFailureResponse( String retCode, String outString) {
        return configFailureResponse(outString);
    }

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected void configMtopRequest(MtopRequest mtopRequest) {
        // The whole params map is sent as one JSON string, and needEncode and needLogin map onto
        // setNeedEcode and setNeedSession.
        mtopRequest.setData(JSON.toJSONString(mParams.toMap()));
        mtopRequest.setApiName(getApiName());
        mtopRequest.setVersion(getApiVersion());
        mtopRequest.setNeedEcode(mParams.needEncode);
        mtopRequest.setNeedSession(mParams.needLogin);
    }

    protected void configRemoteBusiness(MtopBusiness mtopBusiness) {
        // Every client gets biz id 60 unless an override skips this super call.
        mtopBusiness.setBizId(60);
    }

    /**
     * Empty hook, called just before each synchronous send.
     */
    protected void buildOpenApiBusiness(MtopBusiness remoteBusiness) {
    }

    public IWMLAppService.CommonResponse<T> execute() {
        // Returns null, not a failure response, when no business object exists.
        if (mMtopBusiness == null) {
            return null;
        }


        try {
            buildOpenApiBusiness(mMtopBusiness);
            MtopResponse mtopResponse = mMtopBusiness.syncRequest();
            return buildResponse(mtopResponse);
        } catch (Exception e) {
            LogUtils.e(TAG,"execute error",e);
            // Any exception, including one from a subclass parser, becomes a failed response whose
            // code and message are both the exception message, which may be null.
            IWMLAppService.CommonResponse<T> response = new IWMLAppService.CommonResponse<>();
            response.success = false;
            response.errorCode = e.getMessage();
            response.errorMsg = e.getMessage();
            return response;
        }

    }

}
