/*
 * Empty abstract base type for content values that receivers store and read by key.
 */
package com.taobao.ugcvision.element.conent;

public abstract class ElementContent {
}
