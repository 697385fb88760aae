/*
 * Pauses a download through the repository and reports it at once through the use-case callback's
 * onPaused. The response is built here from the request's lid and unqId and handed to
 * pauseDownload as the same object. It is then wrapped in a ResponseValue for the callback,
 * mirroring CancelDownload.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class PauseDownload extends UseCase<PauseDownload.RequestValues, PauseDownload.ResponseValue>{

    private final FileTransferRepository mFileTransferRepository;

    public PauseDownload(FileTransferRepository mFileTransferRepository){
        // Keeps the repository returned by ActivityUtils.checkNotNull.
        this.mFileTransferRepository = ActivityUtils.checkNotNull(mFileTransferRepository, "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final PauseDownload.RequestValues values){
        RequestPauseDownload request = values.getRequest();
        // The response is made from the request, with fixed true and null as its second and third
        // arguments. No repository result feeds into it.
        ResponsePauseDownload rsp = new ResponsePauseDownload(request.getLid(), true, null, request.getUnqId());
        mFileTransferRepository.pauseDownload(request, rsp);
        PauseDownload.ResponseValue responseValue = new PauseDownload.ResponseValue(rsp);
        // Invoked directly on the thread running executeUseCase once pauseDownload returns, not
        // through a repository callback.
        getUseCaseCallback().onPaused((responseValue));
    }

    /**
     * response value.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private final ResponsePauseDownload response;

        public ResponseValue(ResponsePauseDownload responseSaveDownloadPosition){
            response = ActivityUtils.checkNotNull(responseSaveDownloadPosition, "responseSaveDownloadPosition cannot be null!");
        }

        public ResponsePauseDownload getResponse(){
            return response;
        }

    }

    /**
     * request value.
     */
    public static final class RequestValues implements UseCase.RequestValues{

        RequestPauseDownload request;

        public RequestPauseDownload getRequest(){
            return request;
        }

        public void setRequest(RequestPauseDownload request){
            this.request = request;
        }

        /**
         * Stores the request without a null check. executeUseCase reads lid and unqId from it, so
         * it must be set before the use case runs.
         */
        public RequestValues(RequestPauseDownload request){
            this.request = request;
        }
    }
}
