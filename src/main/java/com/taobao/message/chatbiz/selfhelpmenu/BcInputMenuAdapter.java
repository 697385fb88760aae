/*
 * Fetches the self-help input menu for a chat target over MTOP and returns it through a
 * DataCallback as an MPInputMenu. requestSelfHelpMenu builds the request from an account derived
 * from the target id and registers a listener. The listener passes system errors and errors to the
 * callback directly, and moves successful responses onto the thread pool. There, parseResponseData
 * turns the JSON into a menu stamped with the target, the identifier type and the parse time, and
 * keeps only items that have a title and an action.
 */
package com.taobao.message.chatbiz.selfhelpmenu;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.chatbiz.selfhelpmenu.mtop.MtopSelfHelpMenuRequest;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.bo.chat.MPInputMenu;
import com.taobao.message.uibiz.bo.chat.MPInputMenuItem;
import com.taobao.message.uibiz.service.chatext.MPInputMenuService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BcInputMenuAdapter implements MPInputMenuService {

  private static final String TAG = "BcInputMenuAdapter";
  private static final String MTOP_ERROR = "MTop_Error";
  /**
   * Given at construction and copied onto every menu that parseResponseData builds.
   */
  private String identifierType;

  public BcInputMenuAdapter(String identifierType) {
    this.identifierType = identifierType;
  }

  @Override
  public void requestSelfHelpMenu(final String targetId, Map<String, Object> options, final DataCallback<MPInputMenu> callback) {
    MtopSelfHelpMenuRequest request = new MtopSelfHelpMenuRequest();
    // The request account is the main account id resolved from the short nick of targetId.
    request.account =  AccountUtils.getMainAccountId(AccountUtils.getShortNick(targetId));
    com.taobao.tao.remotebusiness.MtopBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, com.taobao.message.kit.util.Env.getTTID());
    mtopBusiness.registerListener(new IRemoteBaseListener() {
      @Override
      public void onSystemError(int i, final MtopResponse mtopResponse, Object o) {
        if (callback != null) {
          callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
        }
      }

      @Override
      public void onSuccess(int i, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Parsing runs on a pool thread, so the callback's onData and onComplete are invoked from
        // that thread, not from the listener's.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
          @Override
          public void execute() {
            String data = mtopResponse.getDataJsonObject().toString();
            // A body whose text equals "MTop_Error" is reported through onError, with that text as
            // the message.
            if (TextUtils.equals(data, MTOP_ERROR)) {
              if (callback != null) {
                callback.onError(mtopResponse.getRetCode(), data, mtopResponse);
              }
            } else {
              // The result is null only when the text is empty; otherwise it is a menu that may
              // have no item list, and it is passed to onData either way.
              MPInputMenu mpInputMenu = parseResponseData(targetId, data);
              if (callback != null) {
                callback.onData(mpInputMenu);
                callback.onComplete();
              }
            }
          }
        });
      }


      @Override
      public void onError(int i, final MtopResponse mtopResponse, Object o) {
        if (callback != null) {
          callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
        }
      }
    });
    mtopBusiness.startRequest();
  }

  private MPInputMenu parseResponseData(String targetId, String inputMenu) {
    // Empty text yields null, and the caller still passes that null to onData.
    if (TextUtils.isEmpty(inputMenu)) {
      return null;
    }
    MPInputMenu mpInputMenu = new MPInputMenu();
    mpInputMenu.setLabel("我想");
    mpInputMenu.setTargetId(targetId);
    mpInputMenu.setIdentifierType(identifierType);
    try {
      JSONArray jsonArray = null;
      JSONObject obj = JSON.parseObject(inputMenu);
      if (obj.containsKey("intervalTime")) {
        // intervalTime is in seconds and is stored in milliseconds as an int; for example, 30
        // becomes 30000.
        mpInputMenu.setRequestInterval((int)(obj.getLong("intervalTime") * 1000));
      }
      // The update time is stamped when parsing runs, even if no items are found.
      mpInputMenu.setLastUpdateTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
      try {
        if (obj.containsKey("module")) {
          JSONObject module = obj.getJSONObject("module");
          if (module.containsKey("subMenu")) {
            jsonArray = module.getJSONArray("subMenu");
          }
        }
      }catch (Exception e) {
        // If reading "module" or "subMenu" throws, the whole text is parsed as a top-level JSON
        // array instead.
        jsonArray = JSON.parseArray(inputMenu);
      }
      List<MPInputMenuItem> mpInputMenuItems = new ArrayList<MPInputMenuItem>();
      if (jsonArray == null) {
        // Without a subMenu array, the menu is returned with its item list never set.
        return mpInputMenu;
      }
      for (int i = 0; i < jsonArray.size(); i ++) {
        JSONObject item = jsonArray.getJSONObject(i);
        MPInputMenuItem mpInputMenuItem = new MPInputMenuItem();
        if (item.containsKey("id")) {
          mpInputMenuItem.setId(item.getString("id"));
        }
        if (item.containsKey("title")) {
          mpInputMenuItem.setTitle(item.getString("title"));
        }
        if (item.containsKey("action")) {
          mpInputMenuItem.setAction(item.getString("action"));
        }
        if (item.containsKey("type")) {
          mpInputMenuItem.setType(item.getString("type"));
        }
        if (item.containsKey("icon")) {
          mpInputMenuItem.setIconUrl(item.getString("icon"));
        }
        mpInputMenuItem.setOwner(targetId);
        // Items missing a title or an action are dropped; for example, {"title":"x"} is skipped,
        // while id, type and icon are optional.
        if (!TextUtils.isEmpty(mpInputMenuItem.getTitle()) && !TextUtils.isEmpty(mpInputMenuItem.getAction())) {
          mpInputMenuItems.add(mpInputMenuItem);
        }
      }
      mpInputMenu.setMenuItemList(mpInputMenuItems);
    }catch (Exception e) {
      // Any other parse failure is only logged, and the menu is still returned with the fields set
      // before the failure and no item list.
      MessageLog.w(TAG, "parseJsonToMenu: " + e.toString());
    }
    return mpInputMenu;
  }
}
