package com.taobao.message.kit;

/**
 * The messaging UI's lazy set-up, registered in GlobalContainer by the UI initializer: parts that
 * are set up only when first asked for.
 */
public interface InitUIService {

    /** Installs the file transfer service (FileTransferCustomManager) when none is registered. */
    void initFileTransfer();
}
