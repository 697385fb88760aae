/*
 * Bundles the inputs for starting a file download: the login account, the FileTransferMsg
 * describing the resource, and a flag to ignore the safety-check result. DownloadFile hands it
 * unchanged to the repository.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class RequestDownloadFile {

    /**
     * 登录用户
     */
    private String egoAccount;

    /**
     * 资源
     */
    private FileTransferMsg fileTransferMsg;

    /**
     * 是否忽略安全检测结果
     */
    private boolean ignoreSaftyCheckResult;

    /**
     * Both object arguments go through ActivityUtils.checkNotNull before any field is assigned.
     * The boolean flag needs no check.
     */
    public RequestDownloadFile(String egoAccount, FileTransferMsg fileTransferMsg, boolean ignoreSaftyCheckResult){
        ActivityUtils.checkNotNull(egoAccount);
        ActivityUtils.checkNotNull(fileTransferMsg);
        this.egoAccount = egoAccount;
        this.fileTransferMsg = fileTransferMsg;
        this.ignoreSaftyCheckResult = ignoreSaftyCheckResult;
    }

    /**
     * Returns egoAccount under the getWxContext name. The setter below writes the same field.
     */
    public String getWxContext() {
        return egoAccount;
    }

    public void setWxContext(String egoAccount) {
        this.egoAccount = egoAccount;
    }

    public FileTransferMsg getFileTransferMsg() {
        return fileTransferMsg;
    }

    public void setFileTransferMsg(FileTransferMsg fileTransferMsg) {
        this.fileTransferMsg = fileTransferMsg;
    }

    public boolean isIgnoreSaftyCheckResult() {
        return ignoreSaftyCheckResult;
    }

    public void setIgnoreSaftyCheckResult(boolean ignoreSaftyCheckResult) {
        this.ignoreSaftyCheckResult = ignoreSaftyCheckResult;
    }
}
