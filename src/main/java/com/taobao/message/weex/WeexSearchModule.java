/*
 * Exposes message search to Weex JavaScript. Two search entry points and a cancel call pass the JS
 * parameters to the SearchEngineAPI instance for the current identifier, and a fourth method
 * pushes a SearchFragment onto the hosting activity. The search methods run off the UI thread.
 * They stream results back through the JS callback, keeping it alive for each data batch and
 * closing it with a {"complete": true} object. Page opening runs on the UI thread because it
 * performs a fragment transaction, and it reports "success" or "error" through its callback.
 */
package com.taobao.message.weex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.SearchEngineAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.message.ui.search.SearchFragment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

/**
 * weexmodule类 ，提供适配 weex的模块搜索方法
 * 和页面跳转
 *
 */
public class WeexSearchModule extends WXModule {

    private static final String TAG = "WeexSearchModule";

    /**
     * 面向weex，全量搜索方法，调用父层的全量搜索方法，并通过回调将结果传输给weex
     */
    @JSMethod(uiThread = false)
    public void search(JSONObject searchParams, final JSCallback callback) {
        MessageLog.e("searchAPI", "  native start search ");

        // A null parameter object ends the call without touching the engine or the callback, so JS
        // gets no reply at all.
        if (searchParams != null) {
            // The engine is looked up on every call from the identifier current at that moment, so
            // each search goes to that identifier's instance.
            SearchEngineAPI mSearchEngine = SearchEngineAPI.getInstance(TaoIdentifierProvider.getIdentifier());
            // pageCount / pageSize are read but not used
            if (searchParams.containsKey("pageCount")) {
                searchParams.getInteger("pageCount").intValue();
            }
            if (searchParams.containsKey("pageSize")) {
                searchParams.getInteger("pageSize").intValue();
            }
            // searchScope falls back to -1 and keyword to the empty string when JS omits them, and
            // those defaults are passed to the engine as they are.
            int searchScope = -1;
            if (searchParams.containsKey("searchScope")) {
                searchScope = searchParams.getInteger("searchScope");
            }
            String keyword = "";
            if (searchParams.containsKey("keyword")) {
                keyword = searchParams.getString("keyword");
            }

            // scopeParams stays null when the key is absent, so the engine receives null rather
            // than an empty object.
            JSONObject scopeParams = null;
            if (searchParams.containsKey("scopeParams")) {
                scopeParams = searchParams.getJSONObject("scopeParams");
            }

            // The engine can report several times: each onData batch is forwarded while the
            // callback is kept alive, and only onComplete releases it.
            mSearchEngine.search(scopeParams, keyword, searchScope, new DataCallback<Map<String, Object>>() {
                @Override
                public void onData(Map<String, Object> data) {
                    // invokeAndKeepAlive leaves the JS callback usable after this call, which is
                    // what lets more than one result batch reach the page.
                    callback.invokeAndKeepAlive(data);
                }

                // Errors are not forwarded, so the page only ever sees data batches and the
                // completion object from this callback.
                @Override
                public void onError(String errorCode, String errorMsg, Object extra) {
                }

                @Override
                public void onComplete() {
                    MessageLog.e("searchAPI", "  search is complete ");
                    // Completion is sent as a separate {"complete": true} object through invoke,
                    // which ends the callback's life, so it has to come after every data batch.
                    JSONObject completeObject = new JSONObject();
                    completeObject.put("complete", true);
                    callback.invoke(completeObject);
                }

            });
        }
    }

    /**
     * 面向weex，会话搜索方法，调用父层，面向某一个会话搜索的方法，并通过回调将结果传输给weex
     */
    @JSMethod(uiThread = false)
    public void searchInConversation(final JSONObject searchParams, final JSCallback callback) {

        MessageLog.e("searchAPI", "  native start searchInConversation ");

        if (searchParams != null) {
            SearchEngineAPI mSearchEngine = SearchEngineAPI.getInstance(TaoIdentifierProvider.getIdentifier());
            // pageCount / pageSize are read but not used
            if (searchParams.containsKey("pageCount")) {
                searchParams.getInteger("pageCount").intValue();
            }
            if (searchParams.containsKey("pageSize")) {
                searchParams.getInteger("pageSize").intValue();
            }
            // Parameters are handled the same way as in search, but here the scope key is
            // searchType with its extra params in searchTypeParams, and searchType defaults to -1.
            int searchType = -1;
            if (searchParams.containsKey("searchType")) {
                searchType = searchParams.getInteger("searchType");
            }
            String keyword = "";
            if (searchParams.containsKey("keyword")) {
                keyword = searchParams.getString("keyword");
            }
            // conversationId is null when the key is absent, and it is passed to the engine as it
            // is.
            String conversationId = searchParams.getString("conversationId");
            if (searchParams.containsKey("conversationId")) {
                conversationId = searchParams.getString("conversationId");
            }

            JSONObject searchTypeParams = null;
            if (searchParams.containsKey("searchTypeParams")) {
                searchTypeParams = searchParams.getJSONObject("searchTypeParams");
            }

            // Results are limited to the given conversation, and data and completion reach JS the
            // same way as in search.
            mSearchEngine.searchRangeConversation(searchTypeParams, keyword, searchType, conversationId, new DataCallback<Map<String, Object>>() {
                @Override
                public void onData(Map<String, Object> data) {
                    callback.invokeAndKeepAlive(data);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object extra) {
                }

                @Override
                public void onComplete() {
                    MessageLog.e("searchAPI", "  searchRangeConversation is complete ");
                    JSONObject completeObject = new JSONObject();
                    completeObject.put("complete", true);
                    callback.invoke(completeObject);
                }

            });
        }


    }

