/*
 * State for the association input feature, carrying the suggestion view object alongside the
 * keywords, plus two status strings for success and failure.
 */
package com.taobao.message.uibiz.chat.associateinput;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;

public class MPAssociationInputState extends BaseState {
    public static final String STATE_SUCCESS = "success";
    public static final String STATE_FAIL = "fail";

    public MPAssociationInputVO mpAssociationInputVO;
    public String keywords;
}
