/*
 * Decides whether an A/B experiment case is enabled and which value it yields. isABSolutionOpen
 * first requires UTABTest.activate to return a result for the component and module. It then looks
 * in the business config for an entry marked open and caches a positive answer per case and user
 * in a static map. activate reads the experiment's variations only after that check passes. A
 * matching variation supplies the value; otherwise ABSolution.process is queued on the thread pool
 * and the caller's default is returned.
 */
package com.taobao.message.init.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ab.ABHelper;
import com.taobao.message.kit.ab.ABSolution;
import com.taobao.message.kit.ab.sampling.NBSampling;
import com.taobao.message.kit.provider.IABSolitionProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ABSolutionProvider implements IABSolitionProvider {
    private static final String TAG = "ABSolutionProvider";
    private static final String KEY_ORANGE_ABSOLUTION_OPEN = "abSolutionOpenConfig";

    /**
     * Shared by every instance and keyed by getPulledKey, so each case is cached separately for
     * each user id. Only true is ever stored here, so a case that was not open is re-read from
     * config on every call.
     */
    private static ConcurrentHashMap<String, Boolean> pulledValueABSolutionOpenByOrangeMap = new ConcurrentHashMap<>();

    @Override
    public String activate(final String componentName, final String moduleName, final String caseName, final String defaultValue) {
        // When the case is not open, the default comes back without reading variations or queueing
        // any work.
        if (!ABSolution.getInstance().isABSolutionOpen(componentName,moduleName,caseName)) {
            MessageLog.d(TAG,">>>>>>>>>>>>> isABSolutionOpen false return null>>>>>>>>");
            return defaultValue;
        }
        // Empty map handed to process; nothing in this method fills it.
        final HashMap paramsMap = new HashMap(0);
        //进行试探性激活看下是否下线一休配置
        VariationSet variationSet = UTABTest.getVariations(componentName,moduleName);

        if (variationSet != null) {
            MessageLog.d(TAG, ABHelper.getDividerCantKey(componentName, moduleName, caseName) + ">>>>>>>>>>>>>一休配置没有下线,在线上>>>>>>>>\n" + JSON.toJSONString(variationSet));
            // A hit returns the variation's string value, with defaultValue as the fallback for
            // getValueAsString, and skips the asynchronous process call.
            Variation variation = variationSet.getVariation(caseName);
            if (variation != null){
                String  value = variation.getValueAsString(defaultValue);
                MessageLog.d(TAG,">>>>>>>>>>>>> 一休分桶参数来了>>>>>>>>" + value);
                return value;
            }
            //未命中分桶时异步执行梯度转化
            ThreadPoolManager.getInstance().doAsyncRun(

                    new BaseRunnable() {
                        @Override
                        public void execute() {
                            // Runs on a pool thread after activate has already returned
                            // defaultValue, so it cannot change this call's result; the parameters
                            // are final so this anonymous runnable can capture them.
                            ABSolution.getInstance().process(componentName,moduleName,caseName,paramsMap);
                        }
                    }
            );
        }else {
            // No variation set: nothing is queued and the default is returned.
            MessageLog.d(TAG, ">>>>>>>>>>>>>一休下线了>>>>>>>>\n" + componentName + moduleName + caseName);
        }
        return defaultValue;
    }

    @Override
    public boolean isABSolutionOpen(String componentName, String moduleName, String caseName) {
        // A null activation result counts as the experiment being offline and wins over any cached
        // or configured open flag.
        if (UTABTest.activate(componentName,moduleName) == null){
            MessageLog.d(TAG,">>>>>>>>尝试获取一休的实验是否下线结果下线了");
            return false;
        }
        Boolean aBoolean = pulledValueABSolutionOpenByOrangeMap.get(getPulledKey(componentName,moduleName,caseName));
        if (aBoolean != null){
            //存起来过下次直接走命中缓存
            MessageLog.d(TAG,">>>>>>>>已经从Orange 拉过了结果是 "+aBoolean);
            return aBoolean;
        }else {
            //没有命中过从orange读取缓存
            MessageLog.d(TAG,">>>>>>>>首次从orange 拉AB 是否打开的配置 ");
            // Expected format is a JSON array of objects with componentName, moduleName, caseName
            // and a boolean open, e.g.
            // [{"componentName":"c","moduleName":"m","caseName":"x","open":true}] makes case
            // ("c","m","x") open.
            String value = ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_ORANGE_ABSOLUTION_OPEN, "");
            if (!TextUtils.isEmpty(value)){
                try {
                    JSONArray jsonArray =JSONArray.parseArray(value);
                    Iterator its = jsonArray.iterator();
                    while (its.hasNext()){
                        JSONObject jsonObject = (JSONObject)its.next();
                        // All four conditions must hold on one entry. An entry missing a name
                        // field or open throws a NullPointerException, and a non-object element
                        // fails the cast; both land in the catch and yield false.
                        if (jsonObject.getString("componentName").equals(componentName)
                                && jsonObject.getString("moduleName").equals(moduleName)
                                && jsonObject.getString("caseName").equals(caseName)
                                && jsonObject.getBoolean("open")){
                            MessageLog.d(TAG,">>>>>>>>首次从orange 拉AB 是否打开的配置 结果是打开 ");
                            pulledValueABSolutionOpenByOrangeMap.put(getPulledKey(componentName,moduleName,caseName),true);
                            return true;
                        }
                    }
                }catch (Exception e){
                    // Parse or match errors are logged and answered false, and that answer is not
                    // cached.
                    MessageLog.e(TAG, MessageLog.getStackTrace(e));
                    return false;
                }

            }
            // Empty config or no matching open entry.
            return false;
        }
    }
    @Override
    public String getUserId() {
       return AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
    }

    private synchronized boolean preActivate(String pulledKey){
        return NBSampling.getInstance().hit(pulledKey);
    }

    /**
     * 根据component moudle  caseName 和userId 唯一标识获取
     */
    private String getPulledKey(String componentName,String moudleName,String caseName){
        String userId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
        // Appending the user id gives each account its own cache entry for the same case.
        return ABHelper.getDividerCantKey(componentName,moudleName,caseName) + userId;
    }
}
