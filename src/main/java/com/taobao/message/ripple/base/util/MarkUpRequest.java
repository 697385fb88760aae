/*
 * The makeup request sent by MarkUpReqBuilder; all of its behavior is inherited from
 * SyncOffsetPullRequest.
 */
package com.taobao.message.ripple.base.util;

import com.taobao.message.ripple.base.sync.rebase.network.v2.SyncOffsetPullRequest;

public class MarkUpRequest extends SyncOffsetPullRequest {

}
