/*
 * Bridges calls from a Weex page's script into native messaging actions: posting a NotifyEvent to
 * the hosting container, handing text to TBToast, offering a list of choices in a
 * TBMaterialDialog, and deleting or forwarding a message found by its code. Answers go back to the
 * script through a JSCallback as a map whose "result" is "ok" or "false". Delete and forward route
 * the same way: the numeric bizType is mapped through CvsBizTypeMapper to a data source type, and
 * "im_cc" is used when the mapper returns null.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.utils.ObjectUtil;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.message.util.MsgCenterUtils;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXInteractBaseModule extends WXModule {

    @JSMethod
    public void sendNotifyEvent(Map<String, Object> map) {
        // The event name is required, so a missing or non-string "name" returns without posting
        // anything.
        Object mapNameTmp = map.get("name");
        if (mapNameTmp == null || !(mapNameTmp instanceof String)) {
            return;
        }
        NotifyEvent baseEvent = new NotifyEvent((String)mapNameTmp);
        // The "data" payload may be a map, which is used as is, or JSON object text, which
        // fastjson parses and unwraps to its backing map; any other type leaves the event without
        // data, but the event is still posted.
        Object xmapData = map.get("data");
        if (xmapData != null) {
            if (xmapData instanceof Map<?, ?>) {
                baseEvent.data = (Map)xmapData;
            } else if (xmapData instanceof String) {
                baseEvent.data = JSON.parseObject(String.valueOf(map.get("data"))).getInnerMap();
            }
        }
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), baseEvent);
    }


    /**
     * Only message is read; the map argument is ignored.
     */
    @JSMethod(uiThread = true)
    public void showToast(Map<String, Object> map, String message) {
        TBToast.a(mWXSDKInstance.getContext(), message).a();
    }

    @JSMethod(uiThread = true)
    public void showSelectDialog(final Map<String, Object> param, List<String> list, final JSCallback callback) {
        // A null param answers {"result": "false"} at once, and no dialog is built.
        if(param == null){
            Map<String, Object> result = new HashMap<>();
            result.put("result", "false");
            callback.invoke(result);
            return;
        }

        // Items are built in list order, so the "which" index reported later is the position in
        // the caller's list: for ["Copy", "Delete"], picking "Delete" reports which = 1.
        TBSimpleListItem[] temp = new TBSimpleListItem[list.size()];
        for(int i = 0; i < list.size(); i++) {
            TBSimpleListItem tbSimpleListItem = new TBSimpleListItem(list.get(i), TBSimpleListItemType.NORMAL);
            temp[i] = tbSimpleListItem;
        }

        new TBMaterialDialog.Builder(mWXSDKInstance.getContext())
                .a(temp).a(new TBMaterialDialog.ListCallback() {
            @Override
            public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem item) {
                // A pick answers {"result": "ok", "which": index}.
                Map<String, Object> result = new HashMap<>();
                result.put("result", "ok");
                result.put("which", which);
                callback.invoke(result);
            }
        }).a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling also answers "ok"; which = -1 is what tells the script that nothing
                // was chosen.
                Map<String, Object> result = new HashMap<>();
                result.put("result", "ok");
                result.put("which", -1);
                callback.invoke(result);
            }
        }).d();
    }

    /**
     * 删除消息
     */
    @JSMethod(uiThread = true)
    public void deleteMessage(Map<String, Object> messageObj) {
        // This method takes no callback, so a null map just returns.
        if(messageObj == null){
            return;
        }

        // Any exception thrown inside this block is caught and ignored, and the script sees no
        // failure.
        try {
            // A missing "code" becomes an empty string. bizType is read as an int and turned back
            // into text for the mapper, so 11 is looked up as "11".
            String code = ObjectUtil.toString(messageObj.get("code"), "");
            int bizType = ObjectUtil.toInt(messageObj.get("bizType"));
            CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(String.valueOf(bizType));
            String dataSourceType = types != null ? types.dataSourceType : "im_cc";
            // The service is chosen by identifier and data source type, so the deletion runs
            // against the store for that biz type.
            DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
                    TaoIdentifierProvider.getIdentifier(),
                    dataSourceType);

            MessageService messageService = dataSDKService.getMessageService();

            // The message has to be loaded first because deleteMessage takes Message objects, not
            // codes, so the single code is wrapped in a one-element list.
            ArrayList<MsgCode> codeArrayList = new ArrayList<>();
            codeArrayList.add(new MsgCode(code));

            messageService.listMessageByMessageCode(codeArrayList, FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
                    null, null, new DataCallback<Result<List<Message>>>() {
                        @Override
                        public void onData(Result<List<Message>> data) {
                            List<Message> messages = data.getData();

                            // Whatever list the lookup returns is passed straight to
                            // deleteMessage, and the outcome is only logged.
                            messageService.deleteMessage(messages, new DataCallback<List<Boolean>>() {
                                        @Override
                                        public void onData(List<Boolean> data) {
                                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                                        }

                                        @Override
                                        public void onError(String code, String msg, Object data) {
                                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                    }


                            );
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String code, String msg, Object data) {

                        }
                    }
            );

        } catch (Exception e) {

        }
    }

    /**
     * 转发消息
     */
    @JSMethod(uiThread = true)
    public void forward(Map<String, Object> param, final JSCallback callback) {
        // A null param answers {"result": "false"}.
        if(param == null){
            Map<String, Object> result = new HashMap<>();
            result.put("result", "false");
            callback.invoke(result);
            return;
        }

        // The biz type is mapped before the code is checked, with the same "im_cc" fallback that
        // deleteMessage uses.
        String code = ObjectUtil.toString(param.get("code"), "");
        int bizType = ObjectUtil.toInt(param.get("bizType"));
        CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(String.valueOf(bizType));
        String dataSourceType = types != null ? types.dataSourceType : "im_cc";

        // An empty or missing code also answers {"result": "false"}. On the path that reaches
        // MsgCenterUtils.forward, the callback is not invoked.
        if(TextUtils.isEmpty(code)){
            Map<String, Object> result = new HashMap<>();
            result.put("result", "false");
            callback.invoke(result);
            return;
        }

        MsgCenterUtils.forward(mWXSDKInstance.getContext(), code, dataSourceType);
    }
}
