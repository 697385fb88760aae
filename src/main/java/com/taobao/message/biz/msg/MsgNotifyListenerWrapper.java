/*
 * Implements every IMsgNotifyListener callback as a no-op, so a subclass, such as the anonymous
 * listener in BcMessageNotifyHelper, overrides only the notifications it handles and ignores the
 * rest.
 */
package com.taobao.message.biz.msg;

import android.support.v4.util.LongSparseArray;

import com.taobao.message.biz.notify.msg.IMsgNotifyListener;

import java.util.List;

public class MsgNotifyListenerWrapper implements IMsgNotifyListener {

  @Override
  public void onInputStatusUpdate(int inputStatus, String targetId) {
    //don't  need deal
  }

  @Override
  public void onFilter(long msgId, String senderId) {

  }


  @Override
  public void onSecurityAlert(long msgId, String senderId, List<String> tipsInfo, int securityAlertType) {

  }

  @Override
  public void onMsgRead(LongSparseArray<Integer> badges, String cvsCode) {

  }

  @Override
  public void onNeedAuthCheck(long msgId, String senderId, String certStatus) {

  }
}
