// Stand-in for the WindVane request of the UC engine's network adapter: url, method, headers and its event sink.
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.Map;

public class AliRequestAdapter implements IRequest {
    private EventHandler eventHandler;
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private volatile boolean cancelled;

    public AliRequestAdapter(EventHandler eventHandler, String url, String method, Map<String, String> headers) {
        this.eventHandler = eventHandler;
        this.url = url;
        this.method = method;
        this.headers = headers;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        // Only sets the flag in this stub; the WindVane adapter also stops the network request
        // that is in flight.
        cancelled = true;
    }
}
