/*
 * Sends a throwable to BizErrorReporter as a business error of type SKI_APPLICATION_COMPAT,
 * aggregated by stack, with the id, detail and argument fields left empty.
 */
package com.taobao.android.task;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class ErrorReporter {
    public static void report(Throwable throwable) {
        BizErrorModule module = new BizErrorModule();
        module.aggregationType = AggregationType.STACK;
        module.businessType = "SKI_APPLICATION_COMPAT";
        module.throwable = throwable;
        module.exceptionId = "";
        module.exceptionDetail = "";
        module.thread = null;
        module.exceptionVersion = "1.0.0";
        module.exceptionArg3 = "";

        Context context = Global.getContext();
        // When Global has no application context yet, nothing is sent and the throwable is
        // dropped.
        if (context != null) {
            BizErrorReporter.getInstance().send(context, module);
        }
    }
}
