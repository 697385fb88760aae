// Stand-in for the network layer's callbacks: response code with headers, each received chunk, and the end of a request.
package anetwork.channel;

import java.util.List;
import java.util.Map;

public interface NetworkCallBack {

    interface ResponseCodeListener extends NetworkCallBack {
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }

    interface ProgressListener extends NetworkCallBack {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }

    interface FinishListener extends NetworkCallBack {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }
}
