/*
 * Offers and carries out saving a chat image as a custom expression from a message's long-press
 * menu. check shows the entry only for message type 102 that was sent successfully and whose image
 * body has a network URL, and onBind supplies the label. A matching click reaches handleEvent,
 * which rebuilds the image body and looks up the expression service with the identifier and data
 * source stored at mount. It then saves an ExpressionBo built from the image, and every outcome
 * reaches the user through toast.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * The add-to-expressions entry of a message's long-press menu: offered on a sent image with a
 * network URL, it saves the image as a custom expression.
 */
@ExportComponent(name = "component.message.menuitem.addexpression", register = true)
public class AddExpressionMenuPlugin extends AbsMessageMenuPlugin {

    /**
     * Set in componentWillMount from the runtime context; handleEvent uses both to look up the
     * expression service, so a click before mounting would look it up with null keys.
     */
    private String mIdentify;
    private String mDataSource;

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.addexpression";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public boolean check(MessageVO vo) {
        Message message = (Message) vo.originMessage;
        // The image body is parsed from the message's original data and local extension only to
        // read its URL; isNetworkUrl accepts only http or https addresses, so an image with a
        // local path keeps the entry off the menu.
        return message.getMsgType() == 102 && vo.getSendStatus() == MessageVO.SEND_STATUS_SUCCESS
                && URLUtil.isNetworkUrl(new NewImageMsgBody(message.getOriginalData(), message.getLocalExt()).getUrl());
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        return new MessageMenuItem(MessageMenuItem.MENU_ADD_EXEPRESSION, "添加到表情", 0);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only a menu click whose intArg0 carries this plugin's item id is handled here; any other
        // event goes to the base class.
        if ("event.message.msgflow.menuitem.click".equals(event.name) && event.intArg0 == MessageMenuItem.MENU_ADD_EXEPRESSION) {
            Message message = (Message) ((MessageVO) event.object).originMessage;
            NewImageMsgBody body = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
            IExpressionService expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, mIdentify, mDataSource);
            // The URL test is repeated at click time and widened: a missing service or a zero
            // width or height also fails, since the size is copied into the expression below; each
            // failure still returns true so the click counts as handled.
            if (expressionService == null || body.getWidth() == 0 || body.getHeight() == 0 || !URLUtil.isNetworkUrl(body.getUrl())) {
                toast("添加失败");
                return true;
            }
            ExpressionBo expressionBo = new ExpressionBo();
            // An empty or null suffix falls back to "jpg": suffix "png" is kept as is, suffix ""
            // becomes "jpg".
            expressionBo.mineType = TextUtils.isEmpty(body.getSuffix()) ? "jpg" : body.getSuffix();
            expressionBo.height = body.getHeight();
            expressionBo.width = body.getWidth();
            expressionBo.pid = 1L;
            expressionBo.value = "";
            expressionBo.iconUrl = body.getUrl();
            expressionBo.description = "";
            expressionBo.type = 0;
            // The save runs through the service with the application context; its outcome only
            // shows a toast, and handleEvent returns true at once without waiting for it.
            expressionService.saveCustomExpressions(Env.getApplication(), expressionBo, new IExpressionService.ISaveCallback() {
                @Override
                public void onSuccess() {
                    toast("添加成功");
                }

                @Override
                public void onError() {
                    toast("添加失败");
                }
            });
            return true;
        }
        return super.handleEvent(event);
    }

    /**
     * Hands the Toast to UIHandler.post instead of showing it directly, so the click path and both
     * save callbacks reach the UI the same way, always with the application context.
     */
    private static void toast(final String text) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Env.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        // Read after the base mount has run, so the runtime context is in place; the data source
        // type is derived from the runtime params.
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }
}
