// Stand-in for the WindVane failure callback of a plug-in call made from native code.
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
