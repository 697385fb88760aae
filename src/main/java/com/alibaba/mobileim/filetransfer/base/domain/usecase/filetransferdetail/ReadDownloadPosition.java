package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

/**
 * Use case that reads the stored download position for a request through the repository's local
 * data source.
 */
public class ReadDownloadPosition extends UseCase<ReadDownloadPosition.RequestValues, ReadDownloadPosition.ResponseValue> {

    private final FileTransferRepository mFileTransferRepository;

    /**
     * The repository is required, and a null argument is rejected here rather than on first use.
     */
    public ReadDownloadPosition(FileTransferRepository fileTransferRepository) {
        mFileTransferRepository = ActivityUtils.checkNotNull(fileTransferRepository,
                "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        RequestReadOrSaveDownloadPosition request = requestValues.getRequest();
        // The response starts at -1, meaning no stored position. The repository call below fills
        // it in place, so -1 is left only if nothing overwrites it.
        ResponseReadOrSaveDownloadPosition responseReadDownloadPosition = new ResponseReadOrSaveDownloadPosition(request.getWxContext(),true,null, -1L);
        mFileTransferRepository.readDownloadPosition(request, responseReadDownloadPosition);
        // The response is wrapped before the branch, so both callbacks receive the same object.
        ResponseValue responseValue = new ResponseValue(responseReadDownloadPosition);
        if (-1 == responseReadDownloadPosition.getCurrentPosition()) {
            getUseCaseCallback().onSuccess(responseValue);
        } else {
            getUseCaseCallback().onError(responseValue);
        }
    }

    /**
     * Synchronous variant that returns the position directly instead of going through the use case
     * callback.
     */
    public Long getReadDownLoadPosition(RequestReadOrSaveDownloadPosition requestReadOrSaveDownloadPosition) {
        ResponseReadOrSaveDownloadPosition responseSaveDownloadPosition = new ResponseReadOrSaveDownloadPosition(requestReadOrSaveDownloadPosition.getWxContext(),true,null,-1L);
        mFileTransferRepository.readDownloadPosition(requestReadOrSaveDownloadPosition, responseSaveDownloadPosition);
        // Comparing with -1 unboxes this Long, so a null current position would throw a
        // NullPointerException here.
        Long position = responseSaveDownloadPosition.getCurrentPosition();
        // -1 means no stored position
        if (-1 == position) {
            // Treating "no stored position" as 0 means the caller starts from the beginning of the
            // file.
            position = new Long(0);
        }
        return position;
    }

    /**
     * Carries the read request; the request may be replaced later through setRequest.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        RequestReadOrSaveDownloadPosition request;

        public RequestReadOrSaveDownloadPosition getRequest() {
            return request;
        }

        public void setRequest(RequestReadOrSaveDownloadPosition request) {
            this.request = request;
        }

        public RequestValues(RequestReadOrSaveDownloadPosition request) {
            this.request = request;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Never null, because the constructor rejects null.
         */
        private final ResponseReadOrSaveDownloadPosition response;

        public ResponseValue(ResponseReadOrSaveDownloadPosition response) {
            this.response = ActivityUtils.checkNotNull(response, "responseSaveDownloadPosition cannot be null!");
        }

        public ResponseReadOrSaveDownloadPosition getResponse() {
            return response;
        }
    }
}
