/*
 * Holds string keys for three force-rebase flags (IM conversation, imba conversation, IM message)
 * and one remote conversation ext key, updateBizType.
 */
package com.taobao.message.ripple.base.constants;

public class RippleAdapterConstans {

    public static final String SP_KEY_HAS_FORCE_REBASE_IM_CONV="im_conv_has_force_rebase";
    public static final String SP_KEY_HAS_FORCE_REBASE_IMBA_CONV="imba_conv_has_force_rebase";
    public static final String SP_KEY_HAS_FORCE_REBASE_IM_MSG="im_message_has_force_rebase";

    public static final String REMOTE_CONVERSATION_EXT_BIZTYPE_KEY="updateBizType";
}
