/*
 * Cancels a download through the repository and reports the outcome at once through the use-case
 * callback's onCancel. It builds the response itself from the request's lid and unqId before
 * calling the repository. It hands that same response object to the repository, then wraps it in a
 * ResponseValue for the callback.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class CancelDownload extends UseCase<CancelDownload.RequestValues, CancelDownload.ResponseValue>{

    private final FileTransferRepository mFileTransferRepository;

    public CancelDownload(FileTransferRepository mFileTransferRepository){
        // Stores the value returned by ActivityUtils.checkNotNull, with a message naming the
        // repository.
        this.mFileTransferRepository = ActivityUtils.checkNotNull(mFileTransferRepository, "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final CancelDownload.RequestValues values){
        RequestCancelDownload request = values.getRequest();
        // The response is built here from the request, with fixed true and null as its second and
        // third arguments, not from any repository result.
        ResponseCancelDownload rsp = new ResponseCancelDownload(request.getLid(), true, null, request.getUnqId());
        mFileTransferRepository.cancelDownload(request, rsp);
        ResponseValue responseValue = new ResponseValue(rsp);
        // Called directly on the thread running executeUseCase, right after cancelDownload
        // returns, rather than from a repository callback.
        getUseCaseCallback().onCancel((responseValue));
    }

    /**
     * response value.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private final ResponseCancelDownload response;

        public ResponseValue(ResponseCancelDownload responseSaveDownloadPosition){
            response = ActivityUtils.checkNotNull(responseSaveDownloadPosition, "responseSaveDownloadPosition cannot be null!");
        }

        public ResponseCancelDownload getResponse(){
            return response;
        }

    }

    /**
     * request value.
     */
    public static final class RequestValues implements UseCase.RequestValues{

        RequestCancelDownload request;

        public RequestCancelDownload getRequest(){
            return request;
        }

        public void setRequest(RequestCancelDownload request){
            this.request = request;
        }

        public RequestValues(RequestCancelDownload request){
            this.request = request;
        }
    }
}
