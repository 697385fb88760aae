package com.taobao.message.container.common.template;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Fetches templates from a remote source.
 */
public interface TemplateDataSource {
    /**
     * the listener which is used to receive the task result
     */
    public interface TaskListener<T> {
        /**
         * Possible values of the result passed to onFinish.
         */
        String SUCCESS = "SUCCESS";
        String ERROR = "ERROR";

        /**
         * invoked when task finish
         * @param result status of task, SUCCESS or ERROR
         * @param data the data of task
         * @param time the time value of task
         */
        void onFinish(String result, T data, long time);
    }

    /**
     * The listener may be null, in which case the result is not reported.
     */
    void getTemplateFromRemote(@NonNull TemplateStuff info, @Nullable TaskListener<String> listener);
}
