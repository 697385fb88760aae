/*
 * Looks up the download URL of a file node by passing the RequestGetDownloadUrl to the repository
 * and turning its two outcomes into use-case callbacks. A loaded URL becomes onSuccess and an
 * unavailable one becomes onError. In both cases the repository's response is wrapped in a
 * ResponseValue, so error handlers still get the response object.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetDownloadUrl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class GetDownloadUrl extends UseCase<GetDownloadUrl.RequestValues, GetDownloadUrl.ResponseValue>{

    private final FileTransferRepository mFileTransfersRepository;

    public GetDownloadUrl(FileTransferRepository fileTransfersRepository){
        // Keeps the return value of ActivityUtils.checkNotNull, whose message names the repository
        // field.
        this.mFileTransfersRepository = ActivityUtils.checkNotNull(fileTransfersRepository, "mFileTransfersRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final GetDownloadUrl.RequestValues values){
        // The request is passed through unchanged. This use case adds no checks of its own on it.
        mFileTransfersRepository.getDownloadUrl(values.getRequest(), new IFileTransferDataSource.GetDownloadUrlCallback(){
            @Override
            public void onLoaded(ResponseGetDownloadUrl response){
                ResponseValue responseValue = new ResponseValue(response);
                getUseCaseCallback().onSuccess(responseValue);
            }

            // The response that arrives with the failure is still wrapped and delivered, so
            // callers can read from it on the error path.
            @Override
            public void onDataNotAvailable(ResponseGetDownloadUrl response){
                ResponseValue responseValue = new ResponseValue(response);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * response value.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private final ResponseGetDownloadUrl response;

        public ResponseValue(ResponseGetDownloadUrl response){
            // Passes the response through ActivityUtils.checkNotNull and keeps the returned value.
            this.response = ActivityUtils.checkNotNull(response, "FileTransfers cannot be null!");
        }

        public ResponseGetDownloadUrl getResponse(){
            return response;
        }

    }

    /**
     * request value.
     */
    public static final class RequestValues implements UseCase.RequestValues{

        private RequestGetDownloadUrl request;

        public RequestValues(RequestGetDownloadUrl request){
            this.request = request;
        }

        public RequestGetDownloadUrl getRequest(){
            return request;
        }

        public void setRequest(RequestGetDownloadUrl request){
            this.request = request;
        }
    }

}
