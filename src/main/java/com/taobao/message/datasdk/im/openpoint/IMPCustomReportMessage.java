package com.taobao.message.datasdk.im.openpoint;

import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * A channel's own handling of reported messages; returns whether it took them.
 */
public interface IMPCustomReportMessage {

    boolean beforeReport(List<Message> messages, DataCallback<List<Message>> callback);
}
