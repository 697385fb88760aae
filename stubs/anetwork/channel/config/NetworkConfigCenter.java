// Stand-in for the network SDK's settings: i(bool) switches its secure connection on or off.
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static boolean sslEnabled = true;

    public static void i(boolean enable) {
        sslEnabled = enable;
    }
}
