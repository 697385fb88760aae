/*
 * Keeps a per-account on/off switch for association input in the app's default SharedPreferences,
 * and sends a tapped suggestion as a text message. The key is the account's long nick plus a fixed
 * suffix. A missing key reads as on, so hasClose stays false until closeAssociationInput has run.
 * While Env.getApplication() is null, the open and close methods do nothing and hasClose reports
 * open.
 */
package com.taobao.message.chatbiz.associationinput;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.message.account.IAccount;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;

import java.util.Arrays;

public class BcAssociationInputHelper {
    private static final String SETTING_KEY = "_AssociatingInputSwitch";

    private BcAssociationInputHelper() {
    }

    /**
     * Lazily created through the holder class, whose initialisation the JVM runs once, so one
     * instance is shared.
     */
    public static BcAssociationInputHelper getInstance() {
        return BcAssociationInputManagerHolder.instance;
    }

    public void closeAssociationInput(IAccount account) {
        if (Env.getApplication() == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        String key = account.getLongNick() + SETTING_KEY;
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a following hasClose already sees the new value.
        sharedPreferences.edit().putBoolean(key, false).apply();
    }

    public void openAssociationInput(IAccount account) {
        if (Env.getApplication() == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        String key = account.getLongNick() + SETTING_KEY;
        sharedPreferences.edit().putBoolean(key, true).apply();
    }

    public boolean hasClose(IAccount account) {
        if (Env.getApplication() == null) {
            return false;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        return !sharedPreferences.getBoolean(account.getLongNick() + SETTING_KEY, true);
    }

    public void associationInputItemClick(String identifier, String targetId, Target target, int bizType, int type, String ext, int position, MPAssociationInputVO vo) {
        // position must be a valid index into vo.questions; that question's content becomes the
        // text of a message in the conversation built from target, bizType, type and ext.
        Message clickMessage = MessageBuilder.createTextMessage(new TextParam(vo.questions.get(position).getContent()), ConversationIdentifier.obtain(target, bizType, type, ext));
        MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, targetId).getMessageService();
        // If there is no message service for this identifier and target, the click sends nothing.
        if (messageService != null) {
            messageService.sendMessage(Arrays.asList(clickMessage), null, null);
        }
    }

    private static class BcAssociationInputManagerHolder {
        static BcAssociationInputHelper instance = new BcAssociationInputHelper();
    }
}
