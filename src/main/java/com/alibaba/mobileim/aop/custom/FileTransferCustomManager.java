/*
 * Process-wide holder for one registered IFileTransferCustomService. Callers register an
 * implementation, and later readers fetch it through getFileTransferCustomService. That getter
 * first asks the InitUIService in GlobalContainer, if one is present, to run initFileTransfer.
 * hasFileTransferCustomService only checks the field and never triggers that initialization.
 */
package com.alibaba.mobileim.aop.custom;

import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.core.GlobalContainer;

/**
 * 业务方自定义的管理类
 * <p>
 * 目前主要用于业务方注册文件传输的相关服务
 */
public class FileTransferCustomManager {
    private IFileTransferCustomService mFileTransferCustomService;
    private FileTransferCustomManager() {
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static FileTransferCustomManager instance = new FileTransferCustomManager();

    public static FileTransferCustomManager getInstance() {
        return instance;
    }

    public IFileTransferCustomService getFileTransferCustomService() {
        // initFileTransfer runs on every call, before the field is read, and is skipped without
        // error when no InitUIService is registered.
        InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
        if(initUIService != null){
            initUIService.initFileTransfer();
        }
        return mFileTransferCustomService;
    }

    public boolean hasFileTransferCustomService() {
        return mFileTransferCustomService != null;
    }

    public void registerFileTransferCustomService(IFileTransferCustomService fileTransferCustomService) {
        // A later registration replaces the earlier one, and passing null makes
        // hasFileTransferCustomService return false.
        this.mFileTransferCustomService = fileTransferCustomService;
    }

}
