/*
 * Animation choices for hiding or showing the navigation bar: ALPHA, TRANS, NULL or OTHER.
 */
package com.taobao.windmill.bundle.container.frame;

public enum NavigatorBarAnimType {
    ALPHA,
    TRANS,
    NULL,
    OTHER
}
