/*
 * Keeps per-identifier "new" flags for chat input items in the "alimp_input_config"
 * shared-preferences store. Keys are the identifier joined to the item's actionName or newTipUrl.
 * updateConfig copies the stored flags onto each item of a config, and the clear methods write
 * false so a tip stays hidden afterwards. Calling updateConfig after a clear therefore reads the
 * cleared value.
 */
package com.taobao.message.ui.biz.config;

import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.chatinput.ChatInputConfig;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.chatinput.view.IChatInputView;

import java.util.List;

public class ChatInputConfigUtil {
    public static final String INPUT_CONFIG_SP = "alimp_input_config";

    /**
     * Key is identifier plus actionName, e.g. "u1" and "photo" give "u1photo"; when nothing is
     * stored yet, the item's current showNewTip is the result.
     */
    public static boolean showItemNewTip(String identifier, ChatInputItemVO item) {
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP, identifier + item.actionName, item.showNewTip);
    }

    /**
     * Items without a newTipUrl never show the animated tip; otherwise the tip shows until
     * clearItemNewTipUrl stores false for that url key.
     */
    public static boolean showItemNewTipUrl(String identifier, ChatInputItemVO item) {
        if (TextUtils.isEmpty(item.newTipUrl)) {
            return false;
        }
        return SharedPreferencesUtil.getBooleanSharedPreference(INPUT_CONFIG_SP, identifier + item.newTipUrl, true);
    }

    public static void clearItemNew(String identifier, ChatInputItemVO item) {
        SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identifier + item.actionName, false);
    }

    /**
     * The in-memory flag is cleared even when there is no url to persist.
     */
    public static void clearItemNewTipUrl(String identifier, ChatInputItemVO item) {
        item.showNewTipGif = false;
        if(!TextUtils.isEmpty(item.newTipUrl)) {
            SharedPreferencesUtil.addBooleanSharedPreference(INPUT_CONFIG_SP, identifier + item.newTipUrl, false);
        }
    }

    public static void updateConfig(String identifier, ChatInputConfig config) {
        if (config == null) {
            return;
        }

        List<ChatInputItemVO> toolArray = config.getInputToolArray();
        ChatInputItemVO plus = null;
        boolean isLocalPlusHasNewTip = false;
        // Each item's two flags are overwritten from the store, and the loop records whether any
        // PANEL-position item still shows a tip.
        for (ChatInputItemVO item : toolArray) {
            if ("plus".equals(item.actionName)) {
                plus = item;
            }

            item.showNewTip = showItemNewTip(identifier, item);
            item.showNewTipGif = showItemNewTipUrl(identifier, item);
            if(item.position == IChatInputView.ChatInputPosition.PANEL && item.showNewTip) {
                isLocalPlusHasNewTip = true;
            }
        }

        // The "plus" item's own stored flag is replaced by that aggregate, so plus shows a tip
        // exactly when some panel item does; with no plus item the aggregate is dropped.
        if(plus != null) {
            plus.showNewTip = isLocalPlusHasNewTip;
        }
    }

}
