/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.taobao.message.kit.di;

public interface IkeepClassForProguard {
}
