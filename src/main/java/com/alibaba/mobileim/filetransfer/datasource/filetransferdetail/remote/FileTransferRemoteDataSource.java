/*
 * Implements the remote file-transfer data source, where each request first asks
 * FileTransferCasProcesser for a download or preview URL and then reports back through the
 * caller's callback with a response object. downloadFile chains three steps: the URL lookup, an
 * optional safety-scan gate, and a NetBigFileDownloader run as a background task. The running
 * downloader is stored in FileTransferManager's shared download map under a key built from the
 * user id and the message's unique id. pauseDownload and cancelDownload rebuild that key to find
 * the downloader and set its flags. The downloader's cancel and error callbacks remove the map
 * entry again.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote;

import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;
import com.alibaba.mobileim.filetransfer.utils.FileTransferManager;
import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.alibaba.mobileim.filetransfer.utils.Utils;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;

public class FileTransferRemoteDataSource implements IFileTransferDataSource{
    /**
     * Shared instance, created lazily by getInstance and returned on every later call.
     */
    private static FileTransferRemoteDataSource INSTANCE;

    private FileTransferRemoteDataSource() {

    }

    public static FileTransferRemoteDataSource getInstance() {

        if (INSTANCE == null) {

            INSTANCE = new FileTransferRemoteDataSource();

        }

        return INSTANCE;

    }

    @Override
    public void getDownloadUrl(final RequestGetDownloadUrl request, final GetDownloadUrlCallback cb) {

      // Request fields pass straight to the lookup; on success result[0] holds the URL and an
      // optional result[1] holds the scan result.
      FileTransferCasProcesser.getDownloadUrlViaCas(request.getWxContext(),request.getId(),request.getParentId(),request.getNodeName(),request.getNodeSize(),request.getNodeType(),request.getMd5(), new IWxCallback(){

            // One response per lookup, created together with the anonymous callback, so whichever
            // of success or error fires fills this same object.
            ResponseGetDownloadUrl response = new ResponseGetDownloadUrl();

            @Override
            public void onSuccess(Object... result) {
                response.setSuc(true);
                response.setUrl((String) result[0]);
                // The scan result exists only when the lookup returns more than one value;
                // otherwise it stays unset on the response.
                if(result.length > 1){
                    response.setScanResult((String)result[1]);
                }
                cb.onLoaded(response);
            }

            @Override
            public void onError(int code, String info) {
                response.setSuc(false);
                // The tip is built from the code, the info and the operation name, so the message
                // can say which call failed.
                response.setErrorTip(Utils.getErrorTip(code,info,"getDownloadUrl"));
                cb.onDataNotAvailable(response);
            }

            @Override
            public void onProgress(int i) {

            }
        });

    }

    @Override
    public void getPreviewUrl(final RequestGetPreviewUrl request, final GetPreviewUrlCallback cb) {
        // Same lookup shape as getDownloadUrl but through the preview path; only result[0], the
        // URL, is used.
        FileTransferCasProcesser.getPreviewUrlViaCas(request.getWxContext(), request.getId(), request.getParentId(), request.getNodeName(), request.getNodeSize(), request.getNodeType(), request.getMd5(), new IWxCallback() {
            ResponseGetPreviewUrl response = new ResponseGetPreviewUrl();

            @Override
            public void onSuccess(Object... result) {
                response.setSuc(true);
                response.setUrl((String) result[0]);
                cb.onLoaded(response);
            }

            @Override
            public void onError(int code, String info) {
                response.setSuc(false);
                response.setErrorTip(Utils.getErrorTip(code,info,"getPreviewUrl"));
                cb.onDataNotAvailable(response);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    @Override
    public void downloadFile(final RequestDownloadFile request, final DownloadFileCallback cb) {

        // The message supplies both the node identity for the URL lookup and the unique name and
        // id used to build the destination path.
        final FileTransferMsg msg=request.getFileTransferMsg();
        // The destination path is computed once, before the lookup, and is captured by the
        // download callbacks, which record it on completion.
        final String destFilePath=FileTransferUtils.getFileTransferFilePath(msg.getUnqName(),msg.getUnqId(),request.getWxContext());


        FileTransferCasProcesser.getDownloadUrlViaCas(request.getWxContext(), msg.getNodeId(), msg.getParentId(), msg.getNodeName(), msg.getNodeSize(), msg.getNodeType(), msg.getMd5(), new IWxCallback() {
            ResponseDownloadFile response = new ResponseDownloadFile();

            @Override
            public void onSuccess(Object... result) {

                String downloadUrl = (String) result[0];
                // The scan gate runs only when the config enables the check and the request does
                // not ask to ignore the result; otherwise the download starts whatever the scan
                // said.
                if (ConfigUtils.enableFileDownLoadSafetyCheck(request.getWxContext()) && (!request.isIgnoreSaftyCheckResult())) {
                    if (result.length > 1) {
                        String scanResult = (String) result[1];

                        // Null, "safe" and "not_match_scan_cond" let the download go ahead, as
                        // does any value not matched below. For example, "virus" reports error
                        // code -1005 with the virus tip and returns without starting a download.
                        if (scanResult != null && !scanResult.equals("safe") && !scanResult.equals("not_match_scan_cond")) {
                            if (scanResult.equals("scanning")) {
                                response.setSuc(false);
                                response.setErrorCode(-1003);
                                response.setErrorTip(FileTransferCasProcesser.ScanResult.scanning_tip);
                                response.setUnqId(msg.getUnqId());
                                cb.onError(response);
                                return;
                            } else if (scanResult.equals("unknow")) {
                                response.setSuc(false);
                                response.setErrorCode(-1006);
                                response.setErrorTip(FileTransferCasProcesser.ScanResult.unknow_tip);
                                response.setUnqId(msg.getUnqId());
                                cb.onError(response);
                                return;
                            } else if (scanResult.equals("virus")) {
                                response.setSuc(false);
                                response.setErrorCode(-1005);
                                response.setErrorTip(FileTransferCasProcesser.ScanResult.virus_tip);
                                response.setUnqId(msg.getUnqId());
                                cb.onError(response);
                                return;
                            } else if (scanResult.equals("warn")) {
                                response.setSuc(false);
                                response.setErrorCode(-1004);
                                response.setErrorTip(FileTransferCasProcesser.ScanResult.warn_tip);
                                response.setUnqId(msg.getUnqId());
                                cb.onError(response);
                                return;
                            }
                        }
                    }
                }

                // The key combines the long user id and the unique id; pauseDownload and
                // cancelDownload rebuild it from the request's lid and unqId, so these must match
                // to reach this downloader.
                final String key = FileTransferUtils.getDownloadKey(msg.getLongUserId(), msg.getUnqId());

                final NetBigFileDownloader httpRequestBigFileDownloader = new NetBigFileDownloader(request.getWxContext(), msg.getNodeName(), msg.getUnqId(), downloadUrl, destFilePath,
                        null,
                        new NetBigFileDownloader.NetRequestBigDownloaderCallback() {
                            // A separate response from the outer lookup's; it is updated in place
                            // and reused for every progress, pause, cancel, completion and error
                            // event.
                            ResponseDownloadFile response = new ResponseDownloadFile();

                            @Override
                            public void onProgress(NetBigFileDownloader downloader, int idx) {
                                response.setProgress(idx);
                                response.setUnqId(msg.getUnqId());
                                response.setDownloader(downloader);
                                cb.onDownloading(response);
                            }

                            @Override
                            public void onCancel(NetBigFileDownloader downloader, int idx) {
                                // Dropping the map entry on cancel lets a later download of the
                                // same message register a fresh downloader under the same key.
                                FileTransferManager.getInstance().getDownloadMap().remove(key);
                                response.setSuc(false);
                                response.setProgress(idx);
                                cb.onCancel(response);
                            }

                            @Override
                            public void onPaused(NetBigFileDownloader downloader, int idx) {
                                // A pause leaves the map entry in place, so the same downloader
                                // can still be found by its key afterwards.
                                response.setSuc(false);
                                response.setProgress(idx);
                                cb.onPaused(response);
                            }

                            @Override
                            public void onSuccess(Object... result) {

                                // The downloader arrives as result[0] and is attached to the
                                // response so listeners can reach it.
                                NetBigFileDownloader downloader = (NetBigFileDownloader) result[0];
                                String scanResult = (String) result[1];
                                response.setDownloader(downloader);
                                response.setProgress(100);
                                response.setUnqId(msg.getUnqId());
                                response.setFilePath(destFilePath);
                                // A final onDownloading with progress 100 goes out before
                                // onComplete, so progress listeners see the end state before
                                // completion is signalled.
                                cb.onDownloading(response);
                                cb.onComplete(response);

                            }

                            @Override
                            public void onError(int code, String info) {
                                // Removed on error, as on cancel, so a failed download does not
                                // stay registered.
                                FileTransferManager.getInstance().getDownloadMap().remove(key);
                                response.setSuc(false);
                                response.setErrorCode(code);
                                response.setErrorTip(info);
                                response.setUnqId(msg.getUnqId());
                                cb.onError(response);

                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                // Registering before the task is scheduled means pause or cancel can find the
                // downloader as soon as it starts running.
                FileTransferManager.getInstance().getDownloadMap().put(key, httpRequestBigFileDownloader);
                // The transfer itself runs as a background task through Coordinator rather than
                // inside this lookup callback.
                Coordinator.doBackGroundTask(new BaseRunnable(){

                    @Override
                    public void execute() {
                        httpRequestBigFileDownloader.execute();
                    }
                });

            }

            @Override
            public void onError(int code, String info) {
                // A URL lookup failure here passes the raw code and info through, unlike
                // getDownloadUrl, which formats the tip with Utils.getErrorTip.
                response.setSuc(false);
                response.setErrorCode(code);
                response.setErrorTip(info);
                response.setUnqId(msg.getUnqId());
                cb.onError(response);

            }

            @Override
            public void onProgress(int i) {

            }
        });

    }

    @Override
    public void pauseDownload(final RequestPauseDownload request, final ResponsePauseDownload response) {
        // Builds the same key as downloadFile. setStop only sets a flag, and success is reported
        // at once; the actual pause reaches listeners later through the downloader's onPaused.
        String key = FileTransferUtils.getDownloadKey(request.getLid(), request.getUnqId());
        NetBigFileDownloader downloader = FileTransferManager.getInstance().getDownloadMap().get(key);
        downloader.setStop(true);
        response.setSuc(true);
    }

    @Override
    public void cancelDownload(final RequestCancelDownload request, final ResponseCancelDownload response) {
        // Unlike pause, this checks for a missing downloader and reports failure when no entry
        // exists for the key.
        String downloadKey = FileTransferUtils.getDownloadKey(request.getLid(), request.getUnqId());
        NetBigFileDownloader downloader = FileTransferManager.getInstance().getDownloadMap().get(downloadKey);
        if(downloader != null){
            downloader.setCancel(true);
            response.setSuc(true);
        }else{
            response.setSuc(false);
        }

    }

    @Override
    public void readDownloadPosition(RequestReadOrSaveDownloadPosition request, ResponseReadOrSaveDownloadPosition response) {
    }

    @Override
    public void saveDownloadPosition(RequestReadOrSaveDownloadPosition request, ResponseReadOrSaveDownloadPosition response) {
    }

}
