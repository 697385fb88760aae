/*
 * Process-wide holder whose methods pass user-agent lookups by URL, default and per-host
 * user-agent strings, and a user-agent control list straight to native code. The Java side keeps
 * no state apart from the singleton itself.
 */
package org.chromium.base.user_agent;

import java.util.Vector;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace("base::uc")
public class UserAgent {

    /**
     * Protected rather than private, so subclasses are possible; getInstance, however, only ever
     * creates the base class.
     */
    protected UserAgent()
    {

    }

    /**
     * Double-checked locking on the volatile sInstance, so concurrent first callers share a single
     * instance.
     */
    public static UserAgent getInstance() {
        if (sInstance == null){
            synchronized (UserAgent.class) {
                if (sInstance == null) {
                    sInstance = new UserAgent();
                }
            }
        }

        return sInstance;
    }

    public String getUserAgent(String url)
    {
        return nativeGetUserAgent(url);
    }

    public void setUserAgent(String ua, String undixUa)
    {
        nativeSetUserAgent(ua, undixUa);
    }

    public void setUserAgentControlList(String ua, Vector<String> list)
    {
        nativeSetUserAgentControlList(ua, list);
    }

    public void setUserAgentHost(String ua, String url)
    {
        nativeSetUserAgentHost(ua, url);
    }

    private static volatile UserAgent sInstance;

    private native String nativeGetUserAgent(String url);
    /**
     * The native setters are public, so callers may invoke them directly; the wrapper methods
     * above add nothing but forwarding.
     */
    public native void nativeSetUserAgent(String ua, String undixUa);
    public native void nativeSetUserAgentControlList(String ua, Vector<String> list);
    public native void nativeSetUserAgentHost(String ua, String url);
}
