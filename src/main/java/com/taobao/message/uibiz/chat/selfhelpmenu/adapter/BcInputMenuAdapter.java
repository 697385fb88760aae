/*
 * Fetches a target's self-help menu through an MTOP request and turns the JSON reply into an
 * MPInputMenu for the caller's DataCallback. requestSelfHelpMenu builds the request from the
 * target id, attaches the user id of the account bound to this adapter's identifier, and starts
 * it. Errors go straight to the callback, while successful replies are parsed on a worker thread.
 * parseResponseData fills the menu's fixed label, target, identifier type, request interval and
 * update time. It then keeps only items that have both a title and an action.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.MPInputMenuService;
import com.taobao.message.uibiz.chat.selfhelpmenu.adapter.mtop.MtopSelfHelpMenuRequest;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BcInputMenuAdapter implements MPInputMenuService {

    private static final String TAG = "BcInputMenuAdapter";
    private static final String MTOP_ERROR = "MTop_Error";

    private String identifierType;

    private final String mIdentifier;

    public BcInputMenuAdapter(String identifier, String identifierType) {
        mIdentifier = identifier;
        this.identifierType = identifierType;
    }
    @Override
    public void requestSelfHelpMenu(final String targetId,
                                    Map<String, Object> params,
                                    final DataCallback<MPInputMenu> callback) {
        MtopSelfHelpMenuRequest mtopQueryRequest = new MtopSelfHelpMenuRequest();
        // The request account is the main account id derived from the short nick of targetId.
        String account = AccountUtils.getShortNick(targetId);
        mtopQueryRequest.account = AccountUtils.getMainAccountId(account);
        // The user id is taken from the account registered under mIdentifier, not from the target.
        CMRemoteBusiness remoteBusiness = (CMRemoteBusiness) CMRemoteBusiness.build(
                Env.getApplication()
                , mtopQueryRequest, Env.getTTID(),
                Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if(callback != null) {
                    callback.onError(mtopResponse.getRetCode(),
                            mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Parsing runs on a pool thread, so onData, onComplete and the error callback on
                // this path are invoked from that thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        String data = mtopResponse.getDataJsonObject().toString();
                        // A data string equal to the MTOP_ERROR marker is reported as an error
                        // with that string as the message. Any other text is parsed, and onData
                        // receives null when the text is empty.
                        if(!TextUtils.equals(data, MTOP_ERROR)) {
                            MPInputMenu mpInputMenu = parseResponseData(targetId, data);
                            if(callback != null) {
                                callback.onData(mpInputMenu);
                                callback.onComplete();
                            }
                        } else {
                            if(callback != null) {
                                callback.onError(mtopResponse.getRetCode(), data, mtopResponse);
                            }
                        }
                    }
                });
            }

            // Handled like onError: retCode and retMsg go to the callback together with the raw
            // response.
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if(callback != null) {
                    callback.onError(mtopResponse.getRetCode(),
                            mtopResponse.getRetMsg(), mtopResponse);
                }
            }
        });
        remoteBusiness.startRequest();
    }

    /**
     * Returns null only for empty text; otherwise it always returns a menu, possibly without an
     * item list.
     */
    private MPInputMenu parseResponseData(String targetId, String jsonResult) {
        if(TextUtils.isEmpty(jsonResult)) {
            return null;
        }
        MPInputMenu mpInputMenu = new MPInputMenu();
        mpInputMenu.setLabel("我想");
        mpInputMenu.setTargetId(targetId);
        mpInputMenu.setIdentifierType(this.identifierType);
        try{
            JSONObject jsonObject = JSON.parseObject(jsonResult);
            // intervalTime is scaled by 1000 and stored as an int, e.g. 300 becomes 300000; when
            // the key is absent the menu keeps its existing interval.
            if(jsonObject.containsKey("intervalTime")) {
                mpInputMenu.setRequestInterval((int) (jsonObject.getLong("intervalTime")*1000L));
            }
            // The update time is stamped only after the top-level text parses as an object, so a
            // parse failure leaves it unset for needRequest.
            mpInputMenu.setLastUpdateTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
            JSONArray array = null;
            // Items are read from module.subMenu. If reading them throws, the whole text is
            // retried as a JSON array, and a failure there falls to the outer catch.
            try {
                if(jsonObject.containsKey("module")) {
                    JSONObject moduleObj = jsonObject.getJSONObject("module");
                    if(moduleObj.containsKey("subMenu")) {
                        array = moduleObj.getJSONArray("subMenu");
                    }
                }
            } catch (Exception e) {
                array = JSON.parseArray(jsonResult);
            }
            List<MPInputMenuItem> itemList = new ArrayList<>();
            // Without a module or subMenu key the menu is returned with no item list set.
            if(array == null) {
                return mpInputMenu;
            }
            for(int i=0; i<array.size(); i++) {
                // A non-object element throws and jumps to the outer catch, dropping every item,
                // since the list is assigned only after the loop.
                JSONObject itemObj = array.getJSONObject(i);
                MPInputMenuItem item = new MPInputMenuItem();
                if(itemObj.containsKey("id")) {
                    item.setId(itemObj.getString("id"));
                }
                if(itemObj.containsKey("title")) {
                    item.setTitle(itemObj.getString("title"));
                }
                if(itemObj.containsKey("action")) {
                    item.setAction(itemObj.getString("action"));
                }
                if(itemObj.containsKey("type")) {
                    item.setType(itemObj.getString("type"));
                }
                if(itemObj.containsKey("icon")) {
                    item.setIconUrl(itemObj.getString("icon"));
                }
                item.setOwner(targetId);
                // Items lacking a title or an action are dropped, e.g. one with a title but an
                // empty action.
                if(!TextUtils.isEmpty(item.getTitle())&&!TextUtils.isEmpty(item.getAction())) {
                    itemList.add(item);
                }
            }
            mpInputMenu.setMenuItemList(itemList);
        } catch (Exception e) {
            MessageLog.w(TAG, "parseJsonToMenu: "+ e.toString());
        }
        return mpInputMenu;
    }

}
