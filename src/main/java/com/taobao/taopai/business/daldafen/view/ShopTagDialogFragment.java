/*
 * Bottom-anchored dialog that shows a list of tag strings as rows of up to three selectable text
 * views and reports the chosen tag. newInstance stores the tag list and the previously chosen tag
 * in the arguments, and onCreateView builds the grid from them through createRadioTags. The click
 * listeners share selectedTag and preSelectedView, which keeps one tag highlighted at a time. The
 * OK button hands selectedTag to the callback set with setOkCallback and removes the fragment; the
 * close button only removes it.
 */
package com.taobao.taopai.business.daldafen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;

public class ShopTagDialogFragment extends DialogFragment {

    private Callback okCallback = null;
    /**
     * Starts as the old tag once the grid is built, and is replaced by the text of each newly
     * clicked tag.
     */
    private String selectedTag;
    /**
     * The view currently highlighted; it stays null until a click if no tag matches the old tag.
     */
    private TextView preSelectedView;

    public static final String tAG_LIST = "tagList";
    public static final String OLD_TAG = "oldTag";
    /**
     * Maximum number of tag views in one row.
     */
    public static final int COLUMN_MAX = 3;

    /**
     * Builds a styled, centered tag view; the caller supplies its layout params and click
     * listener.
     */
    private TextView createTagItemView() {
        TextView tagItemView = new TextView(getContext());
        tagItemView.setBackgroundResource(R.drawable.taopai_share_shop_tag_item_bg);
        tagItemView.setTextColor(getContext().getResources().
                getColorStateList(R.color.taopai_share_shop_tag_item_text_color));
        tagItemView.setGravity(Gravity.CENTER);
        return tagItemView;
    }

    @NonNull
    private LinearLayout getLineLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Tags and the old tag travel in the arguments bundle, so they are available again when the
     * framework recreates the fragment.
     */
    public static ShopTagDialogFragment newInstance(@NonNull ArrayList<String> tags, String oldTag) {
        ShopTagDialogFragment fragment = new ShopTagDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(tAG_LIST, tags);
        args.putString(OLD_TAG, oldTag);
        fragment.setArguments(args);
        return fragment;
    }

    public void createRadioTags(LinearLayout root) {
        ArrayList<String> tags = getArguments().getStringArrayList(tAG_LIST);
        // With no tags the method returns before selectedTag is set, so OK shows the
        // empty-selection toast.
        if (tags == null || tags.size() == 0) {
            return;
        }
        // If the old tag is not in the list, selectedTag still holds it, and OK can return it even
        // though no view is highlighted.
        selectedTag = getArguments().getString(OLD_TAG);
        Context context = root.getContext();
        // The divisor 3.0 matches COLUMN_MAX. Example: 7 tags gives ceil(2.33) = 3 rows holding
        // positions 0-2, 3-5 and 6, with the inner loop stopping at position 7.
        int rows = (int) Math.ceil(tags.size() / 3.0);

        for (int j = 0; j < rows; j++) {
            LinearLayout oneRowLayout = getLineLayout();
            for (int i = 0; i < COLUMN_MAX; i++) {
                int position = j * COLUMN_MAX + i;
                if (position >= tags.size()) {
                    break;
                }
                TextView tagItemView = createTagItemView();
                // Zero width with weight 1 makes the items in a row share its width equally; a
                // lone seventh tag fills its whole row. Each item is 30dp tall with 10dp margins
                // on every side.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, TPViewUtil.dpToPx(context, 30.0F), 1);
                int margin = TPViewUtil.dpToPx(context, 10.0F);
                layoutParams.setMargins(margin, margin, margin, margin);
                String tag = tags.get(position);
                tagItemView.setText(tag);
                if (TextUtils.equals(tag, selectedTag)) {
                    tagItemView.setSelected(true);
                    preSelectedView = tagItemView;
                }
                oneRowLayout.addView(tagItemView, layoutParams);
                tagItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the highlighted tag does nothing, so a selection can be changed
                        // but never cleared.
                        if (v.isSelected()) {
                            return;
                        }
                        // The new view is selected before the previous one is cleared, and it then
                        // becomes the previous view for the next click.
                        v.setSelected(true);
                        selectedTag = (String) ((TextView) v).getText();
                        if (preSelectedView != null) {
                            preSelectedView.setSelected(false);
                        }
                        preSelectedView = (TextView) v;
                    }
                });
            }
            root.addView(oneRowLayout);
        }
        root.invalidate();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style, so the inflated layout supplies the whole visual frame within the given
        // theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Taopai_Dialog_iPhoneOS);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is anchored to the bottom edge at full width, with its height wrapping the
        // content.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View tagContainer = inflater.inflate(R.layout.taopai_template_edit_tag_container, container, false);
        tagContainer.findViewById(R.id.tp_choose_tag_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss avoids the exception a plain commit throws once the
                // host's state has been saved.
                getFragmentManager().beginTransaction().remove(ShopTagDialogFragment.this).commitAllowingStateLoss();
            }
        });

        TextView tipsTv = (TextView) tagContainer.findViewById(R.id.tv_tips);
        Resources resources = tagContainer.getContext().getResources();
        tipsTv.setText(resources.getString(R.string.tp_qn_share_shop_tag_tips));

        LinearLayout linearLayoutContainer = (LinearLayout) tagContainer.findViewById(R.id.radioGroup_container);
        // The grid is built here, and this is also where selectedTag receives the old tag.
        createRadioTags(linearLayoutContainer);

        tagContainer.findViewById(R.id.tp_tag_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, OK does nothing and the dialog stays open; with an empty
                // selection, it shows a toast and stays open.
                if (okCallback != null) {
                    if (TextUtils.isEmpty(selectedTag)) {
                        ToastUtil.showShortToast(v.getContext(), "请选择一个标签！");
                        return;
                    }
                    okCallback.onSelectTagOk(selectedTag);
                    getFragmentManager().beginTransaction().remove(ShopTagDialogFragment.this).commitAllowingStateLoss();
                }
            }
        });

        return tagContainer;
    }


    /**
     * The callback lives only in this field, not in the arguments, so a recreated fragment has
     * none until it is set again.
     */
    public void setOkCallback(Callback okCallback) {
        this.okCallback = okCallback;
    }

    /**
     * Receives a tag only when it is non-empty, right before the fragment removes itself.
     */
    public interface Callback {
        void onSelectTagOk(String tag);
    }

}
