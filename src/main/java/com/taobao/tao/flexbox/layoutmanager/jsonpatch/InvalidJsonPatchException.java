package com.taobao.tao.flexbox.layoutmanager.jsonpatch;

/**
 * A patch that cannot be applied: an unknown operation, a missing value or a path that does not exist.
 */
public class InvalidJsonPatchException extends RuntimeException {
    public InvalidJsonPatchException(String message) {
        super(message);
    }
}
