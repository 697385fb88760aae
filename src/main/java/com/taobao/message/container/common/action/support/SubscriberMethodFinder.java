/*
 * Declares an empty class with no fields or methods.
 */
package com.taobao.message.container.common.action.support;

public class SubscriberMethodFinder {
}
