/*
 * A message body carrying one string of file metadata, stored and returned unchanged.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

/**
 * Description : 文件消息体
 */

public class FileMsgBody extends BaseMsgBody {
    private String fileMeta;

    public String getFileMeta() {
        return fileMeta;
    }

    public void setFileMeta(String fileMeta) {
        this.fileMeta = fileMeta;
    }
}
