/*
 * Declares per-SDK on/off flags, a login state adapter and the current user's id and nick for
 * setting up messaging SDKs.
 */
package com.taobao.message.init.external;

import com.taobao.message.account.ILoginStateAdapter;

public interface ISDKInitProvider {
  boolean isInitBcSdk();

  boolean isInitImbaSdk();

  boolean isInitCCSdk();

  boolean isInitUISdk();

  boolean isInitDTalkSdk();

  ILoginStateAdapter getILoginStateAdapter();

  long getUserId();

  String getUserNick();
}
