// Stand-in for the Ariver IPC channel registry: the channel of each started app's client, by start token.
package com.alibaba.ariver.kernel.ipc;

import com.alibaba.ariver.kernel.api.IIpcChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IpcChannelManager {

    private static final IpcChannelManager sInstance = new IpcChannelManager();
    private final Map<Long, IIpcChannel> mClientChannels = new ConcurrentHashMap<>();

    public static IpcChannelManager getInstance() {
        return sInstance;
    }

    public void registerClientChannel(long startToken, IIpcChannel channel) {
        if (channel != null) {
            mClientChannels.put(startToken, channel);
        }
    }

    public void unRegisterClientChannel(long startToken) {
        mClientChannels.remove(startToken);
    }

    public IIpcChannel getClientChannel(long startToken) {
        return mClientChannels.get(startToken);
    }
}
