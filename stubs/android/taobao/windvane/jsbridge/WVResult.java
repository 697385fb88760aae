// Stand-in for the WindVane call result: a "ret" code plus data fields, written as JSON on org.json.
package android.taobao.windvane.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String NO_METHOD = "HY_NO_HANDLER";
    public static final String NO_PERMISSION = "HY_NO_PERMISSION";

    private String ret = FAIL;
    private JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public void setSuccess() {
        this.ret = SUCCESS;
    }

    public void setData(JSONObject data) {
        if (data != null) {
            this.data = data;
        }
    }

    private void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void addData(String key, String value) {
        put(key, value);
    }

    public void addData(String key, JSONObject value) {
        put(key, value);
    }

    public void addData(String key, JSONArray value) {
        put(key, value);
    }

    public void addData(String key, Object value) {
        put(key, value);
    }

    public String toJsonString() {
        try {
            data.put("ret", ret);
        } catch (JSONException ignored) {
        }
        return data.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
