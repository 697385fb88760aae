/*
 * Builds context-menu entries for tapped phone-number and email spans and carries out the chosen
 * entry with Android intents. The two public methods are linked by item ids: 11 sends an SMS, 8
 * dials, 9 saves to contacts, 10 sends an email and 7 copies the text. Each intent is started from
 * the application context, which is why each one carries `FLAG_ACTIVITY_NEW_TASK`.
 */
package com.taobao.message.chat.message.text.spanclick;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: impl for message span menu click
 */
public class MessageSpanClickServiceImpl implements IMessageSpanClickService{

    /**
     * A text counts as a mobile number only when it is exactly 11 characters long and starts with
     * "1"; any 10-character text fails.
     */
    private boolean isMobilePhoneNum(String text) {
        return text.startsWith("1") && text.length() == 11;
    }

    @Override
    public List<MessageMenuItem> getSpanMenuList(String clickContent, int textType) {

        List<MessageMenuItem> menuNameList = null;
        // Type 0 is a phone number. Its menu is SMS, dial, save, copy in that order, so it has 3
        // entries, or 4 when the number passes `isMobilePhoneNum`.
        if (textType == 0) {
            menuNameList = new ArrayList<>();
            String sendSmsText = Env.getApplication().getResources().getString(R.string.mp_chat_phone_context_menu_send_sms);
            String dialText = Env.getApplication().getResources().getString(R.string.mp_chat_phone_context_menu_dial);
            String saveText = Env.getApplication().getResources().getString(R.string.mp_chat_phone_context_menu_save);
            // The copy label is a format resource filled with the tapped text, so the entry shows
            // the number itself.
            String copyText = String.format(Env.getApplication().getResources().getString(R.string.mp_chat_phone_context_menu_copy), clickContent);

            MessageMenuItem menuItem_2 = new MessageMenuItem();
            menuItem_2.itemId = 11;
            menuItem_2.itemName = sendSmsText;
            if (isMobilePhoneNum(clickContent)) {
                menuNameList.add(menuItem_2);
            }

            MessageMenuItem menuItem_3 = new MessageMenuItem();
            menuItem_3.itemId = 8;
            menuItem_3.itemName = dialText;
            menuNameList.add(menuItem_3);

            MessageMenuItem menuItem_4 = new MessageMenuItem();
            menuItem_4.itemId = 9;
            menuItem_4.itemName = saveText;
            menuNameList.add(menuItem_4);

            MessageMenuItem menuItem_5 = new MessageMenuItem();
            menuItem_5.itemId = 7;
            menuItem_5.itemName = copyText;
            menuNameList.add(menuItem_5);

        } else if (textType == 2) {
            // Type 2 is an email address, with two entries: send, then copy.
            String sendText = Env.getApplication().getResources().getString(R.string.mp_chat_email_context_menu_send);
            String copyText = String.format(Env.getApplication().getResources().getString(R.string.mp_chat_email_context_menu_copy), clickContent);
            menuNameList = new ArrayList<>();
            MessageMenuItem menuItem_1 = new MessageMenuItem();
            menuItem_1.itemId = 10;
            menuItem_1.itemName = sendText;
            menuNameList.add(menuItem_1);

            MessageMenuItem menuItem_2 = new MessageMenuItem();
            menuItem_2.itemId = 7;
            menuItem_2.itemName = copyText;
            menuNameList.add(menuItem_2);

        }
        // Null for any other text type, which the caller reads as "no menu".
        return menuNameList;
    }

    @Override
    public void onMenuItemSpanClick(MessageMenuItem menuItem, String clickContent) {

        // Ids not listed below do nothing.
        int menuId = menuItem.itemId;
            if (menuId == 11) {
            goToSMSActivity(clickContent);
        } else if (menuId == 8) {
            goToDialActivity(clickContent);
        } else if (menuId == 9) {
            intoPhoneBook(clickContent);
        } else if (menuId == 10) {
            sendEamil(clickContent);
        } else if (menuId == 7) {
            clipboardChat(clickContent);
        }
    }

    private void goToSMSActivity(String clicktext) {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + clicktext));
        // Starting an activity from a non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Env.getApplication().startActivity(intent);
    }

    private void goToDialActivity(String clicktext) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + clicktext));
        Env.getApplication().startActivity(intent);
    }

    private void intoPhoneBook(String clicktext) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // Each `setType` call replaces the type set before it, so the intent goes out with the
        // raw_contact item type. The number travels in the PHONE insert extra.
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, clicktext);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Env.getApplication().startActivity(intent);
    }

    private void sendEamil(String clickcontent) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + clickcontent));
        // The send intent is wrapped in a chooser titled from resources; if the chooser is null,
        // only an error is logged.
        Intent chooser = Intent.createChooser(intent, Env.getApplication().getResources().getString(R.string.mp_chat_email_send_chooser));
        if (chooser != null) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Env.getApplication().startActivity(chooser);
        } else {
            MessageLog.e("MessageSpanClickServiceImpl", "intent is null");
        }
    }

    private void clipboardChat(String chatContent) {
        ClipboardManager clipboardManager = (ClipboardManager) Env.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service the copy is skipped silently. The clip label comes from a
        // string resource.
        if(clipboardManager!=null){
            ClipData clipData = ClipData.newPlainText(
                    Env.getApplication().getResources().getString(R.string.mp_chat_msg_text_copy_label),
                    chatContent);
            clipboardManager.setPrimaryClip(clipData);
        }

    }
}
