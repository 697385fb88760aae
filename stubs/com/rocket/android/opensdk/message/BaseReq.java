// Stand-in for the FlyChat (rocket) open SDK: a request the FlyChat app sends to this app.
package com.rocket.android.opensdk.message;

public class BaseReq {

    public String transaction;
}
