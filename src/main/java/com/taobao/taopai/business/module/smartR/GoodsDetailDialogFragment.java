/*
 * Shows a bottom-anchored, undimmed dialog that lists goods details from a PublishModel in a
 * RecyclerView. The Builder puts an ObjectLocator into the fragment arguments. onActivityCreated
 * reads it back, locates the PublishModel through it and attaches the adapter and a divider. Only
 * then does it size the list, because the sizing reads the adapter's item count. onStart and
 * onStop send EVENT_START and EVENT_STOP through sendResult, so whoever receives results can
 * follow when the dialog is shown and hidden.
 */
package com.taobao.taopai.business.module.smartR;

import java.io.Serializable;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.taopai.business.R;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.ui.common.FragmentBuilder;
import com.taobao.taopai.business.ui.common.ResponseDialogFragment;
import com.taobao.taopai.business.view.NoLastDividerItemDecoration;

public class GoodsDetailDialogFragment extends ResponseDialogFragment {

    /**
     * Argument key under which the Builder stores the locator and onActivityCreated reads it back.
     */
    private static final String KEY_LOCATOR = "locator";
    /**
     * Most rows the list shows at once; the list height is fixed to this many rows, so any further
     * rows scroll.
     */
    private static final int VISIBLE_COUNT_MAX = 3;

    public static final int EVENT_START = 1;
    public static final int EVENT_STOP = 2;

    public static class Builder extends FragmentBuilder<GoodsDetailDialogFragment> {

        private ObjectLocator<Context> locator;

        @Override
        protected GoodsDetailDialogFragment createFragment() {
            return new GoodsDetailDialogFragment();
        }

        public Builder setLocator(ObjectLocator<Context> locator) {
            this.locator = locator;
            return this;
        }

        @Override
        protected void fillArguments(Bundle arguments) {
            super.fillArguments(arguments);

            // The locator must implement Serializable, or this cast throws ClassCastException. It
            // must also have been set, because onActivityCreated calls locate on it without a null
            // check.
            arguments.putSerializable(KEY_LOCATOR, (Serializable) locator);
        }
    }

    private PublishModel model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_dialog_fragment_goodsdetail, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Taopai_Dialog_CardList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ObjectLocator<Context> locator = (ObjectLocator<Context>) getArguments().getSerializable(KEY_LOCATOR);

        final Context context = getContext();
        final Resources resources = context.getResources();
        model = locator.locate(context, PublishModel.class);

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.rv_goods_detail);

        recyclerView.setAdapter(new GoodsDetailListAdapter(resources, model));

        // Divider between items, none after the last one.
        NoLastDividerItemDecoration divider = new NoLastDividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.taopai_goods_detail_item_divider));
        recyclerView.addItemDecoration(divider);

        // Must come after setAdapter, because the height is computed from the adapter's item
        // count.
        doConfigureViewHeight(recyclerView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);

        // Show the dialog at the bottom without dimming the background.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams window_attributes = window.getAttributes();
        window_attributes.gravity = Gravity.BOTTOM;
        window_attributes.dimAmount = 0.0f;
        window.setAttributes(window_attributes);
        // Remove the ugly title.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Make the dialog at the bottom of the screen, fit to the screen width.
        Window window = getDialog().getWindow();
        // Set again on each start, so the dialog spans the screen width and is only as tall as its
        // content whenever it becomes visible.
        WindowManager.LayoutParams window_attributes = window.getAttributes();
        window_attributes.gravity = Gravity.BOTTOM;
        window_attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window_attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(window_attributes);

        // Reported after the window layout is applied; receivers get only the event code and no
        // payload.
        sendResult(EVENT_START, null);
    }

    @Override
    public void onStop() {
        sendResult(EVENT_STOP, null);
        super.onStop();
    }

    /**
     * Caps the list at VISIBLE_COUNT_MAX rows and picks padding and background by item count. Up
     * to three items keep the bottom padding and the short background. More items drop the bottom
     * padding and use the long background.
     */
    private void doConfigureViewHeight(RecyclerView recyclerView) {

        View view = getView();
        Resources resources = view.getResources();

        int data_count = recyclerView.getAdapter().getItemCount();
        int padding = resources.getDimensionPixelSize(R.dimen.taopai_goods_detail_dialog_padding);
        int item_height = resources.getDimensionPixelSize(R.dimen.taopai_goods_detail_item_height);
        int item_divider_height = resources.getDimensionPixelSize(R.dimen.taopai_goods_detail_dialog_padding);

        int visible_count = Math.min(data_count, VISIBLE_COUNT_MAX);
        int bottom_padding = padding;
        int background = R.drawable.taopai_goods_detail_list_background_short;

        if (data_count > VISIBLE_COUNT_MAX) {
            bottom_padding = 0;
            background = R.drawable.taopai_goods_detail_list_background_long;
        }

        view.setPadding(padding, 0, padding, bottom_padding);
        recyclerView.setBackgroundResource(background);

        ViewGroup.LayoutParams layout_params = recyclerView.getLayoutParams();
        // Rows plus the gaps between them. For example, 5 items give visible_count 3, so the
        // height is 3 item heights plus 2 divider heights; 2 items give 2 item heights plus 1
        // divider height. The divider height is read from the same dimension as the padding.
        layout_params.height = item_height * visible_count + item_divider_height * (visible_count - 1);
        recyclerView.setLayoutParams(layout_params);
    }
}
