/*
 * Unchecked exception with a fixed message for operations that the key-value provider rejects.
 */
package com.privivel.preference.utils;

/**
 * 键值存储不支持的操作（批量操作、update）
 */
public class NotSupportException extends UnsupportedOperationException {
    public NotSupportException() {
        super("not supported by the key-value preference provider");
    }
}
