/*
 * Wraps an already-known file address as a finished upload result, so a cached or remote address
 * can stand in for an upload; it always reports SUCCESS and exposes the address under
 * x-arup-file-id.
 */
package com.taobao.taopai.business.unipublish;

import com.brinoro.export.ITaskResult;

import java.util.HashMap;
import java.util.Map;

class FixedUrlTaskResult implements ITaskResult {
    final String fileUrl;

    FixedUrlTaskResult(String url) {
        this.fileUrl = url;
    }

    @Override
    public String getBizResult() {
        return "SUCCESS";
    }

    @Override
    public String getFileUrl() {
        return this.fileUrl;
    }

    @Override
    public Map<String, String> getResult() {
        Map<String, String> result = new HashMap<>();
        result.put("x-arup-file-id", fileUrl);
        return result;
    }
}
