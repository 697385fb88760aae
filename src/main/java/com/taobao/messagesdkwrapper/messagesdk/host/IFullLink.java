/*
 * Host hook for committing FullLink data points, with one commit method each for message,
 * relation, conversation and login points, each taking its own point model.
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkConvPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkLoginPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgPoint;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;

/**
 * 全链路数据接口
 */
@Keep
public interface IFullLink {

    void commitFullLinkMsgData(FullLinkMsgPoint point);

    void commitFullLinkRelationData(FullLinkRelationPoint point);

    void commitFullLinkConvData(FullLinkConvPoint point);

    void commitFullLinkLoginData(FullLinkLoginPoint point);
}
