/*
 * Re-reports messages of the "im_cc" data service that arrived within a recent time window but
 * still have isMonitorUpload "false". They go to the full-link monitor as step "410" with a
 * compensation flag. A call needs a registered DataSDKService and a pass from the step-410 report
 * sampling in MonitorGuardian4IM, or it returns at once. The query runs asynchronously, and the
 * report is sent from onComplete using the last batch that onData received.
 */
package com.taobao.message.monitor;

import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorCondition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.tao.messagekit.core.MsgEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageArriveCompensation {
  /**
   * Default look-back window, subtracted from the current timestamp; the remote key
   * message_arrive_compensation_interval in group mpm_data_switch overrides it.
   */
  private static final long TIME_INTERVAL = 172800000;

  private String identifier;
  private String userId;

  public MessageArriveCompensation(String identifier, String userId) {
    this.identifier = identifier;
    this.userId = userId;
  }

  public void compensation() {
    DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, "im_cc");
    if (dataSDKService == null) {
      return;
    }
    //check switch

    boolean show = MonitorGuardian4IM.shouldReport("410", MsgEnvironment.b);
    if (!show) {
      return;
    }

    long timeInterval = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "message_arrive_compensation_interval", TIME_INTERVAL);

    long currentTime = TimeStamp.getCurrentTimeStamp();
    // Only messages with MsgTime strictly after now minus the window qualify; e.g. with a window
    // of 172800000 and a current timestamp of 1000000000 the bound is 827200000.
    Condition timeCondition = new PropertyCondition(MessagePODao.Properties.MsgTime, OperatorEnum.GREATER, currentTime - timeInterval);
    // Matches the string "false". After a successful upload, the write-back in MonitorGuardian4IM
    // puts isMonitorUpload "true" into each reported message's extInfo, so those messages drop out
    // of later runs.
    Condition monitorUpload = new OperatorCondition("isMonitorUpload", OperatorEnum.EQUAL, "false");

    Condition and = new AndCondition();
    and.addCondition(timeCondition, monitorUpload);
    dataSDKService.getMessageService().listMessageByCondition(and, new DataCallback<List<Message>>() {
      private List<Message> callbackDatas;

      @Override
      public void onData(List<Message> data) {
        // Each non-empty batch replaces the previous one, so if several arrive only the last is
        // reported; empty batches leave it unchanged.
        if (!CollectionUtil.isEmpty(data)) {
          callbackDatas = data;
        }
      }

      @Override
      public void onComplete() {
        if (CollectionUtil.isEmpty(callbackDatas)) {
          return;
        }
        Map<String, Object> ext = new HashMap<>();
        ext.put("compensation", true);
        // identifier and identifierType are the keys the write-back in MonitorGuardian4IM reads to
        // find the data service whose messages it flags.
        ext.put("identifier", identifier);
        ext.put("identifierType", "im_cc");
        FullLinkExtHelper.messageFullLinkFirstStep(userId, "1", null, "410", "1000", null, -1, callbackDatas, ext, null, new HashMap<String, Object>(), true);
      }

      // A query error ends the run without reporting anything.
      @Override
      public void onError(String errorCode, String errorMsg, Object object) {

      }
    });
  }
}
