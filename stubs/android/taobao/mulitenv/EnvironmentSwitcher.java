// Stand-in for the shopping app's server environment switch: this app has no environment switch page, so it stays on the online environment (index 0).
package android.taobao.mulitenv;

public class EnvironmentSwitcher {

    /** 0 online, 1 pre-release, 2 daily */
    public static int getCurrentEnvIndex() {
        return 0;
    }
}
