/*
 * Builds and immediately shows a title-less, full-width, centered dialog from the Builder
 * settings. The constructor inflates face_dialog and applies colours. It shows the message and
 * each button only when that text is non-empty. Button clicks go through PositiveClickListener and
 * NegativeClickListener to the builder's callbacks, which receive the underlying Dialog and decide
 * for themselves whether to dismiss it. Nothing here dismisses on click. Text, colours and cancel
 * flags are read once, at construction. Callbacks are looked up from the builder at click time, so
 * later changes to them on the builder still apply.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;

public class FaceDialog {
    public Dialog dialog;

    public FaceDialog(Builder builder) {
        // Constructing a FaceDialog shows it; there is no separate show step.
        this.dialog = new Dialog(builder.context);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View    view          = LayoutInflater.from(builder.context).inflate(R.layout.face_dialog, null);
        dialog.setContentView(view);

        // Copies the current window attributes and overrides only size and gravity: full width,
        // height wrapping the content, centered.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        TextView contentText = (TextView) view.findViewById(R.id.abfl_dialog_content_text);
        Button   positiveBtn = (Button) view.findViewById(R.id.abfl_dialog_positive_btn);
        Button   negativeBtn = (Button) view.findViewById(R.id.abfl_dialog_negative_btn);

        contentText.setTextColor(builder.contentColor);
        positiveBtn.setTextColor(builder.positiveColor);
        negativeBtn.setTextColor(builder.negativeColor);

        // TextUtils.isEmpty treats both null and "" as empty, so the default null message hides
        // the text view.
        if (TextUtils.isEmpty(builder.message)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(builder.message);
        }
        if (TextUtils.isEmpty(builder.positiveText)) {
            positiveBtn.setVisibility(View.GONE);
        } else {
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(builder.positiveText);
            // Click listeners are attached only to buttons that end up visible.
            positiveBtn.setOnClickListener(new PositiveClickListener(this, builder));
        }
        if (TextUtils.isEmpty(builder.negativeText)) {
            negativeBtn.setVisibility(View.GONE);
        } else {
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(builder.negativeText);
            negativeBtn.setOnClickListener(new NegativeClickListener(this, builder));
        }
        // With the builder defaults, the back key cancels the dialog but a touch outside it does
        // not.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        dialog.show();
    }

    public static class Builder {
        public Context context;

        public String message        = null;
        public int    contentColor;
        public boolean cancelable         = true;
        public boolean canceledOnTouchOutside = false;

        public int    positiveColor;
        /**
         * Empty default text keeps the button hidden until setPositiveButton supplies text.
         */
        public String positiveText     = "";
        public PositiveCallback positiveCallback = new EmptyPositiveCallback(this);

        public int            negativeColor;
        public String         negativeText     = "";
        public NegativeCallback negativeCallback = new EmptyNegativeCallback(this);

        public Builder(Context context) {
            this.context = context;
            // Colours are resolved from resources here, so the context must be usable when the
            // builder is created.
            contentColor = ContextCompat.getColor(context, R.color.rpsdk_ab_face_dialog_content);
            positiveColor = ContextCompat.getColor(context, R.color.rpsdk_ab_face_dialog_positive);
            negativeColor = ContextCompat.getColor(context, R.color.rpsdk_ab_face_dialog_negative);
        }

        /**
         * Each call creates and shows a separate dialog.
         */
        public FaceDialog build() {
            return new FaceDialog(this);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Text alone decides visibility: null or empty text hides the button even when a callback
         * is given.
         */
        public Builder setPositiveButton(String buttonText, PositiveCallback callback) {
            this.positiveText = buttonText;
            this.positiveCallback = callback;
            return this;
        }

        public Builder setNegativeButton(String buttonText, NegativeCallback callback) {
            this.negativeText = buttonText;
            this.negativeCallback = callback;
            return this;
        }
    }

    public interface PositiveCallback {
        void onPositiveClick(Dialog dialog);
    }


    public interface NegativeCallback {
        void onNegativeClick(Dialog dialog);
    }
}
