// Stand-in for the UC engine's global settings: keeps the network adapter and decider the app hands in (the stand-in engine loads nothing over them).
package com.uc.webview.export.extension;

public class UCCore {
    private static Object sThirdNetwork;
    private static Object sThirdNetworkDecider;

    public static void setThirdNetwork(Object network, Object decider) {
        sThirdNetwork = network;
        sThirdNetworkDecider = decider;
    }
}
