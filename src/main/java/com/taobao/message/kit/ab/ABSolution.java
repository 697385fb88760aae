/*
 * Decides, for each experiment and user, whether the caller gets the "B" branch or a default
 * group, and keeps that decision stable. fetch builds a key from the three names plus the
 * provider's user id and answers from a static in-memory map first. On a miss it either reads the
 * last stored value from shared preferences, or combines the provider's activation with
 * NBSampling.hit and writes the outcome to memory and preferences through set. A separate registry
 * maps keys to IProcessor classes, and process creates and runs the class registered for a call.
 * All callers reach the one instance through getInstance.
 */
package com.taobao.message.kit.ab;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ab.api.IProcessor;
import com.taobao.message.kit.ab.sampling.NBSampling;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description:AB test solution
 */
public class ABSolution {
    private final static String TAG = ">>ABSolution>>";
    private static final String SP_NS = "MsgCenterABSolution";
    private static final String KEY_PREFIX = "platform";
    /**
     * Static cache from cache key (experiment key plus user id) to the decided group; only puts
     * are done here, so an entry holds for the life of the process.
     */
    private static ConcurrentHashMap<String ,String> resultAB = new ConcurrentHashMap<String ,String>();
    /**
     * Last processor instance created by process; each call that finds a class replaces it.
     */
    private IProcessor mProcess;
    /**
     * Processor classes keyed either by a caller-supplied key or by the three names joined with
     * "_"; reads go through the copy from getProcessors.
     */
    private Map<String, Class<? extends IProcessor>> processors = new HashMap<String, Class<? extends IProcessor>>();

    /**
     * Persisted key is "platform" followed by the cache key, so each user's result is stored
     * separately.
     */
    private String lastValueKey(String cacheKey){
        return KEY_PREFIX + cacheKey;
    }
    /**
     * 记录每次计算结果，如果因为其他因素，计算出现问题，避免分组结果被修改
     * @param cacheKey
     * @param as
     */
    private synchronized void set(String cacheKey,String as){
        //   注意,不能存 null，否则会有异常
        if (as != null) {
            // Memory is written before preferences; the stored copy is what later fallback
            // branches read after the memory map is gone.
            resultAB.put(cacheKey, as);
            SharedPreferencesUtil.addStringSharedPreference(SP_NS, lastValueKey(cacheKey),as);
        }
    }

    public synchronized String fetch(String componentName, String moduleName, String caseName){
        // "A" is the default group when the caller gives none.
        return fetch( componentName,  moduleName,  caseName,"A");
    }

    public synchronized String fetch(String componentName, String moduleName, String caseName,String defaultValue){
        // With no AB provider nothing is cached or stored, and the default comes back on every
        // call.
        if (ConfigManager.getInstance().getABSolutionProvider()==null){
            return defaultValue;
        }
        // Experiment key; it also serves, without the user id, as the sampling key below.
        String baseKey=ABHelper.getDividerCantKey(componentName,moduleName,caseName);
        //根据UserId缓存分组结果
        String cacheKey=baseKey+ConfigManager.getInstance().getABSolutionProvider().getUserId();
        // An empty switch value, which is also the fallback when the config is unset, turns off
        // live grouping so that only stored results are used.
        String nbSamplingGlobalSwitch=ConfigManager.getInstance().getConfigCenter().getBusinessConfig("preABActivateSamplingGlobalSwitch","");

        /************************* 利用缓存计算 AB *************************/
        String result=resultAB.get(cacheKey);
        // On a cache hit, provider and sampling are skipped and the earlier decision is returned
        // at the end.
        if (result==null){
            /************************* Orange 分组 *************************/
            if("".equals(nbSamplingGlobalSwitch)) {
                //先从本地获取
                String nonOrangeResult = SharedPreferencesUtil.getStringSharedPreference(SP_NS, lastValueKey(cacheKey), defaultValue);
                MessageLog.e(TAG, ">>>>>>> nonOrangeResult" + nonOrangeResult);
                // ConcurrentHashMap rejects null values, so a null lookup result is returned but
                // not cached.
                if (nonOrangeResult != null) {
                    resultAB.put(cacheKey, nonOrangeResult);
                }
                // This path does not call set, so the value is cached in memory but nothing new is
                // persisted.
                return nonOrangeResult;
            }

            /************************* 利用 ab 分组 *************************/
            boolean abIsB = false;
            //获取 AB 标记
            if(ConfigManager.getInstance().getABSolutionProvider().isABSolutionOpen(componentName,moduleName,caseName)){
                MessageLog.e(TAG, ">>>>>>> abIsValid ");
                String abSolution=ConfigManager.getInstance().getABSolutionProvider().activate(componentName,moduleName,caseName,"");
                MessageLog.e(TAG, ">>>>>>> abValue " +abSolution);
                // A non-empty activation replaces defaultValue, so a group such as "C" is later
                // stored as it is, while "B" also sets abIsB.
                if(!"".equals(abSolution)){
                    abIsB = "B".equals(abSolution);
                    defaultValue = abSolution;
                }else{
                    // An empty activation falls back to the stored value, as in the switch-off
                    // path, and sampling is not consulted.
                    String nonABResult = SharedPreferencesUtil.getStringSharedPreference(SP_NS, lastValueKey(cacheKey), defaultValue);
                    MessageLog.e(TAG, ">>>>>>> nonABResult" + nonABResult);
                    if (nonABResult != null) {
                        resultAB.put(cacheKey, nonABResult);
                    }
                    return nonABResult;
                }
            }


            // Reached when the switch is set and the AB flag is closed or gave a value.
            boolean nbSamplingHit = NBSampling.getInstance().hit(baseKey);
            MessageLog.e(TAG, ">>>>>>> sampingHit " + nbSamplingHit);
            //观察 ab 和采样结果，只要有一个是命中的，则进入 B逻辑
            if(abIsB || nbSamplingHit){
                set(cacheKey,"B");
                // Either source is enough: if the provider returns "A" but sampling hits, "B" is
                // stored and returned.
                return "B";
            }else{
                set(cacheKey,defaultValue);
                // defaultValue may by now hold the provider's group rather than the caller's
                // default.
                return defaultValue;
            }
        }

        // Cache-hit path; the map is read a second time.
        return resultAB.get(cacheKey);
    }

