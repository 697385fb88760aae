// Stand-in for WindVane: hears when the web core has been switched to the UC core.
package android.taobao.windvane.webview;

public interface CoreEventCallback {
    void onCoreSwitch();
}
