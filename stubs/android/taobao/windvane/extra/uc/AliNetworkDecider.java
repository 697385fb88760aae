// Stand-in for the WindVane choice of which requests the UC engine hands to the app's network adapter: all of them.
package android.taobao.windvane.extra.uc;

public class AliNetworkDecider {
}
