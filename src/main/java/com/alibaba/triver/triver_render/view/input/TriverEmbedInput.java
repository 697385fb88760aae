/*
 * Backs a native single-line text input that sits in an embedded view and talks to page script
 * over the bridge. Settings come in as a string map (onCreate, getView) or as JSON
 * (onReceivedMessage, onReceivedRender). Two parseParam overloads copy them into shared fields,
 * and initEditText pushes those fields onto a TBEditText through the change* helpers. Edits, focus
 * and blur go back to the page as named events through sendEvent. onCreate must capture a context
 * before getView runs, and the editText field stays null until getView builds it.
 */
package com.alibaba.triver.triver_render.view.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Serves as its own click listener, which requests focus. It is also its own text watcher, which
 * reports edits, and its own editor-action listener, which leaves IME actions to the default
 * handling.
 */
public class TriverEmbedInput extends BaseEmbedView implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Both parseParam overloads read the confirm type under this key, not under a "confirmType"
     * key.
     */
    private static final String TEXT_RETURN_TYPE = "returnType";
    private String value;
    private String name;
    private String inputType;
    private String placeHolder;
    private String placeHolderStyle;
    private String placeHolderClass;
    private String confirmType;
    private String placeHolderColor;
    private String color;
    private String backgroundColor;
    private String fontSize;
    private String placeHolderSize;
    private boolean password;
    private boolean disable;
    private boolean focus;
    private boolean confirmHold;
    private boolean randomNumber;
    private boolean controlled;
    /**
     * Limits the text length through an InputFilter.LengthFilter. It is 140 unless "maxlength" is
     * given and parses as an integer.
     */
    private int maxLength;
    private int cursor;
    /**
     * A value of -1 means unset for selectionStart and selectionEnd, and changeSelectionStartEnd
     * then skips the selection.
     */
    private int selectionStart;
    private int selectionEnd;
    private Context context;
    private TBEditText editText;
    public static final String TYPE = "input";
    public static final String TAG = "InputEmbed";
    /**
     * Holds the last reported line count, so "linechange" fires only when editText reports a
     * different count.
     */
    private int textLineCount = 1;
    /**
     * Only the JSON parseParam sets this field, so settings from the map keep the constructor's
     * "text" or the last JSON value.
     */
    private String keyboard;

    /**
     * These are defaults until the first parseParam, which resets each field it handles. For
     * example, focus starts true here but becomes false whenever the params lack "focus".
     */
    public TriverEmbedInput() {
        maxLength = 140;
        focus = true;
        confirmType = "done";
        confirmHold = false;
        cursor = 0;
        selectionStart = -1;
        selectionEnd = -1;
        randomNumber = false;
        controlled = false;
        keyboard = "text";
    }

    /**
     * A missing or unparseable colour falls back to white for the background and black for the
     * text and the hint.
     */
    private void changeColor() {
        int bgColor = parseColor(backgroundColor, Color.rgb(255, 255, 255));
        int placeHolderColor = parseColor(this.placeHolderColor, Color.rgb(0, 0, 0));
        int color = parseColor(this.color, Color.rgb(0, 0, 0));
        editText.setHintTextColor(placeHolderColor);
        editText.setTextColor(color);
        editText.setBackgroundColor(bgColor);
    }

    /**
     * Runs only when inputType equals "text", ignoring case. The JSON parser defaults "type" to
     * "text", but the map parser defaults it to "", so map params without "type" leave the IME
     * action untouched. A confirm value not in the switch also changes nothing.
     */
    private void changeConfirmType() {
        if (confirmType == null) {
            return;
        }
        if (!"text".equalsIgnoreCase(inputType)) {
            return;
        }
        switch(confirmType) {
            case "send":
                editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            case "search":
                editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "next":
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "go":
                editText.setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            case "done":
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }
    }

    /**
     * Applies the cursor only strictly inside the text. With "hello" (length 5), a cursor of 2 is
     * applied, while 0 and 5 are ignored.
     */
    private void changeCursor() {
        if (cursor > 0 && cursor < editText.getText().length()) {
            editText.setSelection(cursor);
        }
    }

    /**
     * "password" wins over keyboard. An empty or unknown keyboard changes nothing, so the input
     * type from an earlier call stays in place.
     */
    private void changeInputType() {
        if (password) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            if (!TextUtils.isEmpty(keyboard)) {
                switch (keyboard) {
                    case "text":editText.setInputType(InputType.TYPE_CLASS_TEXT);break;
                    case "number":
                    case "digit":
                    case "numberpad":
                        {
                            // Sets the number class, then the raw phone class for the on-screen
                            // keypad, and finally limits the keys to digits and a dot.
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                            break;
                        }
                    case "idcard":
                    case "idcardpad":
                        {
                            // Takes digits plus X or x. getInputType returns 1, which is
                            // InputType.TYPE_CLASS_TEXT.
                            editText.setKeyListener(new NumberKeyListener() {
                                @Override
                                protected char[] getAcceptedChars() {
                                    return "0123456789Xx".toCharArray();
                                }

                                @Override
                                public int getInputType() {
                                    return 1;
                                }
                            });
                            break;
                        }
                    default:break;
                }
            }
        }
    }

    /**
     * Both ends must be set and lower than the text length. For "hello", the pair 1 and 3 is
     * applied, but 1 and 5 is skipped.
     */
    private void changeSelectionStartEnd() {
        if (selectionStart != -1 && selectionStart < editText.getText().length()) {
            if (selectionEnd != -1 && selectionEnd < editText.getText().length()) {
                editText.setSelection(selectionStart, selectionEnd);
            }
        }
    }

    /**
     * parseFontSize drops the last two characters, so "16px" gives 16 sp. A value of two
     * characters or fewer, or one that fails to parse, gives 18.
     */
    private void changeSize() {
        float fontSize = parseFontSize(this.fontSize);
        parseFontSize(this.placeHolderSize);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    /**
     * A missing key makes p.get return null, so parseInt throws. The exception is logged, and def
     * is returned.
     */
    private int getIntDataSafely(Map<String, String> p, String name, int def) {
        int ret = def;
        try {
            ret = Integer.parseInt(p.get(name), 10);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * Does its work only when the view holds focus, so a second blur sends no event. The "changed"
     * flag becomes strKey "r" or "0". A failure to hide the keyboard is logged, and the blur event
     * is still sent.
     */
    private void handleBlur(boolean changed) {
        if (editText == null) {
            return;
        }
        if (editText.hasFocus()) {
            editText.clearFocus();
            try {
                if (mOuterApp != null && mOuterApp.getAppContext() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mOuterApp.getAppContext().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            sendEvent("blur", 0, changed ? "r" : "0", "");
        }
    }

    /**
     * Forces focusability even when the "focus" param was false. The selection is applied after
     * the cursor, so a valid selection replaces the cursor position.
     */
    private void handleFocus() {
        if (editText == null) {
            return;
        }
        if (!editText.hasFocus()) {
            // Without these two calls, requestFocus can fail on a view that initEditText made
            // unfocusable.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(editText, 0);
            changeCursor();
            changeSelectionStartEnd();
            sendEvent("focus", 0, "0", "");
        }
    }

    /**
     * Safe to call again on each render. A disabled input drops its click listener, so taps no
     * longer trigger handleFocus.
     */
    private void initEditText() {
        if (editText == null) {
            return;
        }
        editText.setPadding(0, 0, 0, 0);
        editText.setMaxLines(1);
        changeInputType();
        editText.setText(value);
        editText.setHint(placeHolder);
        if (disable) {
            editText.setEnabled(false);
            editText.setOnClickListener(null);
        } else {
            editText.setEnabled(true);
            editText.setOnClickListener(this);
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setFocusable(focus);
        changeColor();
        changeSize();
        changeConfirmType();
        // Only clears focus and does not go through handleBlur, so hiding the keyboard this way
        // sends no "blur" event.
        editText.setKeyBordHideListener(new TBEditText.OnKeyBordHideListener() {
            @Override
            public void onKeyBordHide() {
                editText.clearFocus();
            }
        });
    }

    private void log(String content) {
        RVLogger.e(TAG, content);
    }

    /**
     * Accepts only rgb(...) and rgba(...), checking "rgba" first because it also starts with
     * "rgb". "rgb(255,0,0)" gives red, and in "rgba(255,0,0,128)" the fourth value is an integer
     * alpha from 0 to 255. "rgba(255,0,0,0.5)", or any part with a space, fails parseInt and keeps
     * globalDefColor. Hex strings are logged as unsupported.
     */
    private int parseColor(String colorStr, int globalDefColor) {
        int color = globalDefColor;
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                if (colorStr.startsWith("rgba")) {
                    int left = colorStr.indexOf('(');
                    int right = colorStr.lastIndexOf(')');
                    if (left != -1 && right != -1 && right > left) {
                        String[] colors = colorStr.substring(left + 1, right).split(",");
                        if (colors.length == 4) {
                            int r = Integer.parseInt(colors[0]);
                            int g = Integer.parseInt(colors[1]);
                            int b = Integer.parseInt(colors[2]);
                            int a = Integer.parseInt(colors[3]);
                            color = Color.argb(a, r, g, b);
                        }
                    }
                } else if (colorStr.startsWith("rgb")) {
                    int left = colorStr.indexOf('(');
                    int right = colorStr.lastIndexOf(')');
                    if (left != -1 && right != -1 && right > left) {
                        String[] colors = colorStr.substring(left + 1, right).split(",");
                        if (colors.length == 3) {
                            int r = Integer.parseInt(colors[0]);
                            int g = Integer.parseInt(colors[1]);
                            int b = Integer.parseInt(colors[2]);
                            color = Color.rgb(r, g, b);
                        }
                    }
                } else {
                    log("Parse unsupported color string : " + colorStr);
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            log("Parse color exception happened : " + e.getMessage());
        }
        return color;
    }

    private float parseFontSize(String fontS) {
        float size = 18.0f;
        try {
            if (!TextUtils.isEmpty(fontS) && fontS.length() > 2) {
                size = Float.parseFloat(fontS.substring(0, fontS.length() - 2));
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return size;
    }

    /**
     * Map variant. Unlike the JSON one, it leaves keyboard alone and defaults "type" to "" and the
     * placeholder to "text".
     */
    private void parseParam(Map<String, String> p) {
        if (p == null) {
            return;
        }
        value = p.containsKey("value") ? p.get("value") : "";
        name = p.containsKey("name") ? p.get("name") : "";
        inputType = p.containsKey("type") ? p.get("type") : "";
        placeHolder = p.containsKey("placeHolderValue") ? p.get("placeHolderValue") : "text";
        placeHolderStyle = p.containsKey("placeHolderStyle") ? p.get("placeHolderStyle") : "";
        placeHolderClass = p.containsKey("placeHolderClass") ? p.get("placeHolderClass") : "";
        confirmType = p.containsKey(TEXT_RETURN_TYPE) ? p.get(TEXT_RETURN_TYPE) : "done";
        placeHolderColor = p.containsKey("placeHolderColor") ? p.get("placeHolderColor") : "";
        color = p.containsKey("color") ? p.get("color") : "";
        backgroundColor = p.containsKey("backgroundColor") ? p.get("backgroundColor") : "";
        fontSize = p.containsKey("fontSize") ? p.get("fontSize") : "";
        placeHolderSize = p.containsKey("placeHolderSize") ? p.get("placeHolderSize") : "";
        // Each flag is true only for the string "true" in any case. Any other value, or a missing
        // key, gives false.
        password = p.containsKey("password") && p.get("password").equalsIgnoreCase("true");
        disable = p.containsKey("disabled") && p.get("disabled").equalsIgnoreCase("true");
        focus = p.containsKey("focus") && p.get("focus").equalsIgnoreCase("true");
        confirmHold = p.containsKey("confirmHold") && p.get("confirmHold").equalsIgnoreCase("true");
        randomNumber = p.containsKey("randomNumber") && p.get("randomNumber").equalsIgnoreCase("true");
        controlled = p.containsKey("controlled") && p.get("controlled").equalsIgnoreCase("true");
        // Note the all-lowercase key "maxlength". A non-numeric value falls back to 140 through
        // getIntDataSafely.
        maxLength = p.containsKey("maxlength") ? getIntDataSafely(p, "maxlength", 140) : 140;
        cursor = p.containsKey("cursor") ? getIntDataSafely(p, "cursor", 0) : 0;
        selectionStart = p.containsKey("selectionStart") ? getIntDataSafely(p, "selectionStart", -1) : -1;
        selectionEnd = p.containsKey("selectionEnd") ? getIntDataSafely(p, "selectionEnd", -1) : -1;
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {

    }

    @Override
    public View getView(int width, int height, String viewId, String viewType, Map<String, String> params) {
        log(params.toString());
        parseParam(params);
        if (context != null) {
            editText = new TBEditText(context);
            editText.setWidth(width);
            editText.setHeight(height);
            initEditText();
            editText.addTextChangedListener(this);
            editText.setOnEditorActionListener(this);
            return editText;
        }
        return null;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void onAttachedToWebView() {
        log("attached");
    }

    @Override
    public void onClick(View v) {
        handleFocus();
    }

    /**
     * Takes the context from the outer app here. getView depends on this context, and handleFocus
     * uses it for the keyboard service.
     */
    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        if (mOuterApp != null) {
            if (mOuterApp.getAppContext() != null) {
                context = mOuterApp.getAppContext().getContext();
            }
        }
        parseParam(params);
    }

    @Override
    public void onDetachedToWebView() {
        log("detached");
    }

    /**
     * Re-parses every message, so a field missing from the message goes back to its default before
     * focus or blur runs. Every non-empty action, known or not, gets a success response.
     */
    @Override
    public void onReceivedMessage(String act, JSONObject param, BridgeCallback callback) {
        log("action is " + act);
        if (TextUtils.isEmpty(act)) {
            return;
        }
        parseParam(param);
        if (act.equalsIgnoreCase("focus")) {
            handleFocus();
        } else if (act.equalsIgnoreCase("blur")) {
            handleBlur(false);
        }
        JSONObject ret = new JSONObject();
        ret.put("success", "true");
        callback.sendJSONResponse(ret);
    }

    /**
     * Re-applies all settings. Its setText now passes through the attached text watcher and
     * reports the new value as input.
     */
    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback callback) {
        log("onReceiveRender : " + data);
        parseParam(data);
        initEditText();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * A count of 0 means a deletion, reported with keyCode 46 and an empty key. A count of 1 means
     * one typed character, so typing "a" after "hello" gives start 5 and strKey "a". A larger
     * count, such as a paste, sends only "input" with the inserted text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String value = s.toString();
            String strKey = "";
            int keyCode = -1;
            if (count == 0) {
                keyCode = 46;
                strKey = "";
                sendEvent("keydown", keyCode, strKey, "");
                sendEvent("keyup", keyCode, strKey, "");
                sendEvent("input", keyCode, strKey, "");
            } else if (count == 1) {
                strKey = String.valueOf(value.charAt(start));
                sendEvent("keydown", -1, strKey, "");
                sendEvent("keyup", -1, strKey, "");
                sendEvent("input", -1, strKey, "");
            } else if (count > 1) {
                strKey = value.substring(start, start + count);
                sendEvent("input", -1, strKey, "");
            }
            // A linechange event carries lineCount and height as a JSON string in extData, and
            // reuses the keyCode chosen above.
            if (editText != null && textLineCount != editText.getLineCount()) {
                JSONObject extData = new JSONObject();
                textLineCount = editText.getLineCount();
                extData.put("lineCount", textLineCount);
                extData.put("height", editText.getHeight());
                sendEvent("linechange", keyCode, strKey, extData.toString());
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Returning false lets TextView run its default handling for the IME action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onWebViewPause() {
        log("Pause");
    }

    @Override
    public void onWebViewResume() {
        log("Resume");
    }

    /**
     * Empty event names are dropped. The payload reads the current text from editText at send
     * time, together with the view id and the type "input". The response callback does nothing
     * with the result.
     */
    public void sendEvent(String eventName, int keyCode, String strKey, String extData) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("keyCode", keyCode);
        data.put("strKey", strKey);
        data.put("extData", extData);
        data.put("value", editText.getText().toString());
        data.put("element", mViewId);
        data.put("type", TYPE);
        super.sendEvent(eventName, data, new IEmbedCallback() {
            @Override
            public void onResponse(JSONObject result) {

            }
        });
    }

    /**
     * fastjson's getString turns a numeric value into text, so 20 and "20" both parse. A missing
     * key gives null and falls back to def.
     */
    private int getIntDataSafely(JSONObject p, String name, int def) {
        int ret = def;
        try {
            ret = Integer.parseInt(p.getString(name), 10);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return ret;
    }

    /**
     * JSON variant, used by messages and renders. It also sets keyboard, defaults "type" to "text"
     * and defaults the placeholder to an empty string.
     */
    private void parseParam(JSONObject p) {
        if (p == null) {
            return;
        }
        // Any render or message without "keyboard" switches back to the plain text keyboard at the
        // next initEditText.
        keyboard = p.containsKey("keyboard") ? p.getString("keyboard") : "text";
        value = p.containsKey("value") ? p.getString("value") : "";
        name = p.containsKey("name") ? p.getString("name") : "";
        inputType = p.containsKey("type") ? p.getString("type") : "text";
        placeHolder = p.containsKey("placeHolderValue") ? p.getString("placeHolderValue") : "";
        placeHolderStyle = p.containsKey("placeHolderStyle") ? p.getString("placeHolderStyle") : "";
        placeHolderClass = p.containsKey("placeHolderClass") ? p.getString("placeHolderClass") : "";
        confirmType = p.containsKey(TEXT_RETURN_TYPE) ? p.getString(TEXT_RETURN_TYPE) : "done";
        placeHolderColor = p.containsKey("placeHolderColor") ? p.getString("placeHolderColor") : "";
        color = p.containsKey("color") ? p.getString("color") : "";
        backgroundColor = p.containsKey("backgroundColor") ? p.getString("backgroundColor") : "";
        fontSize = p.containsKey("fontSize") ? p.getString("fontSize") : "";
        placeHolderSize = p.containsKey("placeHolderSize") ? p.getString("placeHolderSize") : "";
        password = p.containsKey("password") && p.getString("password").equalsIgnoreCase("true");
        disable = p.containsKey("disabled") && p.getString("disabled").equalsIgnoreCase("true");
        focus = p.containsKey("focus") && p.getString("focus").equalsIgnoreCase("true");
        confirmHold = p.containsKey("confirmHold") && p.getString("confirmHold").equalsIgnoreCase("true");
        randomNumber = p.containsKey("randomNumber") && p.getString("randomNumber").equalsIgnoreCase("true");
        controlled = p.containsKey("controlled") && p.getString("controlled").equalsIgnoreCase("true");
        // A missing or invalid "maxlength" gives 140, the same as the map parser.
        maxLength = p.containsKey("maxlength") ? getIntDataSafely(p, "maxlength", 140) : 140;
        cursor = p.containsKey("cursor") ? getIntDataSafely(p, "cursor", 0) : 0;
        selectionStart = p.containsKey("selectionStart") ? getIntDataSafely(p, "selectionStart", -1) : -1;
        selectionEnd = p.containsKey("selectionEnd") ? getIntDataSafely(p, "selectionEnd", -1) : -1;
    }
}
