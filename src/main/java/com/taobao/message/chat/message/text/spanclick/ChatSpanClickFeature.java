/*
 * Handles clicks on highlighted spans in chat text. `handleEvent` catches
 * "MPMMIEventBubbleSpanClicked" and routes it by the text type stored in the event data: type 4 is
 * an `ActivePart`, type 3 is a template link, type 1 is a URL, and every other type opens a
 * context menu built by `MessageSpanClickServiceImpl`. The page handler is fetched once at mount
 * and shared by every link-opening path; when it is null, links are not opened. The span service
 * is created on the first click and then reused. Every event, handled or not, is still passed on
 * to the base class.
 */
package com.taobao.message.chat.message.text.spanclick;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.composeinput.dynamic.ChatConfigManager;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.message.util.NotificationPermissionUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

import java.util.List;

/**
 * Desc: feature for chat text span click
 */
@ExportExtension
public class ChatSpanClickFeature extends ChatBizFeature {
    private static final String TAG = "ChatSpanClickFeature";

    public static final String NAME = "extension.message.chat.ChatSpanClickFeature";
    /**
     * Created lazily on the first span click and reused for later clicks.
     */
    private MessageSpanClickServiceImpl mIMessageSpanClickService;
    private PageHandler pageHandler;


    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Events without a name are rejected here and never reach the base class.
        if (event == null || TextUtils.isEmpty(event.name)) {
            return false;
        }
        if ("MPMMIEventBubbleSpanClicked".equals(event.name)) {
            handleMessageSpanClickEvent(event);
        }

        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup fragment) {
        super.componentWillMount(fragment);
        // Looked up once from the global container. It may be null, and each open path checks for
        // that.
        pageHandler = GlobalContainer.getInstance().get(PageHandler.class);

    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @Override public
    @NonNull String getName() {
        return NAME;
    }

    private void handleMessageSpanClickEvent(BubbleEvent<?> event) {
        if(mIMessageSpanClickService==null){
            mIMessageSpanClickService = new MessageSpanClickServiceImpl();
        }
        // The event must carry a boxed integer under "MPMMLTextType"; the cast unboxes it, and its
        // value picks the branch below.
        int textType = (int) event.data.get("MPMMLTextType");

        if (textType == 4) {
            onClickSpanFromActive((MessageVO) event.data.get("MPMMLMessageVO"), (ActivePart) event.data.get("MPMMLText"));
        } else if (textType == 3) {
            onClickSpanFromTemplate((MessageVO) event.data.get("MPMMLMessageVO"), (String) event.data.get("MPMMLText"));
        } else if(textType == 1){
            String item = (String) event.data.get("MPMMLText");
            if(!item.startsWith("http://")&&!item.startsWith("https://")){
                if(ChatConfigManager.getInstance().shouldAppendSchemaForUrl()){
                    item = "http://"+item;
                }
            }
            if(pageHandler != null){
                Uri uri = Uri.parse(item);
                PageInfo pageInfo = new PageInfo(uri, null);
                pageHandler.open(pageInfo, null);
            }

        }else {
            // Types not matched above, such as phone (0) or email (2), show a context menu; for
            // types the service has no menu for, nothing is shown.
            String clickContent = (String) event.data.get("MPMMLText");
            showMessageContextMenu(mIMessageSpanClickService, clickContent, textType);
        }
    }

    private void onClickSpanFromActive(MessageVO messageVO,  ActivePart item){
        // A null part or message drops the click before anything is tracked.
        if (item == null) {
            return;
        }
        if (messageVO == null){
            return;
        }
        if(!TextUtils.isEmpty(item.url)){
            MessageLog.e("onClickSpanFromActive", "item.url "+item.url);
        }
        // 埋点

        if(!TextUtils.isEmpty(item.utKey)){
            // The part's `utKey` becomes the tracked control name, and "ClickTips" is used when it
            // is empty.
            TBS.Page.ctrlClicked(CT.Button, item.utKey);
        }else{
            TBS.Page.ctrlClicked(CT.Button, "ClickTips");
        }


        // A non-empty `sys_action` takes precedence and no page is opened. Only "sys_push_open"
        // does anything, starting the notification-permission flow with the component context.
        if(!TextUtils.isEmpty(item.sys_action)){
            if(item.sys_action.equals("sys_push_open")){
                    NotificationPermissionUtil.startNotifyPermission(mContext);
            }
        }else {
            if(pageHandler != null){
                // For "openapi" parts the target comes from `actionValue`, otherwise from `url`.
                // When both are empty, or the page handler is null, nothing opens.
                if("openapi".equals(item.actionType)){
                    Uri uri = Uri.parse(item.actionValue);
                    PageInfo pageInfo = new PageInfo(uri, null);
                    pageHandler.open(pageInfo, "SystemMessagePresenter");
                }else if(!TextUtils.isEmpty(item.url)){
                    Uri uri = Uri.parse(item.url);
                    PageInfo pageInfo = new PageInfo(uri, null);
                    pageHandler.open(pageInfo, "SystemMessagePresenter");
                }
            }
        }

    }


    private void onClickSpanFromTemplate(MessageVO messageVO, String item){
        if(item==null) return;
        if (messageVO == null){
            return;
        }
        // Template clicks are always tracked under "ClickTips", then the item string is opened as
        // a URI.
        TBS.Page.ctrlClicked(CT.Button, "ClickTips");
        if(pageHandler != null){
            Uri uri = Uri.parse(item);
            PageInfo pageInfo = new PageInfo(uri, null);
            pageHandler.open(pageInfo, "SystemMessagePresenter");
        }

    }

    private void showMessageContextMenu(final IMessageSpanClickService messageSpanClickService, final String clickContent, final int textType) {

        // The service returns null for any text type other than 0 and 2, and then no menu is
        // shown.
        final List<MessageMenuItem> menuNameList = messageSpanClickService.getSpanMenuList(clickContent, textType);
        if (menuNameList == null) {
            return;
        }
        // List items are built in the same order as `menuNameList`, so the `which` index in the
        // callback maps back to the matching `MessageMenuItem`.
        TBSimpleListItem[] simpleListItems = new TBSimpleListItem[menuNameList.size()];
        for (int i = 0; i < menuNameList.size(); i++) {
            simpleListItems[i] = new TBSimpleListItem(menuNameList.get(i).itemName, TBSimpleListItemType.NORMAL);
        }


        // When the window has no focus the menu is skipped silently. Exceptions while building or
        // showing the dialog are logged.
        if (mContext.hasWindowFocus()) {
            try {
                TBMaterialDialog.Builder dialogBuilder = new TBMaterialDialog.Builder(mContext);
                dialogBuilder.a(simpleListItems);
                dialogBuilder.a(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem item) {
                        final MessageMenuItem menuItem = menuNameList.get(which);
                        messageSpanClickService.onMenuItemSpanClick(menuItem, clickContent);
                    }
                });
                dialogBuilder.d();
            } catch (Exception e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }

        }
    }

}
