// Stand-in for the network layer's client contract: sends a request and waits for its answer.
package anetwork.channel.aidl.adapter;

import anetwork.channel.Request;
import anetwork.channel.Response;

public abstract class NetworkProxy {

    public abstract Response syncSend(Request request, Object context);
}
