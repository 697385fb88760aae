// Stand-in for the WindVane success callback of a plug-in call made from native code.
package android.taobao.windvane.jsbridge;

public interface IJsApiSucceedCallBack {
    void succeed(String result);
}
