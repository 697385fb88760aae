/*
 * Loads the file-transfer plugin factory by class name through ClsInstanceCreator and hands it to
 * FilePresenter. The single shared instance is created when the class loads, and the factory
 * itself is loaded on first request.
 */
package com.taobao.message.ui.messageflow.view.extend.filetransfer;

import com.taobao.message.kit.di.ClsInstanceCreator;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.interfacex.IXFileTransferPluginKitFactory;

public class FileTransferPluginKitFactoryMgr extends ClsInstanceCreator {
    private static FileTransferPluginKitFactoryMgr instance = new FileTransferPluginKitFactoryMgr();
    private volatile IXFileTransferPluginKitFactory mPluginFactory;
    private boolean inited;

    public static FileTransferPluginKitFactoryMgr getInstance() {
        return instance;
    }

    public IXFileTransferPluginKitFactory getPluginFactory() {
        // The inited flag allows only one load attempt. If that attempt yields null, the null is
        // kept, and later calls return it without taking the lock.
        if (mPluginFactory == null && !inited) {
            synchronized (FileTransferPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXFileTransferPluginKitFactory) createInstance(
                            "com.alibaba.mobileim.xplugin.filetransfer.XFileTransferPluginFactoryImpl");
                }
                inited = true;
            }
        }
        return mPluginFactory;
    }


    /**
     * A fixed user-facing hint for when getPluginFactory returns null.
     */
    public String getPluginNotFoundHint() {
        return "请集成文件传输模块";
    }


}
