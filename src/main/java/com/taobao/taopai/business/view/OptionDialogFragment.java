/*
 * Dialog fragment that shows a message above a vertical list of options, each built from an Option
 * record as an icon and text. The Builder writes the message, the options and two optional dialog
 * settings into the fragment's arguments. onCreateView reads them back and inflates one row per
 * option, with a divider under every row but the last. Tapping a row reports that option's code
 * through sendResult and dismisses the dialog, while taps that arrive when the fragment is not
 * resumed are dropped.
 */
package com.taobao.taopai.business.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.ui.common.FragmentBuilder;
import com.taobao.taopai.business.ui.common.ResponseDialogFragment;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;

public class OptionDialogFragment extends ResponseDialogFragment implements View.OnClickListener {
    /**
     * Parcelable option row: the text shown, the code reported when the row is tapped, and an icon
     * resource placed left of the text.
     */
    public static class Option implements Parcelable {
        public String message;
        public int code;
        public int iconResId;

        public Option(String message, int code, int iconResId) {
            this.message = message;
            this.code = code;
            this.iconResId = iconResId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in this order and createFromParcel reads them back in the same
            // order. Changing one side alone mixes up the values.
            dest.writeString(message);
            dest.writeInt(code);
            dest.writeInt(iconResId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel source) {
                return new Option(
                        source.readString(),
                        source.readInt(),
                        source.readInt());
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };

    }

    /**
     * Argument keys shared by Builder.fillArguments, which writes them, and onCreateView, which
     * reads them.
     */
    static final String KEY_MESSAGE = "message";
    static final String KEY_OPTION_LIST = "option-list";
    static final String KEY_REQUEST_WINDOW_FEATURE = "request-window-feature";
    static final String KEY_CANCELED_ON_TOUCH_OUTSIDE = "canceled-on-touch-outside";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.taopai_option_dialog_container, container, false);

        // getArguments is dereferenced without a check, so the fragment must be created with
        // arguments, as the Builder does. A missing message only leaves the text view empty.
        Bundle args = getArguments();

        String message = args.getString(KEY_MESSAGE);
        TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
        tvMessage.setText(message);

        ArrayList<Option> list = args.getParcelableArrayList(KEY_OPTION_LIST);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Option option = list.get(i);
                // The last flag hides the divider of the final row.
                addOption(inflater, layout, option,  (i == list.size() - 1));
            }
        }

        // These keys are present only when the Builder's matching setters were called. The
        // instanceof checks skip absent keys and leave the dialog's defaults.
        Object requestWindowFeature = args.get(KEY_REQUEST_WINDOW_FEATURE);
        if (requestWindowFeature instanceof Integer) {
            getDialog().requestWindowFeature((Integer) requestWindowFeature);
        }

        Object canceledOnTouchOutside = args.get(KEY_CANCELED_ON_TOUCH_OUTSIDE);
        if (canceledOnTouchOutside instanceof Boolean) {
            getDialog().setCanceledOnTouchOutside((Boolean) canceledOnTouchOutside);
        }

        return layout;
    }

    private void addOption(LayoutInflater inflater, LinearLayout layout, Option option, boolean last) {
        View itemLayout = inflater.inflate(R.layout.taopai_option_dialog_item, layout, false);
        // The Option is stored as the row's tag so onClick can recover which row was tapped.
        itemLayout.setTag(option);

        TextView textView = (TextView) itemLayout.findViewById(R.id.tv_option);
        textView.setText(option.message);
        textView.setCompoundDrawablesWithIntrinsicBounds(option.iconResId, 0, 0, 0);
        // Puts a 20 dp gap between the icon and the text.
        textView.setCompoundDrawablePadding(Utils.dpToPx(getContext(), 20F));

        View line = itemLayout.findViewById(R.id.option_line);
        if (last) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        itemLayout.setOnClickListener(this);
        layout.addView(itemLayout);
    }

    @Override
    public void onClick(View v) {
        // Once the fragment has left the resumed state, clicks are logged and ignored rather than
        // delivering a result or dismissing.
        if (!isResumed()) {
            Log.error("OptionDialogFragment", "fragment is not resumed, dropping the dialog event");
            return;
        }

        Option option = (Option) v.getTag();
        // A row without an Option tag sends nothing, but the dialog is still dismissed.
        if (option != null) {
            sendResult(option.code, null);
        }
        // dismissAllowingStateLoss does not throw if the host's state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog().getWindow() != null) {
            // The window width is 90% of the screen width, for example 972 pixels on a 1080-pixel
            // screen, and the height wraps the content. The transparent background leaves only the
            // inflated layout visible.
            getDialog().getWindow().setLayout((int) (TPViewUtil.getScreenWidth(getContext()) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 显示不检查activity是否可用
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss schedules the add without throwing when the manager's state is
        // already saved, but the add can then be lost if that state is restored.
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(this, tag);
        trans.commitAllowingStateLoss();
    }

    public static class Builder extends FragmentBuilder<OptionDialogFragment> {
        private String message;
        /**
         * Options keep the order in which they were added, and this is the order the rows appear
         * in.
         */
        private ArrayList<Option> options = new ArrayList<>();
        /**
         * Boxed types stay null until set, so fillArguments can tell an unset value from false or
         * zero.
         */
        private Integer requestWindowFeature;
        private Boolean canceledOnTouchOutside;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder addOption(Option option) {
            options.add(option);
            return this;
        }

        public Builder setRequestWindowFeature(int requestWindowFeature) {
            this.requestWindowFeature = requestWindowFeature;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        @Override
        protected void fillArguments(Bundle arguments) {
            super.fillArguments(arguments);
            if (message != null) {
                arguments.putString(KEY_MESSAGE, message);
            }

            // An empty list writes no key, and onCreateView then adds no rows.
            if (options != null && !options.isEmpty()) {
                arguments.putParcelableArrayList(KEY_OPTION_LIST, options);
            }

            if (requestWindowFeature != null) {
                arguments.putInt(KEY_REQUEST_WINDOW_FEATURE, requestWindowFeature);
            }

            if (canceledOnTouchOutside != null) {
                arguments.putBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
            }
        }

        @Override
        protected OptionDialogFragment createFragment() {
            return new OptionDialogFragment();
        }
    }
}
