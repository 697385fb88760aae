/*
 * Starts a file download through the repository and translates each event of the repository's
 * DownloadFileCallback into the matching use-case callback. Each event arrives with a
 * ResponseDownloadFile, which is wrapped in a ResponseValue before forwarding, so the caller gets
 * the same wrapper type in every state. The mapping is one-to-one apart from names: onDownloading
 * becomes onProgress and onComplete becomes onSuccess. Waiting, error, cancel and paused keep
 * their names.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseDownloadFile;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class DownloadFile extends UseCase<DownloadFile.RequestValues, DownloadFile.ResponseValue>{

    private final FileTransferRepository mFileTransferRepository;

    public DownloadFile(FileTransferRepository mFileTransferRepository){
        // Keeps the value returned by ActivityUtils.checkNotNull as the repository used for every
        // download.
        this.mFileTransferRepository = ActivityUtils.checkNotNull(mFileTransferRepository, "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final DownloadFile.RequestValues values){
        RequestDownloadFile request = values.getRequest();
        // getUseCaseCallback is looked up inside each event handler rather than once here. Each
        // event therefore uses whatever callback is set when it fires, on whatever thread the
        // repository calls from.
        mFileTransferRepository.downloadFile(request, new IFileTransferDataSource.DownloadFileCallback(){
            @Override
            public void onWaiting(ResponseDownloadFile rsp){
                ResponseValue responseValue = new ResponseValue(rsp);
                getUseCaseCallback().onWaiting((responseValue));
            }

            // Each progress event is forwarded as onProgress with a fresh ResponseValue around the
            // repository's response.
            @Override
            public void onDownloading(ResponseDownloadFile rsp){
                ResponseValue responseValue = new ResponseValue(rsp);
                getUseCaseCallback().onProgress((responseValue));
            }

            // Completion is reported as onSuccess, the same callback method the URL lookups use
            // for a loaded result.
            @Override
            public void onComplete(ResponseDownloadFile rsp){
                ResponseValue responseValue = new ResponseValue(rsp);
                getUseCaseCallback().onSuccess((responseValue));
            }

            @Override
            public void onError(ResponseDownloadFile rsp){
                ResponseValue responseValue = new ResponseValue(rsp);
                getUseCaseCallback().onError((responseValue));
            }

            @Override
            public void onCancel(ResponseDownloadFile rsp){
                ResponseValue responseValue = new ResponseValue(rsp);
                getUseCaseCallback().onCancel((responseValue));
            }

            @Override
            public void onPaused(ResponseDownloadFile rsp){
                ResponseValue responseValue = new ResponseValue(rsp);
                getUseCaseCallback().onPaused((responseValue));
            }
        });
    }

    /**
     * response value.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private final ResponseDownloadFile response;

        public ResponseValue(ResponseDownloadFile responseDownloadFile){
            // The stored response is whatever ActivityUtils.checkNotNull returns for the argument.
            response = ActivityUtils.checkNotNull(responseDownloadFile, "responseDownloadFile cannot be null!");
        }

        public ResponseDownloadFile getResponse(){
            return response;
        }

    }

    /**
     * request value.
     */
    public static final class RequestValues implements UseCase.RequestValues{

        RequestDownloadFile request;

        public RequestDownloadFile getRequest(){
            return request;
        }

        public void setRequest(RequestDownloadFile request){
            this.request = request;
        }

        public RequestValues(RequestDownloadFile request){
            this.request = request;
        }
    }
}
