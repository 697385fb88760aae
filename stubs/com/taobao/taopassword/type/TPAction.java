// Stand-in for the tao-password SDK's request actions.
package com.taobao.taopassword.type;

public enum TPAction {
    COPY
}
