package com.taobao.message.uikit.text.style;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that also takes long clicks and double clicks (through
 * LongClickLinkMovementMethod), and remembers the range it was set on.
 */
public abstract class LongClickableSpan extends ClickableSpan {

    private int start;
    private int end;

    public abstract void onLongClick(View view);

    public abstract void onDoubleClick(View view);

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
