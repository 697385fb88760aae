package com.taobao.message.launcher.provider;

/**
 * Lets the host decide per account identifier whether the UI open points run at init.
 */
public interface ICustomerInitProvider {

    boolean isInitUI(String identifier);
}
