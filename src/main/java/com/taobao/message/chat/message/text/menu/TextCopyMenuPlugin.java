/*
 * Puts a copy entry in a message's long-press menu and, when that entry is tapped, writes the
 * message text to the system clipboard. `check` offers the entry only for message type 101, and
 * `onBind` gives it item id 0. `handleEvent` matches a click on id 0, takes the original `Message`
 * from the `MessageVO`, reads its text, or for type 102 the image URL, and then dispatches a
 * menuCopy bubble event.
 */
package com.taobao.message.chat.message.text.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportComponent(name= "component.message.menuitem.textcopy", register = true)
public class TextCopyMenuPlugin extends AbsMessageMenuPlugin{

    /**
     * The menu entry is offered only for message type 101; every other type returns false.
     */
    @Override
    public boolean check(Message message) {
        if(message.getMsgType()==101){
            return true;
        }
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // `intArg0` carries the clicked item's id, so only the id 0 set in `onBind` is handled
        // here; other clicks go to the base class.
        if("event.message.msgflow.menuitem.click".equals(event.name) && event.intArg0 == 0 ){
            MessageVO messageVo = (MessageVO)event.object;
            Message msg = (Message) messageVo.originMessage;
            String copyContent = "";
            if (msg.getMsgType() == 101) {
                TextMsgBody body = new TextMsgBody(msg.getOriginalData());
                copyContent = body.getText();
            } else if (msg.getMsgType() == 102) {
                NewImageMsgBody body = new NewImageMsgBody(msg.getOriginalData(), msg.getLocalExt());
                copyContent = body.getUrl();
            }
            // With nothing to copy, the event goes to the base class without touching the
            // clipboard and without dispatching menuCopy.
            if(TextUtils.isEmpty(copyContent)){
                return super.handleEvent(event);
            }
            // The clipboard service can come back null, and then the write is skipped. A
            // `SecurityException` from `setPrimaryClip` is only logged.
            ClipboardManager myClipboard= (ClipboardManager)Env.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            if(myClipboard!=null){
            	try {
					ClipData myClip=ClipData.newPlainText("复制", copyContent);
	            	  myClipboard.setPrimaryClip(myClip);
				} catch (SecurityException e) {
					MessageLog.e("AbsComponent", e.toString());
				}  
            }
            // menuCopy is dispatched whether or not the clipboard write succeeded, and the `true`
            // below marks the click as consumed.
            BubbleEvent bubbleEvent = new BubbleEvent<>("event.message.chat.menuCopy");
            dispatch(bubbleEvent);
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
    }



    @Override
    @NonNull
    public String getName() {
        return "component.message.menuitem.textcopy";
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        // Item id 0 is the value `handleEvent` checks in `intArg0` to recognise this entry's
        // click.
        messageMenuItem.itemId = 0;
        messageMenuItem.itemName = "复制";
        return messageMenuItem;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
