/*
 * Holds a single canShare flag. It defaults to false, so a payload that never sets it reads as
 * unable to share.
 */
package com.taobao.tao.contacts.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 用户能否分享
 */
public class ComTaobaoSharePasswordJudgeUserSecurityResponseData implements IMTOPDataObject {

    private boolean canShare;

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }
}
