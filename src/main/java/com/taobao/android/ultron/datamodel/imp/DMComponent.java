/*
 * Reads everything from the JSON it was given (an empty object when given null) on every call, so
 * later changes to that object show up. validate checks the rules in order and stops at the first
 * field that fails.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.ValidateResult;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.regex.Pattern;

/**
 * A component of the page data: its JSON ("status", "fields", and the "validate" rules:
 * the value of fields[i] must match regex[i], else msg[i] is the error).
 */
public class DMComponent implements IDMComponent {

    private final JSONObject data;

    public DMComponent(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }

    @Override
    public int getStatus() {
        String status = data.getString("status");
        if ("hidden".equals(status)) {
            return 0;
        }
        // The spelling is "disable": a status of "disabled" falls through to 1.
        if ("disable".equals(status)) {
            return 2;
        }
        return 1;
    }

    @Override
    public ValidateResult validate() {
        JSONObject rules = data.getJSONObject("validate");
        if (rules == null) {
            return new ValidateResult();
        }
        JSONArray regex = rules.getJSONArray("regex");
        JSONArray msg = rules.getJSONArray("msg");
        JSONArray fieldNames = rules.getJSONArray("fields");
        // Missing regex or fields arrays count as valid; a missing msg array only leaves the error
        // message null.
        if (regex == null || fieldNames == null) {
            return new ValidateResult();
        }
        JSONObject fields = data.getJSONObject("fields");
        // Only as many rules as the shorter of the regex and fields arrays are checked, so with 3
        // regexes and 2 fields, 2 are checked.
        for (int i = 0; i < regex.size() && i < fieldNames.size(); i++) {
            String value = fields != null ? fields.getString(String.valueOf(fieldNames.get(i))) : null;
            // find matches anywhere in the value, so "[0-9]" passes "a1b", and only an anchored
            // pattern such as ^[0-9]+$ constrains the whole value. A missing field is tested as
            // "". An invalid pattern throws PatternSyntaxException.
            if (!Pattern.compile(String.valueOf(regex.get(i))).matcher(value == null ? "" : value).find()) {
                String message = msg != null && i < msg.size() ? String.valueOf(msg.get(i)) : null;
                return new ValidateResult(false, message);
            }
        }
        return new ValidateResult();
    }
}
