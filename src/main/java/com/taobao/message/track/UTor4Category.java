/*
 * Turns bubble events from the message center list into UT records. The record override switches
 * on the event name and calls UTWrapper's click, expose and next-page SPM methods, always with the
 * page "Page_MsgCenter" and no id. The two appendExtParams overloads build the extra parameters
 * from an item's view data or from a CategoryModel. Both resolve a conversation or folder id
 * through getConversationId. The host activity held by the base class is needed only for next-page
 * SPM burying.
 */
package com.taobao.message.track;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.message.category.menu.MsgMenuItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.ObjectUtil;
import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.List;

public class UTor4Category extends BaseUTor {

    /**
     * Every record from this class uses this page name with a null id, so UTWrapper resolves the
     * page name and the SPM B section through the plain "Page_MsgCenter" key.
     */
    public static final String UT_PAGE = "Page_MsgCenter";

    private static final String NAME_CONV_SHOW = "TBMSGConversation_Show";
    private static final String NAME_CONV_CLICK = "TBMSGConversation_Click";

    public UTor4Category(String name, Activity activity) {
        super(name, activity);
    }

    @Override
    protected void record(BubbleEvent<?> event) {
        // Event names that match no case are ignored. Each case checks the runtime type of
        // event.object before casting, and skips recording when the type does not match.
        switch (event.name) {
            case "event.message.category.item.expose":
                if (event.object instanceof ItemViewObject) {
                    ItemViewObject viewObject = (ItemViewObject) event.object;
                    String title = ObjectUtil.toString(viewObject.data.get("view.title"), "");
                    String name = NAME_CONV_SHOW;
                    // A title component is reported under its own event only when its title equals
                    // the specific string below. A non-title item gets a separate name when
                    // intArg0 is 0 and its time is at or before now minus 1209600000 ms (14 days).
                    // Every other item keeps NAME_CONV_SHOW.
                    if ("component.message.category.title".equals(viewObject.componentName)) {
                        if ("两周前的消息".equals(title)) {
                            name = "MsgHomePage_TwoWeeksAgoMsg_Show";
                        }
                    } else {
                        // older than two weeks
                        if (event.intArg0 == 0 && ((ItemViewObject) event.object).time <= System.currentTimeMillis() - 1209600000L) {
                            name = "MsgHomePage_LatestWeekMsg_Show";
                        }
                    }
                    // A fresh map is passed, so the item's parameters never leak into other
                    // events.
                    UTWrapper.recordExpose(UT_PAGE, name, null, appendExtParams(new HashMap<String, String>(), viewObject));
                }
                break;
            case "event.message.category.head.expose":
                if (event.object instanceof ItemViewObject
                        && ((ItemViewObject) event.object).dataObject instanceof CategoryModel) {
                    // The break sits inside the if. A head.expose event whose object is itself a
                    // CategoryModel therefore reaches the click case and is recorded as a click,
                    // together with a next-page SPM.
                    UTWrapper.recordExpose(UT_PAGE, NAME_CONV_SHOW, null, appendExtParams((CategoryModel) ((ItemViewObject) event.object).dataObject));
                    break;
                }
                // any other object falls through to the head click handling
            case "event.message.category.head.click":
                // After the click, the next page gets SPM C section "OfficialMsg".
                if (event.object instanceof CategoryModel) {
                    UTWrapper.recordClick(UT_PAGE, CT.Button, NAME_CONV_CLICK, null, appendExtParams((CategoryModel) event.object));
                    UTWrapper.record4NextPage(mActivity, UT_PAGE, null, "OfficialMsg", null);
                }
                break;
            case "event.message.category.item.click":
                if (event.object instanceof ItemViewObject) {
                    UTWrapper.recordClick(UT_PAGE, CT.Button, NAME_CONV_CLICK, null, appendExtParams(new HashMap<String, String>(), (ItemViewObject) event.object));
                }
                break;
            case "event.message.category.item.long":
                if (event.object instanceof ItemViewObject) {
                    UTWrapper.recordClick(UT_PAGE, CT.Button, "Conversation_SwiftToLeft", null, appendExtParams(new HashMap<String, String>(), (ItemViewObject) event.object));
                }
                break;
            case "event.message.head.popmenu":
                // Opening the menu is recorded as one click. When the event carries the item list,
                // each item is then recorded as one expose.
                UTWrapper.recordClick(UT_PAGE, CT.Button, "MsgHomePage_AddMore", null, null);
                if (event.object instanceof List) {
                    List<MsgMenuItem> menu = (List<MsgMenuItem>) event.object;
                    // Each item's name is chosen by matching its title first and its itemId "xhq"
                    // last. An item that matches nothing is reported as the generic
                    // "MsgHomePage_AddMore_Func".
                    for (MsgMenuItem item : menu) {
                        String name = "MsgHomePage_AddMore_Func";
                        if ("发起聊天".equals(item.title)) {
                            name = "MsgHomePage_AddMore_StartChat";
                        } else if ("添加淘友".equals(item.title)) {
                            name = "MsgHomePage_AddMore_AddFriends";
                        } else if ("扫一扫".equals(item.title)) {
                            name = "MsgHomePage_AddMore_Scan";
                        } else if ("xhq".equals(item.itemId)){
                            name = "MsgHomePage_AddMore_StartCreatgroup";
                        }
                        UTWrapper.recordExpose(UT_PAGE, name, null, null);
                    }
                }
                break;
            case "event.message.head.popmenu.click":
                // Uses the same mapping as the menu expose, but reads the tapped item's title from
                // strArg0 and its id from strArg1.
                String name = "MsgHomePage_AddMore_Func";
                if ("发起聊天".equals(event.strArg0)) {
                    name = "MsgHomePage_AddMore_StartChat";
                } else if ("添加淘友".equals(event.strArg0)) {
                    name = "MsgHomePage_AddMore_AddFriends";
                } else if ("扫一扫".equals(event.strArg0)) {
                    name = "MsgHomePage_AddMore_Scan";
                } else if ("xhq".equals(event.strArg1)){
                    name = "MsgHomePage_AddMore_StartCreatgroup";
                }
                UTWrapper.recordClick(UT_PAGE, CT.Button, name, null, null);
                // The next page gets SPM C "Head" and D "MoreFunctions", whichever menu entry was
                // chosen.
                UTWrapper.record4NextPage(mActivity, UT_PAGE, null, "Head", "MoreFunctions");
                break;
            case "event.message.head.mainicon.click":
                // intArg0 is the badge count on the contacts icon.
                int tipNumber = event.intArg0;
                HashMap<String, String> param = new HashMap<>();
                // tipType is "0" for counts of 0 or more and "1" for negative counts. For example,
                // -1 gives tipType "1" and tipNumber "-1", while 3 gives "0" and "3".
                param.put("tipType", tipNumber >= 0 ? "" + 0 : "" + 1);
                param.put("tipNumber", tipNumber + "");
                UTWrapper.recordClick(UT_PAGE, CT.Button, "ContactsList", null, param);
                UTWrapper.record4NextPage(mActivity, UT_PAGE, null, "Head", "Contact");
                break;
            case "event.message.head.mainicon.expose":
                // A switch body is one scope, so tipNumber and param declared in the click case
                // are reused here and must be assigned again.
                tipNumber = event.intArg0;
                param = new HashMap<>();
                param.put("tipType", tipNumber >= 0 ? "" + 0 : "" + 1);
                param.put("tipNumber", tipNumber + "");
                UTWrapper.recordExpose(UT_PAGE, "ContactsList", null, param);
                break;
            case "event.message.category.refresh":
                UTWrapper.recordClick(UT_PAGE, CT.Button, "MsgHomePage_Refresh", null, null);
                break;
            case "event.message.head.search.click":
                UTWrapper.recordClick(UT_PAGE, CT.Button, "AllMessagesSearch_Click", null, null);
                break;
            case "event.message.head.clean":
                UTWrapper.recordClick(UT_PAGE, CT.Button, "MsgHomePage_ClearMessages", null, null);
                break;
            case "event.message.category.dialog.click":
                // The tapped entry's label comes in strArg0. Labels with no match are reported as
                // the generic "Conversation_Func".
                String eventName = "Conversation_Func";
                if ("删除会话".equals(event.strArg0)) {
                    eventName = "Conversation_Delete";
                } else if ("标记已读".equals(event.strArg0)) {
                    eventName = "Conversation_MarkAsRead";
                } else if ("置顶会话".equals(event.strArg0)) {
                    eventName = "Conversation_KeepTop";
                } else if ("取消置顶".equals(event.strArg0)) {
                    eventName = "Conversation_CancelTop";
                }
                // Without an ItemViewObject nothing is recorded, even though the event name has
                // already been chosen.
                if (event.object instanceof ItemViewObject) {
                    UTWrapper.recordClick(UT_PAGE, CT.Button, eventName, null, appendExtParams(new HashMap<String, String>(), (ItemViewObject) event.object));
                }
                break;
            default:

                break;
        }
    }

