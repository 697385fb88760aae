package mtopsdk.mtop.intf;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The gateway's answers for tests: a body set for an api and version; with none set a call goes
 * on as in the program (the messaging server stand-in, else a network error).
 */
public class MtopAnswers {

    static {
        MtopBuilder.sTestServer = MtopAnswers::answer;
    }

    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();

    /** the apis called since the last clear, answered or not */
    private static final List<String> ASKED = new CopyOnWriteArrayList<>();

    /**
     * Sets the JSON body ({"data":{...}}) answered for api/version; a null body removes it.
     */
    public static void set(String api, String version, String body) {
        String key = api + "|" + version;
        if (body == null) {
            ANSWERS.remove(key);
        } else {
            ANSWERS.put(key, body);
        }
    }

    public static void clear() {
        ANSWERS.clear();
        ASKED.clear();
    }

    /** Whether the gateway was called with api since the last clear. */
    public static boolean asked(String api) {
        return ASKED.contains(api);
    }

    /** How many times the gateway was called with api since the last clear. */
    public static int times(String api) {
        return Collections.frequency(ASKED, api);
    }

    /**
     * A successful response with the set body, or null when no answer is set.
     */
    static MtopResponse answer(String api, String version) {
        ASKED.add(api);
        String body = ANSWERS.get(api + "|" + version);
        if (body == null) {
            return null;
        }
        MtopResponse response = new MtopResponse(api, version, "SUCCESS", "调用成功");
        response.setBytedata(body.getBytes(StandardCharsets.UTF_8));
        response.setResponseCode(200);
        return response;
    }
}
