// Stand-in for the mtop client's request helper: turns request parameters into the JSON data string of an mtop request.
package mtopsdk.mtop.util;

import org.json.JSONObject;

import java.util.Map;

public class ReflectUtil {

    public static String convertMapToDataStr(Map<String, String> map) {
        JSONObject data = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    try {
                        data.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return data.toString();
    }

    public static String converMapToDataStr(Map<String, String> map) {
        return convertMapToDataStr(map);
    }
}
