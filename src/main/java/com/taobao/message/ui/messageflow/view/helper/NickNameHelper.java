/*
 * Decides whether a message row should show its sender's nickname, by walking back from the row to
 * the nearest earlier left-side bubble and comparing sender names.
 */
package com.taobao.message.ui.messageflow.view.helper;

import android.text.TextUtils;

import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.List;

/**
 * 姓名展示辅助类
 * 如果消息非来自于第一个消息，且与上一条左侧消息为非同一人时，需要显示昵称
 */

public class NickNameHelper {

    public boolean needNickName(List<MessageVO> messageList, MessageVO messageVO, int position) {
        if (messageList == null || messageList.size() < 2 || messageVO == null)
            return false;//size小于2不显示
        if (position == 0) {
            return false;//第一个不显示
        }
        if (messageVO.headType == 2) {
            return false;//过滤右侧气泡不显示
        }
        //寻找上一条左侧气泡
        int preindex = position - 1;
        while (preindex >= 0) {
            MessageVO preMessageVO = messageList.get(preindex);
            if (preMessageVO.headType == 1) {
                // Right and centre rows in between are skipped; e.g. left A, right, left B at
                // positions 0 to 2 gives true for B.
                return !TextUtils.equals(preMessageVO.senderName, messageVO.senderName);
            }
            preindex--;
        }
        return false;
    }

}
