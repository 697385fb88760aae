/*
 * Runs reported messages through two handlers in order: the action menu handler, then the dynamic
 * message handler on its output. The result is delivered and completed synchronously.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.biz.actionmenu.ActionMenuMsgReportHandler;
import com.taobao.message.biz.dynamicmsg.DynamicMsgReportHandler;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

public class BCCustomReportMessageImpl implements MessageReportOpenPointProvider {
    private static final String TAG = "BCCustomReportMessageIm";

    private ActionMenuMsgReportHandler mActionMenuService;
    private DynamicMsgReportHandler mDynamicMsgReportHandler;

    public BCCustomReportMessageImpl(String identifier, String type) {
        mActionMenuService = new ActionMenuMsgReportHandler(identifier, type);
        mDynamicMsgReportHandler = new DynamicMsgReportHandler(identifier, type);
    }

    @Override
    public boolean handle(List<Message> models, Map<String, Object> extra, DataCallback<List<Message>> messageBack) {

        // Declines a null or empty batch or a missing callback by returning false, so no callback
        // is called.
        if (models == null || messageBack == null || models.size() == 0) {
            return false;
        }
        List<Message> tempModels = null;
        tempModels = mActionMenuService.handleReportActionMessage(models);
        tempModels = mDynamicMsgReportHandler.handleUpdateDynamicMessage(tempModels);
        messageBack.onData(tempModels);
        messageBack.onComplete();

        return true;
    }

}
