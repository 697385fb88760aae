/*
 * Obtains a preview URL for a file node by sending the RequestGetPreviewUrl to the repository. The
 * repository's onLoaded result becomes onSuccess, and its onDataNotAvailable becomes onError.
 * Either way, the repository's ResponseGetPreviewUrl is wrapped in a ResponseValue first, so both
 * success and error handlers receive a response object.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetPreviewUrl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class GetPreviewUrl extends UseCase<GetPreviewUrl.RequestValues, GetPreviewUrl.ResponseValue>{

    private final FileTransferRepository mFileTransfersRepository;

    public GetPreviewUrl(FileTransferRepository fileTransfersRepository){
        // Stores what ActivityUtils.checkNotNull returns for the repository argument.
        this.mFileTransfersRepository = ActivityUtils.checkNotNull(fileTransfersRepository, "mFileTransfersRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final GetPreviewUrl.RequestValues values){
        // A new callback is created for each call, so each execution forwards only the outcome of
        // its own repository request.
        mFileTransfersRepository.getPreviewUrl(values.getRequest(), new IFileTransferDataSource.GetPreviewUrlCallback(){
            @Override
            public void onLoaded(ResponseGetPreviewUrl response){
                ResponseValue responseValue = new ResponseValue(response);
                getUseCaseCallback().onSuccess(responseValue);
            }

            // A missing preview is reported as onError, carrying the repository's response rather
            // than a separate error type.
            @Override
            public void onDataNotAvailable(ResponseGetPreviewUrl response){
                ResponseValue responseValue = new ResponseValue(response);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * response value.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private final ResponseGetPreviewUrl rsp;

        public ResponseValue(ResponseGetPreviewUrl response){
            // Keeps the value returned by ActivityUtils.checkNotNull for the response. getResponse
            // hands back that same reference.
            this.rsp = ActivityUtils.checkNotNull(response, "FileTransfers cannot be null!");
        }

        public ResponseGetPreviewUrl getResponse(){
            return rsp;
        }

    }

    /**
     * request value.
     */
    public static final class RequestValues implements UseCase.RequestValues{

        private RequestGetPreviewUrl request;

        /**
         * Stores the request as given. It is not checked for null here.
         */
        public RequestValues(RequestGetPreviewUrl request){
            this.request = request;
        }

        public RequestGetPreviewUrl getRequest(){
            return request;
        }

        public void setRequest(RequestGetPreviewUrl request){
            this.request = request;
        }
    }

}
