/*
 * Live-share parameters that add no members to AbstractShareParam.
 */
package com.taobao.message.extmodel.message.param;

public class ShareLiveParam extends AbstractShareParam{

}
