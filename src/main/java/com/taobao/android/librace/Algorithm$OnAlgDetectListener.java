package com.taobao.android.librace;

/**
 * 算法算法执行结束后的回调
 */
public interface Algorithm$OnAlgDetectListener {
    /**
     * 算法执行结束后回调
     *
     * @param nAlgType algorithm type，algorithm name
     * @param alg_result algorithm excuting result
     * @return 0 success
     */
    int onAlgDetectFinish(int nAlgType, Object alg_result);
}