    /**
     * 取消某次搜索任务
     */
    @JSMethod(uiThread = false)
    public void cancleSearch(final JSONObject taskIdObject, final JSCallback callback) {
        MessageLog.e("searchAPI", "  native start searchInConversation " + taskIdObject);
        // No reply is sent on the callback, whether or not a task is cancelled.
        if (taskIdObject != null) {
            SearchEngineAPI mSearchEngine = SearchEngineAPI.getInstance(TaoIdentifierProvider.getIdentifier());
            // A missing searchTaskId leaves 0, and that value is still passed to cancelSearch.
            int searchTaskId = 0;
            if (taskIdObject.containsKey("searchTaskId")) {
                searchTaskId = taskIdObject.getInteger("searchTaskId");
            }
            mSearchEngine.cancelSearch(searchTaskId);
        }
    }

    /**
     * 展示搜索页面
     * <p>
     * allowBack：默认 "1"
     * autoFocus：默认 "0"
     * disableInput：默认 "0"
     * keyword：默认空串
     */
    @JSMethod(uiThread = true)
    public void openNewSearchPage(final JSONObject tab1_jsonObject, final JSCallback callback) {
        // Both a parameter object and a FragmentActivity host are required, because the page is
        // added through the support fragment manager; otherwise JS receives {"result": "error"}.
        if (tab1_jsonObject != null && mWXSDKInstance.getContext() instanceof FragmentActivity) {
            // These four values get no defaults, so a missing key puts null into the fragment
            // arguments.
            String searchScopePlaceholder = tab1_jsonObject.getString("searchScopePlaceholder");
            String hintText = tab1_jsonObject.getString("hintText");
            String url = tab1_jsonObject.getString("url");
            String dataParams = tab1_jsonObject.getString("dataParams");

            // 是否允许返回
            String allowBack = "1";
            if (tab1_jsonObject.containsKey("allowBack")) {
                allowBack = tab1_jsonObject.getString("allowBack");
            }
            // 是否自动弹出键盘
            String autoFocus = "0";
            if (tab1_jsonObject.containsKey("autoFocus")) {
                autoFocus = tab1_jsonObject.getString("autoFocus");
            }
            // 是否禁止输入
            String disableInput = "0";
            if (tab1_jsonObject.containsKey("disableInput")) {
                disableInput = tab1_jsonObject.getString("disableInput");
            }
            // 关键字
            String keyword = "";
            if (tab1_jsonObject.containsKey("keyword")) {
                keyword = tab1_jsonObject.getString("keyword");
            }
            // This cast is guarded by the instanceof check above.
            FragmentActivity currentActivity = (FragmentActivity) mWXSDKInstance.getContext();
            SearchFragment searchFragment = new SearchFragment();

            // Each flag is stored as the string JS sent, for example "1" or "0", with no
            // conversion to boolean.
            Bundle bundle = new Bundle();
            bundle.putString("searchScopePlaceholder", searchScopePlaceholder);
            bundle.putString("hintText", hintText);
            bundle.putString("url", url);
            bundle.putString("dataParams", dataParams);
            bundle.putString("allowBack", allowBack);
            bundle.putString("autoFocus", autoFocus);
            bundle.putString("disableInput", disableInput);
            bundle.putString("keyword", keyword);
            searchFragment.setArguments(bundle);
            // The fragment is added on top of R.id.container rather than replacing it, and it is
            // put on the back stack so Back removes it with the reverse animations.
            // commitAllowingStateLoss lets the commit go ahead even after the activity's state has
            // been saved.
            currentActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                    .add(R.id.container, searchFragment)
                    .addToBackStack("")
                    .commitAllowingStateLoss();

            // Success is reported as soon as the transaction is committed, which only schedules
            // it, so the page may not be on screen yet. A null callback is simply skipped.
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("result", "success");
                callback.invoke(object);
            }
        } else {
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("result", "error");
                callback.invoke(object);
            }
        }
    }

}
