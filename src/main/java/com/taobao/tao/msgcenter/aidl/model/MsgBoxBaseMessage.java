package com.taobao.tao.msgcenter.aidl.model;

/**
 * One message of the message box as IMessageBoxService.getMessageByType hands it out.
 */
public class MsgBoxBaseMessage {
}
