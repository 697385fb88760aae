/*
 * Filters a list of conversations behind a remote config switch, keeping only those of one
 * identifier type whose conversation code passes a check. When there is no config provider, the
 * switch is off, or the list is null or empty, the input is returned as it is; otherwise a new
 * list is built.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationGetFilterOpenPointProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultConversationGetFilterOpenPointProvider implements ConversationGetFilterOpenPointProvider {

    /**
     * Key read from the "mpm_data_switch" config group; filtering is on when the key is absent.
     */
    public static final String ENABLE_CONVERSATION_GET_FILTER_CONFIG = "enable_conversation_get_filter_config";

    private String mIdentityType;

    public DefaultConversationGetFilterOpenPointProvider(String identityType) {
        mIdentityType = identityType;
    }

    @Override
    public List<Conversation> filter(List<Conversation> source) {
        // The switch is read on every call, so a config change takes effect without recreating the
        // provider.
        ConfigurableInfoProvider provider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if (provider == null) {
            return source;
        }
        boolean enableConversationGetFilter = provider
                .getConfig("mpm_data_switch", ENABLE_CONVERSATION_GET_FILTER_CONFIG,
                        true);
        if (!enableConversationGetFilter) {
            return source;
        }
        if (CollectionUtil.isEmpty(source)) {
            return source;
        }
        List<Conversation> rs = new ArrayList<>();
        for (Conversation conversation : source) {
            // Conversations of any other identifier type are dropped regardless of their code.
            if (!TextUtils.equals(conversation.getIdentifierType(), mIdentityType)) {
                continue;
            }
            if (isConvValid(conversation)) {
                rs.add(conversation);
            }
        }
        return rs;
    }

    /**
     * A conversation whose code starts with "0_U" and has six parts is valid only
     * when its third part does not sort after its fourth; all others are valid.
     */
    protected boolean isConvValid(Conversation conversation) {
        try {
            ConversationCode conversationCode = conversation.getConvCode();
            if (conversationCode == null) {
                return true;
            }
            String code = conversationCode.getCode();
            if (TextUtils.isEmpty(code)) {
                return true;
            }
            if (!code.startsWith("0_U")) {
                return true;
            }
            // split drops trailing empty parts, so a code such as "0_U_a_b_c_" yields five parts
            // and counts as valid. With "0_U_a_b_c_d", "a" does not sort after "b", so it is
            // valid; "0_U_b_a_c_d" is not. The comparison is by string, so "10" sorts before "9".
            String[] codes = code.split("_");
            if (codes.length != 6) {
                return true;
            }
            if (codes[2].compareTo(codes[3]) <= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }
}
