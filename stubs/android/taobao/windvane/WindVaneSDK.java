// Stand-in for the WindVane SDK entry: its web view stand-in has no core to load, so it is ready at once.
package android.taobao.windvane;

public class WindVaneSDK {

    public static boolean isInitialized() {
        return true;
    }
}
