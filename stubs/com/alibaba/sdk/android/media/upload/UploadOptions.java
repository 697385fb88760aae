// Stand-in for the wantu media upload SDK: how a file is uploaded (a tag, custom variables, the block size of a chunked upload).
package com.alibaba.sdk.android.media.upload;

import java.util.HashMap;
import java.util.Map;

public class UploadOptions {

    private final String tag;

    private final Map<String, String> customVariableMap;

    private final int blockSize;

    private UploadOptions(Builder builder) {
        tag = builder.tag;
        customVariableMap = builder.customVariableMap;
        blockSize = builder.blockSize;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, String> getCustomVariableMap() {
        return customVariableMap;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public static class Builder {

        private String tag;

        private Map<String, String> customVariableMap = new HashMap<String, String>();

        private int blockSize = 1024 * 1024;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder customVariableMap(Map<String, String> map) {
            if (map != null) {
                customVariableMap = new HashMap<String, String>(map);
            }
            return this;
        }

        public Builder blockSize(int blockSize) {
            this.blockSize = blockSize;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
