// Stand-in for the message kit (powermsg) SDK: a packet the kit's streams carry.
package com.taobao.tao.messagekit.core.model;

public class Package<T> {

    public final T msg;

    public Package(T msg) {
        this.msg = msg;
    }
}
