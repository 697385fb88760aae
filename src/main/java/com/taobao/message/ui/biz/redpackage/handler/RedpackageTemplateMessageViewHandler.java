/*
 * Handles taps on red-packet template messages. It pulls ActionExtraParam out of the action URI
 * and, when that value is a hongbao query link, reads the packet fields from it and starts the
 * grab flow through BaseRedpackageServiceImpl with the original message's sender id.
 */
package com.taobao.message.ui.biz.redpackage.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.biz.redpackage.BaseRedpackageServiceImpl;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.template.protocal.ITemplateMessageViewHandler;

import java.util.Map;

/**
 * 红包模板消息actionHandler服务
 *
 */
public class RedpackageTemplateMessageViewHandler implements
    ITemplateMessageViewHandler {

  @Override
  public boolean onAction(View v, Context context, MessageVO message,
      String action) {
    // Returns false only for missing input or a missing ActionExtraParam; any other action returns
    // true at the end, even when the parameter is not a hongbao query and nothing is started.
    if (TextUtils.isEmpty(action) || message == null || message.originMessage == null) {
      return false;
    }
    Uri uri = Uri.parse(action);
    if (uri == null) {
      return false;
    }
    String param = uri.getQueryParameter("ActionExtraParam");
    if (TextUtils.isEmpty(param)) {
      return false;
    }
    if (param.startsWith("wangwang://hongbao/query") || param.startsWith("wangx://hongbao/query")) {
      Map<String, String> paramsMap = URLUtil.parseQueryString(param);
      String hongbaoId = paramsMap.get("hongbaoId");
      String note = paramsMap.get("note");
      String hongbaoType = paramsMap.get("hongbaoType");
      String subType = paramsMap.get("hongbaoSubType");
      // A missing, literal "null" or non-numeric hongbaoSubType falls back to 0, so the service
      // always receives a numeric string such as "0".
      int hongbaoSubType = 0;
      if (!TextUtils.isEmpty(subType) && !"null".equals(subType)) {
        try {
          hongbaoSubType = Integer.parseInt(subType);
        } catch (Exception ex) {

        }
      }

      Message originMessage = (Message) message.originMessage;
      BaseRedpackageServiceImpl redpackageServiceImpl = new BaseRedpackageServiceImpl();
      redpackageServiceImpl
          .startGetRedpackage(context, originMessage.getSender().getTargetId(), hongbaoId, "", note,
              hongbaoType,
              String.valueOf(hongbaoSubType));
    }

    return true;
  }
}
