/*
 * Declares a public class that has no fields or methods.
 */
package com.alibaba.triver.prefetch.core;

public class PrefetchSchedule {
}
