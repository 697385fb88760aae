/*
 * Describes one JavaScript alert, confirm or prompt request: its controller, type, title, preset
 * text and the url of the requesting frame. getMessageTitle turns that url into a dialog heading,
 * and the two inner listeners route dialog buttons and cancellation to the controller, where the
 * outcome is recorded and reported.
 */
package com.uc.webkit;

import android.content.DialogInterface;
import android.widget.EditText;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 表示由 js 触发了 alert() / confirm() / prompt() 等 js 层面的弹框发出的请求
 */
public final class JsDialogRequest {
    public final PromptDialogController controller;
    /**
     * 对话框预设的文字
     */
    public final String defaultValue;
    /**
     * 弹框类型
     */
    public final int type;
    /**
     * 触发弹框的 js 所在 frame 的 url
     */
    private final String url;
    /**
     * 弹框标题
     */
    private final String title;

    public JsDialogRequest(PromptDialogController controller, int type, String title, String defaultValue, String url) {
        this.controller = controller;
        this.title = title;
        this.defaultValue = defaultValue;
        this.type = type;
        this.url = url;
    }

    public final String getMessageTitle() {
        String heading = this.url;
        // An empty url yields the generic heading "JavaScript".
        if (StringUtil.isEmpty(heading))
            heading = "JavaScript";
        else {
            try {
                URL url = new URL(this.url);
                return "The page at \"" + url.getProtocol() + "://" + url.getHost() + "\" says:";
            } catch (MalformedURLException e) {
                // A string that URL rejects is returned unchanged as the heading.
                return heading;
            }
        }
        return heading;
    }

    public final class DialogConfirmListener implements DialogInterface.OnClickListener {

        private final EditText input = null;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // With no input field a click only confirms; otherwise setInputText stores the text
            // and then confirms.
            if (input == null)
                controller.confirm();
            else
                controller.setInputText(input.getText().toString());
        }
    }

    /**
     * A button click and a back or outside cancel both end up as controller.cancel, so both count
     * as declining.
     */
    public final class DialogDismissListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        /**
         * Private, so only JsDialogRequest itself can create this listener.
         */
        private DialogDismissListener() {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            controller.cancel();
        }


        @Override
        public final void onCancel(DialogInterface dialog) {
            controller.cancel();
        }
    }
}
