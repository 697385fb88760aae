/*
 * Takes over the paste action of a text field so that clipboard text is spliced in by the code
 * rather than by the platform. When paste is chosen from the context menu, the clipboard text is
 * read and an optional listener is notified. The text then replaces the current selection, unless
 * the field's text plus the pasted text would pass 500 characters. The result is re-rendered
 * through the expression table, and the cursor is placed right after the inserted text.
 */
package com.taobao.message.chat.component.chatinput.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

/**
 * 重写android系统自带的粘贴，自己实现
 */

@SuppressLint("AppCompatCustomView")
public class ClipboardEditText extends EditText {

    private OnClipboardEventLisenter clipboardEventLisenter;

    public ClipboardEditText(Context context) {
        super(context);
    }

    public ClipboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id){
            case android.R.id.paste:
                handleClipboardEvent();
                return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Nullable
    private void handleClipboardEvent(){
        ClipboardManager clipboardManager = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(!clipboardManager.hasText()){
            return;
        }
        CharSequence text = clipboardManager.getText();
        String content = text.toString();
        if(TextUtils.isEmpty(content)){
            return;
        }
        appendTextToInputText(content, this);
    }

    public void appendTextToInputText(String text, EditText editText) {
        // The listener is called before the null, empty and length checks, so it also sees pastes
        // that are rejected afterwards.
        if(this.clipboardEventLisenter != null){
            this.clipboardEventLisenter.onClipboard(text, editText);
        }
        if (editText != null && !TextUtils.isEmpty(text)) {
            String content = editText.getText().toString();
            //这里要限制长度
            if (content.length() + text.length() > 500){
                TBToast.a(getContext(), Env.getApplication().getString(R.string.alimp_text_length_not_long)).h();
                return;
            }
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            int offset;
            offset = text.length();
            // Example: content "abcd" with selection 1..3 and text "XY" gives "a" + "XY" + "d" =
            // "aXYd", and the cursor goes to 1 + 2 = 3.
            String cursorBeforeStr = content.substring(0, start);
            String cursorAfterStr = content.substring(end);
            String needSetStr = cursorBeforeStr + text + cursorAfterStr;
            SpannableString spannableString;
            if ((spannableString = ExpressionTable.getExpressionStringWithCache(this.getContext(),needSetStr)) != null) {
                editText.setText(spannableString);
            } else {
                editText.setText(needSetStr);
            }
            // If the text that was set is shorter than start + offset, the cursor is clamped to
            // the end of the text instead.
            if (start + offset <= editText.getText().length()) {
                editText.setSelection(start + offset);
            } else {
                editText.setSelection(editText.getText().length());
            }
        }
    }

    public void setOnClipboardEventLisenter(OnClipboardEventLisenter clipboardEventLisenter) {
        this.clipboardEventLisenter = clipboardEventLisenter;
    }


    public interface OnClipboardEventLisenter{
        void onClipboard(String text,EditText editText);
    }
}
