package com.taobao.message.business.mtop;

import com.taobao.message.business.mtop.getDaifuContactList.MtopTaobaoAmpImDaifuContact;

import java.util.List;

/**
 * The contacts for paying on another's behalf, and whether recent conversations may be added.
 */
public interface GetDaifuContactListener {

    void onSuccess(List<MtopTaobaoAmpImDaifuContact> contacts, boolean needLocal);

    void onError(int code, String msg);
}
