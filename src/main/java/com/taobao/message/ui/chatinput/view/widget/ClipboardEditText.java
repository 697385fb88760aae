/*
 * Takes over the paste action of a text field and inserts the clipboard text itself. The text
 * replaces the current selection, but only if the combined length stays within 500 characters.
 * Expression codes are turned into spans through ExpressionTable, and the cursor is placed after
 * the pasted text. A listener set through setOnClipboardEventLisenter hears of every paste attempt
 * before the length check runs.
 */
package com.taobao.message.ui.chatinput.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import message.taobao.com.message_ui.R;

@SuppressLint("AppCompatCustomView")
public class ClipboardEditText extends EditText {
    /**
     * Optional callback that appendTextToInputText calls first on every paste; when null, no one
     * is told.
     */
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
        // Returning true consumes the paste, so the platform's own paste never runs. All other
        // context-menu ids fall through to the default handling.
        if (id == android.R.id.paste) {
            handleClipboardEvent();
            return true;
        }
        return super.onTextContextMenuItem(id);
    }


    @Nullable
    private void handleClipboardEvent() {
        // Uses the legacy android.text ClipboardManager and reads only plain text. It returns
        // without changing anything when the clipboard has no text or the text is empty.
        ClipboardManager cm = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cm.hasText()) {
            return;
        }
        final CharSequence charSequence = cm.getText();
        String pasteText = charSequence.toString();
        if (TextUtils.isEmpty(pasteText)) {
            return;
        }
        appendTextToInputText(pasteText, ClipboardEditText.this);
    }

    /**
     * Public, so it can paste into any EditText and not only this one. The listener is called even
     * when the paste is later refused for length, or when the target is null.
     */
    public void appendTextToInputText(String pasteText, EditText editText) {
        if (clipboardEventLisenter != null) {
            clipboardEventLisenter.onClipboard(pasteText, editText);
        }
        if (editText != null && !TextUtils.isEmpty(pasteText)) {
            String oldText = editText.getText().toString();

            int textLimit = 500;
            // The check counts the whole old text, including any selection the paste would
            // replace. Example: 480 existing characters plus 30 pasted gives 510, which is over
            // 500, so a toast is shown and nothing is inserted.
            if (oldText.length() + pasteText.length() > textLimit) {
                TBToast.a(getContext(),
                        Env.getApplication().getString(R.string.alimp_text_length_not_long)).a();
                return;
            }

            int cursorStart = editText.getSelectionStart();
            int cursorEnd = editText.getSelectionEnd();
            int pasteLen = pasteText.length();
            // Replaces the characters between selection start and end. With no selection the two
            // are equal, so the paste is simply inserted at the cursor.
            oldText = oldText.substring(0, cursorStart) + pasteText + oldText.substring(cursorEnd);
            // When no span comes back, the plain combined string is set instead.
            SpannableString span = ExpressionTable.getExpressionStringWithCache(getContext(),
                    oldText);
            if (span != null) {
                editText.setText(span);
            } else {
                editText.setText(oldText);
            }

            // The cursor goes just after the pasted text, for example start 5 plus 3 pasted
            // characters gives 8. It is clamped to the new text length in case the span conversion
            // made the text shorter.
            cursorEnd = cursorStart + pasteLen;
            if (cursorEnd <= editText.getText().length()) {
                editText.setSelection(cursorEnd);
            } else {
                editText.setSelection(editText.getText().length());
            }

        }
    }

    public void setOnClipboardEventLisenter(OnClipboardEventLisenter listener) {
        this.clipboardEventLisenter = listener;
    }

    /**
     * 粘贴文本时回调
     *
     * @see ClipboardEditText#appendTextToInputText(String, EditText)
     */
    public interface OnClipboardEventLisenter {
        void onClipboard(String pasteText, EditText editText);
    }
}