    /**
     * Builds a new map holding at most two keys, bizType and conversationId.
     */
    HashMap<String, String> appendExtParams(CategoryModel object) {
        HashMap<String, String> param = new HashMap<>();
        String bizType = null;
        // Only four known source strings map to a numeric bizType code; any other value, or a
        // missing one, leaves bizType out of the map.
        String source = ObjectUtil.toString(object.data.get("bizType"), "");
        if ("tradeAndLogistics".equals(source)) {
            bizType = "20421";
        } else if ("notification".equals(source)) {
            bizType = "20422";
        } else if ("interaction".equals(source)) {
            bizType = "20423";
        } else if ("activity".equals(source)) {
            bizType = "20424";
        }
        if (bizType != null) {
            param.put("bizType", bizType);
        }
        // The conversation id is added only when the model's context is a ContentNode that
        // resolves to a non-null id.
        if (object.context instanceof ContentNode) {
            String conversationId = getConversationId((ContentNode) object.context);
            if (conversationId != null) {
                param.put("conversationId", conversationId);
            }
        }
        return param;
    }

    /**
     * Fills the caller's map in place and returns that same map. Every key except conversationId
     * is always written, with "" standing in for missing view data.
     */
    HashMap<String, String> appendExtParams(HashMap<String, String> param, ItemViewObject object) {
        param.put("bizType", ObjectUtil.toString(object.data.get("bizType"), ""));
        param.put("hasTrumpet", TextUtils.isEmpty(ObjectUtil.toString(object.data.get("view.notice"), ""))? "false" : "true");
        param.put("targetId", ObjectUtil.toString(object.data.get("ext.targetId"), ""));
        // ifMute is "true" when view.tipType converts to any value other than 0.
        param.put("ifMute", String.valueOf(ObjectUtil.toInt(object.data.get("view.tipType")) == 0? false : true));
        param.put("unreadNum", ObjectUtil.toString(object.data.get("view.tipNumber"), ""));
        // Attaches the message center's own SPM, with no id, C or D, so the event also carries the
        // page SPM in its parameters.
        param.put("spm", UTWrapper.getSpm(UT_PAGE, null, null, null));

        if (object.dataObject instanceof CategoryModel) {
            if (((CategoryModel) object.dataObject).context instanceof ContentNode) {
                String conversationId = getConversationId((ContentNode) ((CategoryModel) object.dataObject).context);
                if (conversationId != null) {
                    param.put("conversationId", conversationId);
                }
            }
        }
        return param;
    }

    /**
     * A Conversation gives its conversation code, or null when it has no code object. A Folder
     * gives its folder id. Any other node object gives null, and callers then leave conversationId
     * out.
     */
    private static String getConversationId(ContentNode node) {
        if (node.getObject() instanceof Conversation) {
            Conversation conversation = (Conversation) node.getObject();
            if (conversation.getConvCode() != null) {
                return conversation.getConvCode().getCode();
            }
        } else if (node.getObject() instanceof Folder) {
            return ((Folder) node.getObject()).getFolderId();
        }
        return null;
    }
}
