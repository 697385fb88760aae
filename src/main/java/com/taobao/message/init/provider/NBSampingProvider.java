/*
 * Decides whether the current user falls into an A/B sampling bucket defined in Orange
 * configuration, and remembers positive results per business. The one-argument hit first requires
 * the global business switch to be exactly "true". It then returns a cached positive result if
 * there is one, and otherwise evaluates the pre-activation config. The four-argument hit skips
 * both the switch and the cache and evaluates any switch/config pair directly. Both paths end in
 * computSamplingByConfig, which writes to the shared static map only when an entry hits, so a miss
 * is recomputed on every call.
 */
package com.taobao.message.init.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ab.ABHelper;
import com.taobao.message.kit.ab.sampling.NBSampling;
import com.taobao.message.kit.provider.INBSamplingProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.orange.OrangeConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * @des 预激活总开关 "preABActivateSamplingGlobalSwitch" default:false ； 配置key="preABActivateSamplingConfig"
 */
public class NBSampingProvider implements INBSamplingProvider {

    private static final String TAG ="ABSolutionProvider";


    /**
     * Shared across instances; holds only true values, keyed by getRealBizId(switchkey, ctrlId),
     * so a key's absence means "not yet hit" rather than "miss".
     */
    private static ConcurrentHashMap<String,Boolean> pulledValueABSolutionOpenByOrangeMap = new ConcurrentHashMap<>();


    private static final String     KEY_ORANGE_PREACTIVATE_OPEN = "preABActivateSamplingGlobalSwitch";
    private static final String     KEY_ORANGE_PREACTIVATE_CONFIG = "preABActivateSamplingConfig";


    public boolean hit(String bizId){
        if(TextUtils.isEmpty(bizId)){
            MessageLog.e(TAG, ">>>>>>>>> 请确认你的bizId >>>> \n");
            return false;
        }
        String switchValue =  ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_ORANGE_PREACTIVATE_OPEN,"false");//默认关闭
        MessageLog.d(TAG, ">>>>>>>>> openPreActivate 值是=="+ switchValue);
        if(TextUtils.isEmpty(switchValue) || !"true".equals(switchValue)){
            MessageLog.d(TAG, ">>>>>>>>> 请确认你的openPreActivate全局开关 >>>> \n");
            return false;
        }else{
            // The lookup key matches the one written at the end of computSamplingByConfig, because
            // that method receives the same switch key and bizId as its ctrlIdWrapper.
            Boolean valueHit = pulledValueABSolutionOpenByOrangeMap.get(getRealBizId("mpm_business_switch",bizId));
            if(valueHit!=null){//之前拉过了
                MessageLog.d(TAG, ">>>>>>>>已经从Orange 拉过了结果是hit "+ valueHit);
                return valueHit;
            }
            return  computSamplingByConfig("mpm_business_switch",KEY_ORANGE_PREACTIVATE_CONFIG,false,bizId);
        }
    }

    public boolean hit(String switchkey, String configKey, boolean  defaultValue, String ctrlIdWrapper){
        return computSamplingByConfig(switchkey, configKey, defaultValue,ctrlIdWrapper);
    }

    private String getRealBizId(String switchkey,String orignBizId){
        // The key concatenates switch key, business id and the current user's id, so a cached hit
        // never carries over to a different logged-in identity.
        return switchkey+orignBizId+ AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
    }


    //按 Orange 配置的分桶规则判断当前用户是否命中
    private boolean computSamplingByConfig(String switchkey, String configKey, boolean  defaultValue,String ctrlIdWrapper){
        // Without both keys there is no Orange namespace to read, so the caller's default is
        // returned unchanged.
        if(TextUtils.isEmpty(switchkey)|| TextUtils.isEmpty(configKey)){
            return defaultValue;
        }
        String config = OrangeConfig.getInstance().getConfig(switchkey, configKey, "");
        String hashCodeKey = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
        // The pre-activation config always buckets on the raw user id; other configs with a ctrlId
        // use the key ABHelper derives from ctrlId and user id instead.
        if(!configKey.equals(KEY_ORANGE_PREACTIVATE_CONFIG) && !TextUtils.isEmpty(ctrlIdWrapper)){//非预激活配置时按 ctrlId 计算分桶 key
            hashCodeKey = ABHelper.getDividerCantKey(ctrlIdWrapper,hashCodeKey);
        }
        if(!TextUtils.isEmpty(config)){
            MessageLog.d(TAG, ">>>>>>>>> config 值是== \n"+ JSON.toJSONString(config) );
            try {
                // Config is a JSON object whose property named by ctrlIdWrapper is an array of
                // entries [divider, remainder, startTime]; a missing property gives null and falls
                // through to the default.
                JSONArray jsonArray = JSON.parseObject(config).getJSONArray(ctrlIdWrapper);
                long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
                // A non-positive timestamp from the time provider skips every entry, so nothing is
                // sampled until a real time is available.
                if(currentTime>0 && (jsonArray!=null && !jsonArray.isEmpty())){
                    for(int index = 0 ;index<jsonArray.size();index++){
                        // An entry applies only once the current time is past its element 2. For
                        // example, with [[100, 3, 0]] and any positive time, the divider 100 and
                        // remainder 3 are checked against the hash key.
                        if(currentTime > (Long)((JSONArray)jsonArray.get(index)).get(2)){
                            int divider = (Integer)((JSONArray)jsonArray.get(index)).get(0);
                            int remainder = (Integer)((JSONArray)jsonArray.get(index)).get(1);
                            // The first applicable entry that hits wins; later entries are not
                            // examined.
                            if(NBSampling.samplingDefaultMod5K(divider,remainder,hashCodeKey)){
                                if(MessageLog.isDebug()){
                                    MessageLog.e(TAG, ">>>>>>>>>>>AB hit "+ divider+" "+remainder + " "+ hashCodeKey);
                                }
                                pulledValueABSolutionOpenByOrangeMap.put(getRealBizId(switchkey,ctrlIdWrapper),true);
                                return true;
                            }
                        }
                    }
                }
            }catch (Exception e){
                MessageLog.e(TAG, MessageLog.getStackTrace(e));
            }
        }
        return defaultValue;
    }




}
