/*
 * Runs one mtop request off the main thread and reports the outcome to an IBusinessListener. A
 * subclass supplies its response class and calls execute with a BaseRequest. BusinessTask sends
 * the request synchronously on the AsyncTask thread pool and parses the bytes into that class with
 * fastjson. Back on the main thread, it calls onSuccess with getData() or onError with an
 * MtopResponse. Each failure path sets isApiSuccess false and attaches its own error code: no
 * response, no body, a null parse or an exception.
 */
package com.taobao.android.unipublish.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public abstract class BaseBusiness {
    private Context context;

    public BaseBusiness(Context context) {
        this.context = context;
    }

    private BusinessTask task;

    protected void execute(BaseRequest request, IBusinessListener listener) {
        task = new BusinessTask();
        task.setListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }


    /**
     * The subclass's getData() override decides the outcome: a null result marks the call failed,
     * even when the server reported success.
     */
    protected abstract Class<? extends BaseResponse> getResponseClass();

    private class BusinessTask extends AsyncTask<BaseRequest, Void, BaseResponse> {
        private IBusinessListener listener = null;

        public BusinessTask setListener(IBusinessListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            if (result.isApiSuccess) {
                if (null != listener) {
                    listener.onSuccess(result.getData());
                }
            } else {
                if (null != listener) {
                    listener.onError(result.mtopResponse);
                }
            }
        }

        @Override
        protected BaseResponse doInBackground(BaseRequest... request) {
            try {
                MtopRequest mc = request[0].buildMtopRequest();

                // The ttid always comes from the Mtop instance.
                String ttid = TextUtils.isEmpty("") ? Mtop.instance(context).getTtid() : "";
                MtopBuilder builder = Mtop.instance(context).build(mc, ttid
                ).reqMethod(request[0].usePost ? MethodEnum.POST : MethodEnum.GET);
                if (request[0].useWua) {
                    builder = builder.useWua();
                }
                MtopResponse response = builder.syncRequest();

                BaseResponse resultResult = new BaseResponse();
                resultResult.mtopResponse = response;
                if (response == null) {
                    resultResult.isApiSuccess = false;
                    resultResult.mtopResponse = new MtopResponse("ANDROID_SYS_NETWORK_ERROR",
                            "网络错误");
                    return resultResult;
                }
                if (response.getBytedata() == null) {
                    resultResult.isApiSuccess = false;
                    resultResult.mtopResponse = new MtopResponse("ANDROID_SYS_JSONDATA_BLANK",
                            "返回JSONDATA为空");
                    return resultResult;
                }
                resultResult.isApiSuccess = response.isApiSuccess();

                // if parsing throws, the plain response object is kept
                BaseResponse obj = resultResult;
                try {
                    obj = JSON.parseObject(new String(response.getBytedata(), "UTF-8"), getResponseClass());
                } catch (Exception e) {
                }
                // A parse that gave null is reported with a parse error code on a fresh response,
                // not the server's response.
                if (obj == null) {
                    resultResult = new BaseResponse();
                    resultResult.isApiSuccess = false;
                    resultResult.mtopResponse = new MtopResponse("ANDROID_SYS_JSONDATA_PARSE_ERROR",
                            "解析JSONDATA错误");
                    return resultResult;
                }
                // The server's success flag replaces anything the JSON set, and the raw response
                // is attached so onError can read the server's code.
                obj.mtopResponse = response;
                obj.isApiSuccess = response.isApiSuccess();

                // A plain BaseResponse kept after a parse exception has getData() null, so it is
                // reported as a failure here.
                if (obj != null && (obj.getData() == null)) {
                    obj.isApiSuccess = false;
                }
                return obj;
            } catch (Exception e) {
                BaseResponse resultResult = new BaseResponse();
                resultResult.isApiSuccess = false;
                resultResult.mtopResponse = new MtopResponse("SYSTEM_ERROR", "SYSTEM_ERROR");
                return resultResult;
            }
        }
    }


}
