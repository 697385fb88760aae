/*
 * Carries the target project, log store and LogGroup of one upload request, plus a content type
 * field that defaults to JSON. Its toString renders all four fields.
 */
package com.taobao.taobao.message.monitor.upload.sls.request;

import com.taobao.taobao.message.monitor.upload.sls.core.Request;
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup;

/**
 * A request to post logs .
 */
public class PostLogRequest extends Request {

    /**
     * This field is public and mutable, so a caller can change the content type after
     * construction.
     */
    public String logContentType = "application/json";
    public String project;
    public String logStoreName;
    public LogGroup logGroup;

    public PostLogRequest(String project, String logstore, LogGroup logGroup) {
        this.project = project;
        this.logStoreName = logstore;
        this.logGroup = logGroup;
    }

    @Override
    public String toString() {
        return "PostLogRequest{" +
                "mProject='" + project + '\'' +
                ", mLogStoreName='" + logStoreName + '\'' +
                ", mLogGroup=" + logGroup +
                ", logContentType='" + logContentType + '\'' +
                '}';
    }
}
