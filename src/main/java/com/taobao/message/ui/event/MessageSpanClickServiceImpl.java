/*
 * Builds the long-press menu for a phone-number or email span in chat text and then carries out
 * the item the user picks. getSpanMenuList tags each MessageMenuItem with an itemId, and
 * onMenuItemSpanClick switches on those same ids (11 SMS, 8 dial, 9 save contact, 7 copy, 10
 * email), so the two methods must stay in step. Activities are started from the application
 * context held by Env, which is why every launched intent adds FLAG_ACTIVITY_NEW_TASK. Copying
 * needs no activity and writes to the system clipboard.
 */
package com.taobao.message.ui.event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.menuitem.MessageMenuItem;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

/**
 * desc: message text span menu list service impl(电话、email长按弹窗处理默认执行类)
 */
public class MessageSpanClickServiceImpl implements IMessageSpanClickService {
    @Override
    public List<MessageMenuItem> getSpanMenuList(String spanText, int spanType) {
        // Stays null for any spanType other than 0 or 2, so callers get null rather than an empty
        // list for other span kinds.
        List<MessageMenuItem> spanMenuList = null;
        // 0: phone number span
        if (spanType == 0) {
            String sendSmsString = Env.getApplication().getResources().getString(R.string.mp_chat_phone_context_menu_send_sms);
            String dialString = Env.getApplication().getResources().getString(R.string.mp_chat_phone_context_menu_dial);
            String saveString = Env.getApplication().getResources().getString(R.string.mp_chat_phone_context_menu_save);
            // The span text is put into the copy label through the resource format string, so the
            // menu shows the actual number.
            String copyString = String.format(Env.getApplication().getResources().getString(R.string.mp_chat_phone_context_menu_copy), (Object) spanText);

            spanMenuList = new ArrayList<>();

            // The menu order is SMS, dial, save, copy, and the SMS item is created even when it is
            // not added.
            MessageMenuItem sendItem = new MessageMenuItem();
            sendItem.itemId = 11;
            sendItem.itemName = sendSmsString;

            // 11位手机号支持短信发送
            if (isMobilePhoneNum(spanText)) {
                // SMS is offered only for 11-character text that starts with "1": "12345678901"
                // gets the item, while "0211234567" shows only dial, save and copy.
                spanMenuList.add(sendItem);
            }

            MessageMenuItem diakItem = new MessageMenuItem();
            diakItem.itemId = 8;
            diakItem.itemName = dialString;
            spanMenuList.add(diakItem);

            MessageMenuItem saveItem = new MessageMenuItem();
            saveItem.itemId = 9;
            saveItem.itemName = saveString;
            spanMenuList.add(saveItem);

            MessageMenuItem copyItem = new MessageMenuItem();
            copyItem.itemId = 7;
            copyItem.itemName = copyString;
            spanMenuList.add(copyItem);

        } else if (spanType == 2) {
            // 2: email span
            String sendEmailString = Env.getApplication().getResources().getString(message.taobao.com.message_ui.R.string.mp_chat_email_context_menu_send);
            // The email strings come from the message_ui R class, while the phone strings above
            // come from biz_tb_logic's R.
            String copyString = String.format(Env.getApplication().getResources().getString(message.taobao.com.message_ui.R.string.mp_chat_email_context_menu_copy), (Object) spanText);

            // send email
            spanMenuList = new ArrayList<>();

            MessageMenuItem sendItem = new MessageMenuItem();
            sendItem.itemId = 10;
            sendItem.itemName = sendEmailString;
            spanMenuList.add(sendItem);

            MessageMenuItem copyItem = new MessageMenuItem();
            copyItem.itemId = 7;
            copyItem.itemName = copyString;
            spanMenuList.add(copyItem);
        }

        return spanMenuList;
    }

    @Override
    public void onMenuItemSpanClick(MessageMenuItem menuItem, String spanText) {
        // menuItem must not be null; an itemId not produced by getSpanMenuList falls to default
        // and does nothing.
        switch (menuItem.itemId) {
            // send sms
            case 11:
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the raw span
                // text.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + spanText));
                smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Env.getApplication().startActivity(smsIntent);
                break;
            // dial
            case 8:
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer with the number; the user still has to
                // place the call.
                intent.setData(Uri.parse("tel:" + spanText));
                Env.getApplication().startActivity(intent);
                break;
            // save to address book
            case 9:
                Intent addBookIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                addBookIntent.setType("vnd.android.cursor.item/person");
                addBookIntent.setType("vnd.android.cursor.item/contact");
                addBookIntent.setType("vnd.android.cursor.item/raw_contact");

                // The "phone" extra is the key the contacts insert screen reads to prefill the
                // number field.
                addBookIntent.putExtra("phone", spanText);

                addBookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Env.getApplication().startActivity(addBookIntent);
                break;
            // copy
            case 7:
                ClipboardManager clipboardManager = (ClipboardManager) Env.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService can return null, and then the copy is skipped without any
                // message.
                if (clipboardManager != null) {
                    ClipData clipData = ClipData.newPlainText(Env.getApplication().getResources().getString(message.taobao.com.message_ui.R.string.mp_chat_msg_text_copy_label), spanText);
                    clipboardManager.setPrimaryClip(clipData);
                }
                break;
            // send email
            case 10:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + spanText));
                // The chooser makes the user pick a mail app. If it comes back null, only an error
                // is logged and no activity starts.
                Intent data = Intent.createChooser(emailIntent, Env.getApplication().getResources().getString(message.taobao.com.message_ui.R.string.mp_chat_email_send_chooser));
                if (null != data) {
                    data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Env.getApplication().startActivity(data);
                } else {
                    MessageLog.e("MessageSpanClickServiceImpl", "intent is null");
                }
                break;
            default:
                break;
        }
    }

    /**
     * is mobilephone number
     */
    private boolean isMobilePhoneNum(String spanText) {
        // 11位手机号支持短信发送
        return ((spanText.startsWith("1")) && (spanText.length() == 11));
    }
}
