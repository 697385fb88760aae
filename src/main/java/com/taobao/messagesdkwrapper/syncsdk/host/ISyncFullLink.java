/*
 * Host hook to which the sync layer hands FullLinkRelationPoint data for committing.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;

@Keep
public interface ISyncFullLink {


	void commitFullLinkCommonData(FullLinkRelationPoint point);
}
