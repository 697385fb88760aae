package com.taobao.tao.contacts.response;

import com.taobao.tao.contacts.share.ShareInfoMember;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of a share list: the shares, the cursor of the next page and whether there is one, the banner (adUrl, adPicUrl) and the source of the messages.
 */
public class ComTaobaoMclContactsReadmessagesResponseData implements IMTOPDataObject {
    private ShareInfoMember[] messageList;
    private String cursorStr;
    private boolean hasMore;
    private String adUrl;
    private String adPicUrl;
    private String msgSourceId;

    public ShareInfoMember[] getMessageList() {
        return messageList;
    }

    public void setMessageList(ShareInfoMember[] messageList) {
        this.messageList = messageList;
    }

    public String getCursorStr() {
        return cursorStr;
    }

    public void setCursorStr(String cursorStr) {
        this.cursorStr = cursorStr;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public String getMsgSourceId() {
        return msgSourceId;
    }

    public void setMsgSourceId(String msgSourceId) {
        this.msgSourceId = msgSourceId;
    }
}
