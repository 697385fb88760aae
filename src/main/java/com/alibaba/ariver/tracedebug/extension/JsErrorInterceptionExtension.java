/*
 * Forwards JavaScript engine errors and worker errors to a TraceDataReporter as trace records.
 * Both intercept callbacks pass page and message to sendError, which wraps them in a JSON payload
 * and stamps it with the current wall-clock time. The lifecycle hooks do nothing.
 */
package com.alibaba.ariver.tracedebug.extension;

import com.alibaba.ariver.engine.api.point.JsErrorInterceptPoint;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.fastjson.JSONObject;

public class JsErrorInterceptionExtension  implements JsErrorInterceptPoint {


    private TraceDataReporter mReporter;
    public JsErrorInterceptionExtension(TraceDataReporter reporter) {
        this.mReporter = reporter;
    }
    /**
     * The timestamp is taken at send time. The reporter given to the constructor must be non-null,
     * or sendTraceData throws a NullPointerException.
     */
    private void sendError(String page,String message){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message", message);
        jsonObject.put("page",page);
        TraceDataBean traceDataBean = TraceDataBean.obtain("", "J", "SCRIPT",
                System.currentTimeMillis(), jsonObject.toJSONString());
        mReporter.sendTraceData(traceDataBean);
    }

    @Override
    public void onJsEngineErrorIntercept(String s, String s1) {
        // The first argument is reported as the page and the second as the message.
        sendError(s,s1);
    }

    @Override
    public void onWorkerErrorIntercept(String s, String s1) {
        sendError(s,s1);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