    /**
     * 判断 AB 开关是否打开
     * @param componentName
     * @param moduleName
     * @param caseName
     * @return
     */
    public boolean isABSolutionOpen(String componentName, String moduleName, String caseName) {
        // Unlike fetch, this does not check for a missing provider.
        return ConfigManager.getInstance().getABSolutionProvider().isABSolutionOpen(componentName,moduleName,caseName);
    }


    /**
     * Carries one call's names and params so that getApi can build the registry lookup key.
     */
    public static class ProcessWrapper {
        public String componentName;
        String moduleName;
        String caseName;
        public Map  params;

        ProcessWrapper(String componentName, String moduleName, String caseName, Map<String, String> params) {
            this.componentName = componentName;
            this.moduleName = moduleName;
            this.caseName = caseName;
            this.params = params;
        }

        public String getApi() {
            // Same key shape as the experiment key in fetch.
            return ABHelper.getDividerCantKey(componentName,moduleName,caseName);
        }

    }
    /**
     * Does nothing when no class is registered for the key; otherwise a fresh instance is made
     * through its no-argument constructor on each call, and instantiation errors are logged and
     * swallowed.
     */
    public void process(String componentName, String moduleName, String caseName, Map<String, String> params) {
        ProcessWrapper processWrapper = new ProcessWrapper(componentName, moduleName, caseName, params);
        // The lookup runs on a copy of the registry.
        Class<? extends IProcessor> processClazz = getInstance().getProcessors().get(processWrapper.getApi());
        if (processClazz != null) {
            try {
                mProcess = processClazz.newInstance();
                mProcess.process(componentName, moduleName, caseName, params);
            } catch (InstantiationException e) {
                MessageLog.e(TAG, MessageLog.getStackTrace(e));
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                MessageLog.e(TAG, MessageLog.getStackTrace(e));
                e.printStackTrace();
            }

        }
    }

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class SingletonHolder {
        private static ABSolution instance = new ABSolution();
    }

    public static ABSolution getInstance() {
        return SingletonHolder.instance;
    }

    private ABSolution() {

    }

    public void register(String key, Class<? extends IProcessor> processClazz) {
        // A later registration under the same key replaces the earlier one.
        processors.put(key, processClazz);
    }

    public void register(String componentName, String moduleName, String name, Class<? extends IProcessor> processClazz) {
        // Key is the names joined with "_", e.g. ("c", "m", "x") gives "c_m_x".
        processors.put(componentName+"_"+moduleName+"_"+name, processClazz);
    }

    /**
     * Empty body; no processors are registered.
     */
    public void registerDefault(){

    }

    public Map<String, Class<? extends IProcessor>> getProcessors() {
        // Returns a copy, so changes made by callers leave the registry as it is.
        return new HashMap<String, Class<? extends IProcessor>>(processors);
    }
    
}
