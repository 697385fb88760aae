package com.taobao.tao.flexbox.layoutmanager.jsonpatch;

/**
 * The member names of a JSON Patch operation.
 */
final class Constants {
    static final String OP = "op";
    static final String VALUE = "value";
    static final String PATH = "path";
    static final String FROM = "from";

    private Constants() {
    }
}
