// Stand-in for the FlyChat (rocket) open SDK: receives requests and responses handed back by the FlyChat app.
package com.rocket.android.opensdk;

import com.rocket.android.opensdk.message.BaseReq;
import com.rocket.android.opensdk.message.BaseResp;

public interface IRocketAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
