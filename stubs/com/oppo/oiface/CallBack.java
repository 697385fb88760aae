// Stand-in for OPPO's oiface SDK: receives the system status as JSON.
package com.oppo.oiface;

public interface CallBack {
    void systemCallBack(String message);
}
