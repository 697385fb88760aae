/*
 * Holds only the listener type that scene recognition calls when it ends.
 */
package com.taobao.android.librace;

import android.support.annotation.Keep;

/**
 * 场景识别
 */
public class AlgRecognizeScene {

    public interface CallBackListener {

        /**
         * 识别场景识别执行结束后会出发本方法
         *
         * @param errMsg 错误消息，为空表示没有错误
         */
        @Keep
        void onCallBack(String errMsg);
    }
}
