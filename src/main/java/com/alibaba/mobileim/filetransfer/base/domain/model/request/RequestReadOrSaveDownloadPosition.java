/*
 * Pairs a login account and a destination file path with a currentPosition value that a caller
 * sets or reads through the accessors.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class RequestReadOrSaveDownloadPosition{

    /**
     * 账户
     */
    private String egoAccount;

    /**
     * 目标文件路径uri
     */
    private String destFileName;

    /**
     * 下载的文件目前下载完成的已下载的字节数组下标
     */
    private long currentPosition;

    /**
     * Only the account and file path are required, and both are passed through
     * ActivityUtils.checkNotNull. currentPosition is not a constructor argument, so it stays 0
     * until setCurrentPosition is called.
     */
    public RequestReadOrSaveDownloadPosition(String egoAccount, String destFileName){
        ActivityUtils.checkNotNull(egoAccount);
        ActivityUtils.checkNotNull(destFileName);
        this.egoAccount = egoAccount;
        this.destFileName = destFileName;
    }

    /**
     * Returns egoAccount under the getWxContext name.
     */
    public String getWxContext() {
        return egoAccount;
    }

    public void setWxContext(String egoAccount) {
        this.egoAccount = egoAccount;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public void setDestFileName(String destFileName) {
        this.destFileName = destFileName;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }
}
