/*
 * Stores a download position as a use case. It takes the caller's request, builds a fresh response
 * object seeded from the request's context, and hands both to
 * FileTransferRepository.saveDownloadPosition. On the use-case path it then passes that same
 * response object to the use-case callback as a success. The public saveDownloadPosition method
 * runs the same steps but reports nothing, which suits callers that have no callback.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class SaveDownloadPosition extends UseCase<SaveDownloadPosition.RequestValues, SaveDownloadPosition.ResponseValue> {

    private final FileTransferRepository mFileTransferRepository;

    /**
     * The repository is required at construction: it goes through ActivityUtils.checkNotNull with
     * a message naming the field, and the returned value is kept.
     */
    public SaveDownloadPosition(FileTransferRepository fileTransferRepository) {
        mFileTransferRepository = ActivityUtils.checkNotNull(fileTransferRepository,
                "mFileTransferRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        RequestReadOrSaveDownloadPosition request = requestValues.getRequest();
        // The response is created before the repository call so the data source gets an object it
        // can fill in. The same instance is wrapped below, so whatever the repository writes into
        // it is what the callback sees.
        ResponseReadOrSaveDownloadPosition responseSaveDownloadPosition = new ResponseReadOrSaveDownloadPosition(request.getWxContext(), true, null, 0L);
        mFileTransferRepository.saveDownloadPosition(request, responseSaveDownloadPosition);
        ResponseValue responseValue = new ResponseValue(responseSaveDownloadPosition);
        // onSuccess is reached whenever saveDownloadPosition returns normally. There is no failure
        // branch here, so an exception from the repository leaves the callback uncalled.
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Runs the same steps as executeUseCase without the ResponseValue and the callback, so the
     * response object is dropped once the repository call returns.
     */
    public void saveDownloadPosition(RequestValues requestValues) {
        RequestReadOrSaveDownloadPosition request = requestValues.getRequest();
        ResponseReadOrSaveDownloadPosition responseSaveDownloadPosition = new ResponseReadOrSaveDownloadPosition(request.getWxContext(), true, null, 0L);
        mFileTransferRepository.saveDownloadPosition(request, responseSaveDownloadPosition);
    }

    public static final class RequestValues implements UseCase.RequestValues {

        /**
         * The field is package-visible and has a setter, so the request can be swapped after
         * construction. A null request fails at getWxContext when either save path runs.
         */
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

        private final ResponseReadOrSaveDownloadPosition response;

        public ResponseValue(ResponseReadOrSaveDownloadPosition response) {
            this.response = ActivityUtils.checkNotNull(response, "responseSaveDownloadPosition cannot be null!");
        }

        public ResponseReadOrSaveDownloadPosition getResponse() {
            return response;
        }
    }
}
