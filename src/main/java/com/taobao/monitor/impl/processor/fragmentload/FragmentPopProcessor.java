/*
 * Times how long a fragment stays shown after it is returned to. onFragmentStarted calls start(),
 * stores a wall-clock start in the single startTime field and logs the pop. onFragmentStopped logs
 * the elapsed milliseconds and calls end(), so for one fragment start must come before stop.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import android.support.v4.app.Fragment;

import com.taobao.monitor.impl.logger.DataLoggerUtils;
import com.taobao.monitor.impl.processor.AbsProcessor;
import com.taobao.monitor.impl.util.TimeUtils;

/**
 * 返回到一个Fragment：从它再次start到stop，报告停留时长
 */
public class FragmentPopProcessor extends AbsProcessor implements FragmentModelLifecycle.IFragmentPopLifeCycle {

    private long startTime;

    public FragmentPopProcessor() {
        super(false);
    }

    @Override
    public void onFragmentStarted(Fragment fragment) {
        start();
        startTime = TimeUtils.currentTimeMillis();
        DataLoggerUtils.log("FragmentPopProcessor", fragment.getClass().getName(), "pop");
    }

    @Override
    public void onFragmentStopped(Fragment fragment) {
        DataLoggerUtils.log("FragmentPopProcessor", fragment.getClass().getName(), "stayDuration",
                TimeUtils.currentTimeMillis() - startTime);
        end();
    }
}
