/*
 * Declares a public class with no fields or methods.
 */
package com.taobao.taobaocompat.lifecycle;

public class AppForgroundObserver {
}
