/*
 * Shows a frameless dialog where the user types text, picks the default or monospace typeface and
 * a swatch color, then reports the result as an Intent. The Builder packs the starting text,
 * index, color, typeface and a flag that hides the pickers into the fragment arguments. onCreate
 * reads color and typeface, and onCreateView builds the field, the typeface buttons and the
 * swatches from those arguments. Confirming with non-empty text, or cancelling, goes through
 * sendResult. It copies the arguments into the Intent, overlays the edited values and delivers
 * them to the target fragment, or else to an OnActivityResult activity. The static getters read
 * those extras on the receiving side.
 */
package com.taobao.taopai.business.edit.font;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.FontEditText;
import com.taobao.taopai.business.view.TPRoundClipView;
import com.taobao.taopai.stage.Typefaces;

public class TextInputDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String KEY_TYPEFACE = "typeface";
    private static final String KEY_INDEX = "index";
    private static final String KEY_TEXT = "text";
    private static final String KEY_TEXT_COLOR = "text-color";
    private static final String KEY_TEXT_SIZE = "text-size";
    private static final String KEY_REQUEST_CODE = "request-code";
    private static final String KEY_RO_TEXT_COLOR = "ro-text-color";
    private View vCancel, vConfirm;
    private FontEditText etInput;
    private Drawable mHintDrawable;
    /**
     * Typeface id passed to Typefaces.getTypeface; the buttons set -1 for the default typeface and
     * -2 for monospace.
     */
    private int typeface = -1;
    private int textColor = Color.WHITE;
    private ViewGroup llColorPicker;
    /**
     * Tag of the last chosen swatch row, or -1 before any choice; the swatch listener uses it to
     * find the previous selection to clear.
     */
    private int lastChooseTag = -1;
    /**
     * Collects the starting dialog state; fields default to white text, typeface -1 and a visible
     * color picker.
     */
    public static class Builder {
        private String text;
        private int index;
        private int textColor = Color.WHITE;
        private int typeface = -1;
        private boolean roTextColor = false;

        public TextInputDialogFragment.Builder setTypeface(int typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * Each key written here is read back in onCreate or onCreateView; roTextColor true hides
         * both the color and style pickers.
         */
        public Bundle build() {
            Bundle args = new Bundle();
            args.putString(KEY_TEXT, text);
            args.putInt(KEY_INDEX, index);
            args.putInt(KEY_TYPEFACE, typeface);
            args.putInt(KEY_TEXT_COLOR, textColor);
            args.putBoolean(KEY_RO_TEXT_COLOR, roTextColor);
            return args;
        }

        /**
         * The request code rides in the arguments so sendResult can still deliver to an
         * OnActivityResult activity when no target fragment is set.
         */
        public TextInputDialogFragment createFragment(OnActivityResult owner, int requestCode) {
            Bundle args = build();
            args.putInt(KEY_REQUEST_CODE, requestCode);
            TextInputDialogFragment fragment = new TextInputDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public TextInputDialogFragment() {
    }

    /**
     * These readers decode the result Intent; when an extra is absent, index falls back to -1,
     * color to white, size to 1 and typeface to -1. The index reaches the result unchanged,
     * because sendResult copies the original arguments.
     */
    public static int getIndex(Intent data){
        return data.getIntExtra(KEY_INDEX,-1);
    }

    public static String getText(Intent data) {
        return data.getStringExtra(KEY_TEXT);
    }

    public static int getTextColor(Intent data) {
        return data.getIntExtra(KEY_TEXT_COLOR, Color.WHITE);
    }

    public static float getTextSize(Intent data) {
        return data.getFloatExtra(KEY_TEXT_SIZE, 1);
    }

    public static int getTypeface(Intent data) {
        return data.getIntExtra(KEY_TYPEFACE, -1);
    }

    private void onColorPickerColorClick(View v) {
        // The cast relies on each swatch row keeping its TPRoundClipView as child 0, as built in
        // onCreateView.
        TPRoundClipView view = (TPRoundClipView) v;
        textColor = view.getColor();
        etInput.setTextColor(textColor);
    }

    private void onConfirm() {
        String text = etInput.getText().toString();
        // Empty text shows a toast and keeps the dialog open; no result is sent.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(getContext(), R.string.taopai_text_empty_error_toast);
            return;
        }
        // EditText reports its text size in pixels, so the result carries a pixel size.
        float textSize = etInput.getTextSize();
        dismiss();
        sendResult(Activity.RESULT_OK, text, textSize, textColor,typeface);
    }

    /**
     * Starts from the original arguments so the index and request code carry through, then
     * overwrites text, typeface, size and color. For example, a cancel passes -2, null text and
     * zeros, so the receiver sees color 0 and typeface 0 in place of the starting values.
     */
    private void sendResult(int resultCode, String text, float fontSize, int textColor,int typeface) {
        Bundle args = getArguments();
        Intent data = new Intent();
        data.putExtras(args);
        data.putExtra(KEY_TEXT, text);
        data.putExtra(KEY_TYPEFACE, typeface);
        data.putExtra(KEY_TEXT_SIZE, fontSize);
        data.putExtra(KEY_TEXT_COLOR, textColor);
        Fragment target = getTargetFragment();
        int requestCode = args.getInt(KEY_REQUEST_CODE);
        // A target fragment takes precedence and receives its own target request code. The
        // activity path needs a positive request code, so arguments built by build() alone, which
        // lack it and read as 0, deliver nothing there.
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        } else if (getActivity() instanceof OnActivityResult && 0 < requestCode) {
            ((OnActivityResult) getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Result code -2 with null text; the cancel button in onClick also comes through here.
        sendResult(-2, null, 0, 0,0);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // dismiss() alone does not fire the cancel callback, so the cancel button calls onCancel
        // itself first.
        if (R.id.tv_font_input_cancel == resId) {
            onCancel(getDialog());
            dismiss();
        } else if (R.id.tv_font_input_confirm == resId) {
            onConfirm();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Taopai_Dialog_TextInput);
        // Arguments must already be set, as createFragment does; a fragment without them fails at
        // this read.
        Bundle args = getArguments();
        textColor = args.getInt(KEY_TEXT_COLOR, Color.WHITE);
        typeface = args.getInt(KEY_TYPEFACE, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tp_edit_font_input_panel, container, false);
        etInput = (FontEditText)root.findViewById(R.id.et_font_input);
        // From Lollipop on, the field raises the keyboard on focus itself; older versions rely on
        // the explicit call in onResume.
        if(android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
            etInput.setShowSoftInputOnFocus(true);
        }
        vCancel = root.findViewById(R.id.tv_font_input_cancel);
        vCancel.setOnClickListener(this);
        vConfirm = root.findViewById(R.id.tv_font_input_confirm);
        vConfirm.setOnClickListener(this);
        View defaultType = root.findViewById(R.id.btn_edit_font_default);
        defaultType.setSelected(true);
        // Each typeface button selects itself, deselects the other, stores its id, and applies the
        // typeface only if Typefaces returns one.
        defaultType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                root.findViewById(R.id.btn_edit_font_monospace).setSelected(false);
                typeface = -1;
                Typeface tf = Typefaces.getTypeface(typeface);
                if(null!=tf){
                    etInput.setTypeface(tf);
                }
            }
        });
        View monospaceType = root.findViewById(R.id.btn_edit_font_monospace);
        monospaceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                root.findViewById(R.id.btn_edit_font_default).setSelected(false);
                typeface = -2;
                Typeface tf = Typefaces.getTypeface(typeface);
                if(null!=tf){
                    etInput.setTypeface(tf);
                }
            }
        });

        Bundle args = getArguments();
        boolean roColor = args.getBoolean(KEY_RO_TEXT_COLOR,false);
        String text = args.getString(KEY_TEXT);
        // Applies the starting text, color and typeface that onCreate read, before the swatch and
        // button clicks below run.
        Typeface tf = Typefaces.getTypeface(typeface);
        if (null != text) {
            etInput.append(text);
        }
        etInput.setTextColor(textColor);
        if (null != tf) {
            etInput.setTypeface(tf);
        }

        //颜色选择事件处理
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                onColorPickerColorClick(((ViewGroup) v.getParent()).getChildAt(0));
                if (lastChooseTag != -1)
                    ((ViewGroup) llColorPicker.getChildAt(lastChooseTag)).getChildAt(1).setSelected(false);
                lastChooseTag = (int) ((ViewGroup) v.getParent()).getTag();
            }
        };
        llColorPicker = (ViewGroup) root.findViewById(R.id.color_picker);
        // Swatch colors come from a resource array; an entry that is not a color falls back to
        // black.
        TypedArray attr = getResources().obtainTypedArray(R.array.taopai_edit_color_picker);
        int itemCount = attr.length();
        for (int i = 0; i < itemCount; i++) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.taopai_item_color_picker_color, llColorPicker, false);
            int color = attr.getColor(i, Color.BLACK);
            ((TPRoundClipView) view.getChildAt(0)).setColor(color);
            view.getChildAt(1).setOnClickListener(l);
            // Tags start at 1, so a row tag never equals the -1 "none" value of lastChooseTag.
            view.setTag(i + 1);
            llColorPicker.addView(view);
            if (0 == i) {//首次打开，默认选择第一个颜色
                // This click sets textColor to the first swatch, replacing the color read from the
                // arguments; it also runs when roColor hides the picker.
                view.getChildAt(1).performClick();
            }
        }
        attr.recycle();
        if(roColor){
            llColorPicker.setVisibility(View.GONE);
            root.findViewById(R.id.ll_style_picker).setVisibility(View.GONE);
        }
        // This click resets typeface to -1, so a typeface passed in the arguments is replaced
        // before the dialog shows.
        root.findViewById(R.id.btn_edit_font_default).performClick();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mHintDrawable) {
            mHintDrawable.setCallback(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        etInput.requestFocus();
        // Only before Lollipop is the keyboard requested explicitly, after focus, since
        // setShowSoftInputOnFocus is not available there.
        if(android.os.Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            //显示软键盘
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
