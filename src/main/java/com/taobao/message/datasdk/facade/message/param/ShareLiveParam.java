/*
 * Share parameter type that adds no members to AbstractShareParam.
 */
package com.taobao.message.datasdk.facade.message.param;

public class ShareLiveParam extends AbstractShareParam {
}
