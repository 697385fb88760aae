package com.taobao.message.ui.messageflow.view.extend.filetransfer.interfacex;

/**
 * The file transfer plug-in, found by FileTransferPluginKitFactoryMgr by class name.
 */
public interface IXFileTransferPluginKitFactory {

    IXFileTransferKit createFileTransferKit();
}
