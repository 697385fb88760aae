// Stand-in for the WindVane bridge registry interface: a service that names the plug-in class of a JS bridge by the name pages call it with.
package android.taobao.windvane.jsbridge;

public interface IJsBridgeService {

    Class<? extends WVApiPlugin> getBridgeClass(String name);
}
