/*
 * Dialog showing one goods item taken from a paster's metadata: its main image and name, with a
 * tap that opens the item page through the navigation adapter. Callers build its arguments with
 * newArguments. onCreateView reads the serialized bean back, and onViewCreated fills the views
 * from it. onStart sizes and positions the window each time the dialog becomes visible.
 */
package com.taobao.taopai.business.module.capture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.common.TPAdapterInstance;

public class GoodsDialogFragment extends DialogFragment {

    /**
     * Bundle keys for the serialized PasterItemBean and an item id string.
     */
    public static final String GOODS_ITEM = "goods_item";
    public static final String GOODS_ITEM_ID = "item_id";

    private PasterItemBean goodsDetailModel;
    private LinearLayout goodsItem;
    private ImageView logoImage;
    private TextView goodsDes;

    /**
     * Format pattern whose single %s receives the item id in the click handler.
     */
    public static String ADDCARD_URL = "http://item.shop.example/sku%s.htm";

    /**
     * The item id is the array's first element only when the array has more than one element;
     * otherwise null is stored. Example: {"a","b"} stores "a", while {"a"} or null stores null.
     */
    public static Bundle newArguments(PasterItemBean goodsDetailModel, String[] goods_itemids) {
        Bundle args = new Bundle();
        args.putSerializable(GOODS_ITEM, goodsDetailModel);
        String item_id = null;
        if (goods_itemids != null && goods_itemids.length > 1) {
            item_id = goods_itemids[0];
        }
        args.putString(GOODS_ITEM_ID, item_id);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and theme must be set in onCreate, before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle inState) {
        Dialog dialog = super.onCreateDialog(inState);

        // A touch outside the window dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉默认标题

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bean is read here, before onViewCreated fills the views; without arguments it stays
        // null.
        Bundle b = getArguments();
        if (b != null) {
            goodsDetailModel = (PasterItemBean) b.getSerializable(GOODS_ITEM);
        }
        return inflater.inflate(R.layout.taopai_dialog_paster_goodsdetail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, and these attributes are applied again on every start.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0xcc000000));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置位置
        params.gravity = Gravity.LEFT;
        // Left aligned with an offset of one twentieth of screen width. Example: a screen 1080 px
        // wide gives x = 54 and width 540.
        params.x = dm.widthPixels / 20;

        params.width = dm.widthPixels * 1 / 2;// 取1/2的灰色背景宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置有效
        window.setAttributes(params);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        goodsItem = (LinearLayout) view.findViewById(R.id.tp_goods);
        logoImage = (ImageView) view.findViewById(R.id.tp_goods_logo);
        goodsDes = (TextView) view.findViewById(R.id.tp_goods_des);

        // Views are filled only when the bean and its image URL are non-null; otherwise the layout
        // defaults stay.
        if (null != goodsDetailModel && null != goodsDetailModel.itemMainUrl) {
            String logoImageUrl = goodsDetailModel.itemMainUrl;

            TPAdapterInstance.imageAdapter.setImage(logoImageUrl, logoImage);
            goodsDes.setText(goodsDetailModel.itemName);
        }

        goodsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bean or with an empty itemId the click does nothing, so no URL is
                // built without an id.
                if (null != goodsDetailModel) {
                    String itemId = goodsDetailModel.itemId;
                    if (!TextUtils.isEmpty(itemId))
                    {
                        String itemDetailUrl = String.format(ADDCARD_URL, itemId);
                        Context context = getContext();
                        TPAdapterInstance.navAdapter.openH5Page(context, itemDetailUrl);
                    }
                }
            }
        });
    }
}
