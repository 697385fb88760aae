/*
 * Minimal supplier contract: get returns a value as a plain Object.
 */
package com.taobao.message.zhouyi.databinding;

/**
 * IGetValue
 *
 */
public interface IGetValue {
    Object get();
}
