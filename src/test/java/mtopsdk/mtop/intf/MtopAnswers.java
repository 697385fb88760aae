package mtopsdk.mtop.intf;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    }

    /**
     * A successful response with the set body, or null when no answer is set.
     */
    static MtopResponse answer(String api, String version) {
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
