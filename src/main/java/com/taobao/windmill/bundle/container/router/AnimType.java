/*
 * Page transition kinds: PUSH, POP, NULL and SECOND_FLOOR.
 */
package com.taobao.windmill.bundle.container.router;

public enum AnimType {
    PUSH,
    POP,
    NULL,
    SECOND_FLOOR
}
