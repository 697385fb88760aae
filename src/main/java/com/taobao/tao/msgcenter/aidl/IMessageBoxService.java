package com.taobao.tao.msgcenter.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.taobao.tao.msgcenter.aidl.model.MsgBoxBaseMessage;

import java.util.List;

/**
 * The message box's cross-process interface (unread counts, recent contacts, sending messages,
 * official accounts, groups). Callers look it up with Services.a(context, IMessageBoxService.class);
 * this app runs no service that serves it, so the lookup gives null and callers take their
 * "cannot bind" branch.
 */
public interface IMessageBoxService extends IInterface {

    void clearUnReadNum(String accountId, String contactId, boolean isGroup, int contactType) throws RemoteException;

    int getUnReadNum(String accountId, String contactId, boolean isGroup, int contactType) throws RemoteException;

    List<MessageBoxShareContact> getRecentContacts(String accountId, int length, int type) throws RemoteException;

    void sendDynamicCardMessage(String accountId, String contactId, String picUrl, String title, String content, String targetUrl,
                                String bizType, int financeBuz, String extraContent) throws RemoteException;

    void sendImgMessage(String accountId, int ccCode, int subType, String url, int imageType, String existedUrl) throws RemoteException;

    void sendShareMessage(String accountId, String contentType, String webUrl, String appKey, String appIconUrl, String appTitle,
                          String content, int buz, String extInfo) throws RemoteException;

    void sendTextMessage(String accountId, String contentText, int uoc, String extContent) throws RemoteException;

    void updateContactDisplayName(String accountId, String displayName, int uoc) throws RemoteException;

    void updateOfficialAccount(String accountId, boolean isShow, boolean isBlock, MessageBoxCommomListener listener) throws RemoteException;

    void getGroupListByUserId(String bizType, MessageBoxGroupListener listener) throws RemoteException;

    void createTempConversation(long groupId, String requester, String accountId, String displayName, String bizType,
                                String extContent) throws RemoteException;

    void sendWangXinTextMessageToUser(String accountId, String content) throws RemoteException;

    void sendWangXinTemplateMessageToUser(String accountId, String content) throws RemoteException;

    void AddSystemMessage(String accountId, String displayName, String content) throws RemoteException;

    List<MsgBoxBaseMessage> getMessageByType(String accountId, String contactId, int type, List<String> types) throws RemoteException;

    /**
     * The state of emoticon package cid as the message box codes it (callers take 100 off); with a url the package is
     * installed from it and the listener hears the download.
     */
    int queryPackage(String cid, String url, DownloadPackageListener listener) throws RemoteException;
}
