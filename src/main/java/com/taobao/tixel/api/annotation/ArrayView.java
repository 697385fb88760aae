/*
 * Declares an empty interface with no members.
 */
package com.taobao.tixel.api.annotation;

public interface ArrayView {
}
