package com.taobao.message.kit.ab.sampling;

import com.taobao.message.kit.ConfigManager;

public class NBSampling {
    /**
     * 默认取模随机数范围
     */
    public static final float MOD_DEFAULT = 5000;
    private final static String TAG = ">>NBSampling>>";

    /**
     * 计算字符串哈希对默认范围取模的值
     * @param pv
     * @return
     */
    public static double computeModNumber(String pv){
        // Null and empty input both map to bucket 0.
        if(pv==null || "".equals(pv)){
            return 0;
        }
        int hash = 0;
        final int len = pv.length();
        for (int i = 0; i < len; i++) {
            // Same recurrence as String.hashCode but uses code points, and int overflow wraps. A
            // negative hash is folded back into the non-negative range below MOD_DEFAULT.
            hash = 31 * hash + pv.codePointAt(i);
        }

        return ((hash % (int) MOD_DEFAULT) + (int) MOD_DEFAULT) % (int) MOD_DEFAULT;
    }

    private static class SingletonHolder {
        private static NBSampling instance = new NBSampling();
    }

    public static NBSampling getInstance() {
        return SingletonHolder.instance;
    }

    private NBSampling(){
    }

    /**
     * 被按照默认规则命中
     * @param lower
     * @param upper
     * @param pv
     * @return
     */
    public static boolean samplingDefaultMod5K(int lower,int upper,String pv){
        // Both bounds are inclusive: lower=0, upper=99 covers 100 of the 5000 buckets, about 2%.
        double mod = computeModNumber(pv);
        if(mod >= lower && mod <= upper){
            return true;
        }
        return false;
    }


    /**
     * Delegates to the configured provider; this throws if no provider has been set.
     */
    public boolean hit(String key) {
        return ConfigManager.getInstance().getNBSamplingProvider().hit(key);
    }

    public boolean hit(String bizType,String api,boolean isWhiteList,String key){
        return ConfigManager.getInstance().getNBSamplingProvider().hit(bizType,api,isWhiteList,key);
    }

}
