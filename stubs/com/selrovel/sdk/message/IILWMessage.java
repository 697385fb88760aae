// Stand-in for the Selrovel share SDK: a message to hand to the Selrovel app.
package com.selrovel.sdk.message;

public interface IILWMessage {
    void setAppkey(String appkey);

    void setMessageActiviy(String activity);
}
