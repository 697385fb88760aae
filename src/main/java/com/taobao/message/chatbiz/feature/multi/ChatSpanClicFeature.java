package com.taobao.message.chatbiz.feature.multi;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.message.business.relation.taofriend.remote.TaoFriendServiceImpl;
import com.taobao.message.chatbiz.ChatConfigManager;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.extmodel.message.msgbody.ActivePart;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.manager.FriendFromShareControlImp;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.event.IMessageSpanClickService;
import com.taobao.message.ui.event.MessageSpanClickServiceImpl;
import com.taobao.message.ui.menuitem.MessageMenuItem;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.message.util.NotificationPermissionUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ExportExtension
public class ChatSpanClicFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.ChatSpanClicFeature";

    /**
     * Created lazily on the first span click and reused after that; it is only passed to
     * showMessageContextMenu.
     */
    private MessageSpanClickServiceImpl mIMessageSpanClickService;

    @Override
    public long delayInitTime() {
        return 300;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // A null or unnamed event returns false at once, so the base class never sees it.
        if(bubbleEvent == null || TextUtils.isEmpty(bubbleEvent.name)){
            return false;
        }

        // After the span click is handled, the event still falls through to super.handleEvent, so
        // the return value comes from the base class and not from this handling.
        if("MPMMIEventBubbleSpanClicked".equals(bubbleEvent.name)){
            handleMessageSpanClickEvent(bubbleEvent);
        }

        return super.handleEvent(bubbleEvent);
    }

    /**
     * 处理文本中的 span 点击
     */
    private void handleMessageSpanClickEvent(BubbleEvent<?> bubbleEvent){
        if(mIMessageSpanClickService == null){
            mIMessageSpanClickService = new MessageSpanClickServiceImpl();
        }
        // The event data must hold the message VO, an Integer span type and a payload under
        // "MPMMLText"; the int cast unboxes, so the span type key must be present.
        MessageVO messageVO = (MessageVO) bubbleEvent.data.get("MPMMLMessageVO");
        int spanType = (int) bubbleEvent.data.get("MPMMLTextType");
        String spanName = null;
        // The span type decides what the payload is: 4 is an ActivePart, 3 and 1 are url strings,
        // and any other value is span text that feeds the menu.
        if(spanType  == 4){
            //活动消息
            ActivePart activePart = (ActivePart) bubbleEvent.data.get("MPMMLText");
            onClickSpanFromActive(messageVO, activePart);
        }else if(spanType == 3){
            String url = (String) bubbleEvent.data.get("MPMMLText");
            onClickSpanFromTemplate(messageVO,url);
        }else if(spanType == 1){
            //链接
            String url = (String) bubbleEvent.data.get("MPMMLText");
            if(!url.startsWith("http://")
                    && !url.startsWith("https://")){
                //url可能不带http
                if(ChatConfigManager.getInstance().shouldAppendSchemaForUrl()){
                    url = "http://"+url;
                }
            }

            Nav.a(mContext).b(url);
        }else{
            // spanName is only assigned in this fallback branch.
            spanName = (String) bubbleEvent.data.get("MPMMLText");
            showMessageContextMenu(mIMessageSpanClickService,spanName,spanType);
        }

    }

    /**
     * 弹出 span 对应的菜单，并处理菜单项的点击事件
     */
    private void showMessageContextMenu(final IMessageSpanClickService iMessageSpanClickService, final String spanName,  int spanType){
        // A null list aborts with no dialog; an empty list is not filtered out here.
        final List<MessageMenuItem> menuNameList = iMessageSpanClickService.getSpanMenuList(spanName,spanType);
        if(menuNameList == null){
            return;
        }


        // The items are filled in the same order as menuNameList, so the dialog's which index maps
        // back to the same MessageMenuItem.
        TBSimpleListItem [] simpleListItems = new TBSimpleListItem[menuNameList.size()];
        for (int i=0;i<menuNameList.size();i++){
            simpleListItems[i] = new TBSimpleListItem(menuNameList.get(i).itemName, TBSimpleListItemType.NORMAL);
        }

        new TBMaterialDialog.Builder(mContext)
                .a(simpleListItems)
                .a(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem simpleListItem) {
                        // which indexes simpleListItems, and that index matches menuNameList
                        // because both were filled in order.
                        MessageMenuItem menuItem = menuNameList.get(which);
                        iMessageSpanClickService.onMenuItemSpanClick(menuItem,spanName);
                    }
                })
                .d();

    }

    /**
     * 消息体含有活动模板，需要找到消息里面的 item，作为处理结果
     */
    private void onClickSpanFromActive(MessageVO messageVO, final ActivePart item){
        // If either argument is null, the method returns silently.
        if(item == null || messageVO == null){
            return;
        }
        // originMessage is only used in the '#' branch, to read the conversation's entity type and
        // target.
        final Message originMessage = (Message) messageVO.originMessage;

        if(!TextUtils.isEmpty(item.url)){
            MessageLog.e("onClickSpanFromActive","item.url "+item.url);
        }
        //以#开头的url跳转到mpm内部处理
        if (item.url != null && item.url.startsWith("#")) {
            // Every '#' is removed before the check, so a url like "#addFriend" matches; other '#'
            // urls do nothing.
            if (item.url.replace("#","").contains("addFriend")) {
                // Only conversations whose entity type is "U" get the dialog; other entity types
                // ignore the click.
                if ("U".equals(originMessage.getConversationIdentifier().getEntityType())) {
                    showAddFriendDialog(originMessage);
                }
            }
        } else if (isWangXAction(item.url)) {
            IDynamicCardService dynamicCardService = DelayInitContainer.getInstance().get(IDynamicCardService.class, mIdentity, mDataSource);
            if (dynamicCardService != null) {
                dynamicCardService.callActions(mContext, Arrays.asList(item.url), mIdentity, null, null, new IDynamicCardService.IActionCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        // needShowToast and both toast methods test the same friend-request
                        // substring, so only that action produces feedback.
                        if (needShowToast(item.url)) {
                            showSuccessToast(item.url);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (needShowToast(item.url)) {
                            showErrorToast(item.url, errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data) {

                    }
                });
            }
        } else {
            //外部处理
            PageHandler pageHandler = new PageHelper(mContext);
            // The click is recorded under the part's utKey, falling back to "ClickTips" when utKey
            // is empty.
            if (!TextUtils.isEmpty(item.utKey)) {
                TBS.Page.ctrlClicked(CT.Button, item.utKey);
            } else {
                TBS.Page.ctrlClicked(CT.Button, "ClickTips");
            }

            //跳转通知设置页面
            if (!TextUtils.isEmpty(item.sys_action)){
                // sys_action takes precedence: when it is non-empty, the url is never opened, even
                // if the action is not "sys_push_open".
                if(item.sys_action.equals("sys_push_open")){
                    NotificationPermissionUtil.startNotifyPermission(mContext);
                }
            }else if(!TextUtils.isEmpty(item.url)){
                // Opened through PageHelper with "SystemMessagePresenter" as the second argument,
                // the same as onClickSpanFromTemplate.
                pageHandler.open(new PageInfo(Uri.parse(item.url), null), "SystemMessagePresenter");
            }
        }
    }

    /**
     * Queries the relation to the conversation target first. Only when nothing comes back (a null
     * result, null data or an empty list) does it load the target's profile and show the
     * add-friend dialog. Any existing relation ends the flow silently, and both callbacks ignore
     * errors and completion.
     */
    private void showAddFriendDialog(Message message) {
        final TaoFriendServiceImpl taoFriendService = new TaoFriendServiceImpl(mIdentity);
        final Target target = message.getConversationIdentifier().getTarget();
        taoFriendService.queryRelations(Arrays.asList(target), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Relation>>>() {
            @Override
            public void onData(Result<List<Relation>> data) {
                if (data == null || data.getData() == null || data.getData().size() == 0) {
                    TBS.Page.ctrlClicked(CT.Button, "AddFriendFromMessage");
                    ProfileParam profileParam = new ProfileParam(target);
                    // The profile service comes from GlobalContainer, keyed by mIdentity and
                    // mDataSource.
                    final ProfileService profileService = GlobalContainer.getInstance().get(ProfileService.class, mIdentity, mDataSource);
                    profileService.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                        @Override
                        public void onData(Result<List<Profile>> data) {

                            if (data != null && data.getData() != null && data.getData().size() > 0) {
                                // Only the first profile is used; an empty or missing result shows
                                // nothing.
                                final Profile profile = data.getData().get(0);
                                // The dialog is posted to UIHandler instead of being shown inside
                                // the data callback.
                                UIHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Concatenating with "" turns the userId ext value into a
                                        // string; a missing key yields the text "null".
                                        String targetId = "" +profile.getExtInfo().get("userId");
                                        FriendFromShareControlImp.instance().showAddTaoFriendDialog(targetId,profile.getDisplayName(), Login.getNick(),true);
                                    }
                                });

                            }

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object extInfo) {

                        }
                    });
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extInfo) {

            }
        });
    }

    /**
     * apiName is the action url; only friend-request actions show a toast, and an empty errorMsg
     * falls back to a fixed retry message.
     */
    private void showErrorToast(String apiName, int errorCode, final String errorMsg) {
        if (apiName.contains("mtop.com.taobao.relation.friendrequest")) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(errorMsg)) {
                        TBToast.a(Env.getApplication(), "再试一下哦").a();
                    } else {
                        TBToast.a(Env.getApplication(), errorMsg).a();
                    }
                }
            });

        }
    }

    /**
     * Shows a fixed request-sent message, and only for friend-request actions, posted through
     * UIHandler.
     */
    private void showSuccessToast(String apiName) {
        if (apiName.contains("mtop.com.taobao.relation.friendrequest")) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TBToast.a(Env.getApplication(), "好友请求已发送").a();
                }
            });

        }
    }

    /**
     * True only when apiName contains the friend-request API name; callers pass item.url, which is
     * non-empty here because isWangXAction rejected empty urls.
     */
    private boolean needShowToast(String apiName) {
        if (apiName.contains("mtop.com.taobao.relation.friendrequest")) {
            return true;
        }
        return false;
    }

    /**
     * A null link or VO returns at once; otherwise the click is always recorded as "ClickTips" and
     * the link is opened with no scheme check, unlike type-1 links.
     */
    private void onClickSpanFromTemplate(MessageVO messageVO, String link){
        if(link == null ||  messageVO == null){
            return;
        }

        PageHandler pageHandler = new PageHelper(mContext);
        //外部处理
        TBS.Page.ctrlClicked(CT.Button, "ClickTips");
        pageHandler.open(new PageInfo(Uri.parse(link), null), "SystemMessagePresenter");
    }

    private boolean isWangXAction(String action) {
        if (!TextUtils.isEmpty(action) && (action.startsWith("wangwang://") || action.startsWith("wangx://"))) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
