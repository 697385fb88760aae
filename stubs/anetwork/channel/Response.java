// Stand-in for the network layer's answer: status code, description, error text, headers and body.
package anetwork.channel;

import java.util.List;
import java.util.Map;

public interface Response {
    int getStatusCode();

    String getDesc();

    String getError();

    /** The answer's headers (none for an answer that failed before any came). */
    default Map<String, List<String>> getConnHeadFields() {
        return null;
    }

    /** The answer's body (none for an answer that failed before any came). */
    default byte[] getBytedata() {
        return null;
    }
}
