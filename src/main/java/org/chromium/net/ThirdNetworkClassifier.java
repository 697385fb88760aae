/*
 * Maps a URL to an int class; ThirdPartyNetworkTransaction treats any nonzero result as choosing
 * the third network.
 */
package org.chromium.net;

public interface ThirdNetworkClassifier {
    int classify(String url);
}
