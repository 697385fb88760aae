// Stand-in for the anet network SDK's http helper: reads a header of an answer's header map.
package anet.channel.util;

import java.util.List;
import java.util.Map;

public class HttpHelper {

    /** The first value of the header named name (any case), or null. */
    public static String b(Map<String, List<String>> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
