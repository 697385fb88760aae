/*
 * Binds a mixed list of goods rows and alphabetic separator rows through
 * BaseMultiTypesListAdapter. mapData2Id picks the layout for each row, view2Holder wraps the
 * inflated view in a ViewHolder that looks up every widget, and bindViewHolder fills only the
 * widgets that match the row's type. A goods row shows title, price, image and a capped like
 * count, and it hides its top spacer when the row above it is a separator. Clicking a goods row
 * logs a statistics event and passes its action URL to Nav.
 */
package com.taobao.message.group.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.group.model.AlphaListDataObject;
import com.taobao.message.group.model.ChatGoodsDataObject;
import com.taobao.message.ui.adapter.BaseMultiTypesListAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

/**
 * 备注：引单列表
 */
public class ChatGoodsAdapter extends BaseMultiTypesListAdapter<ChatGoodsAdapter.ViewHolder, Object> {

    public static final String TAG = "ChatGoodsAdapter";

    public ChatGoodsAdapter(Context ctx, int resourceID, List<Object> list) {
        super(ctx, resourceID, list);
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the caller must trigger
     * the redraw.
     */
    public void setDatas(List<Object> mDatas) {
        this.mDataList = mDatas;
    }

    @Override
    protected ViewHolder view2Holder(View view, int position) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder vh, Object object, int index) {
        // The row is read from mDataList by index, not from the passed object. An empty or null
        // list, or an index past the end (index 3 with 3 rows), binds nothing.
        if (mDataList == null || mDataList.size() == 0 || (mDataList.size() - 1 < index)) {
            return;
        }
        final Object data = mDataList.get(index);
        if (data instanceof ChatGoodsDataObject) {
            final ChatGoodsDataObject model = (ChatGoodsDataObject) data;
            vh.title.setText(model.getTitle());
            // A null or negative price hides the price view. Zero still shows it.
            if (model.getPrice() != null && model.getPrice().floatValue() >= 0) {
                vh.price.setVisibility(View.VISIBLE);
                vh.price.setPrice(model.getPrice().floatValue());
            } else {
                vh.price.setVisibility(View.GONE);
            }

            vh.img.setImageUrl(model.getImgUrl());
            // A negative count hides both the icon and the text. Counts above 999 are clamped, so
            // 1500 shows as 999 followed by the fixed suffix.
            if (model.getLikeCount() >= 0) {
                int max = 999;
                int likeCount = Math.min(model.getLikeCount(), max);
                vh.likeIcon.setVisibility(View.VISIBLE);
                vh.likeText.setVisibility(View.VISIBLE);
                vh.likeIcon.setText(R.string.uik_icon_like_fill);
                vh.likeText.setText(String.valueOf(likeCount) + "人想买");
            } else {
                vh.likeIcon.setVisibility(View.GONE);
                vh.likeText.setVisibility(View.GONE);

            }

            // The spacer is hidden only when the previous row is a separator, so the first item
            // under a letter heading sits flush with it. Index 0 has no previous row and keeps its
            // spacer.
            int prevPos = index - 1;
            Object prevObj = prevPos >= 0 ? mDataList.get(prevPos) : null;

            if (prevObj instanceof AlphaListDataObject) {
                vh.span.setVisibility(View.GONE);
            } else {
                vh.span.setVisibility(View.VISIBLE);
            }

            // Without a URL the listener is set to null, which clears any listener a reused view
            // still holds from an earlier row.
            if (model.getActionUrl() != null) {

                vh.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TBS.Adv.ctrlClickedOnPage("Page_ChatGoods", CT.Button, "ClickOneChatGoods");
                        String actionUrl = model.getActionUrl();
                        // The URL is read again at click time. If it is empty, the click is still
                        // logged but Nav is not called.
                        if (!TextUtils.isEmpty(actionUrl)) {
                            Uri uri = Uri.parse(actionUrl);
                            Nav.a(mContext).a(uri);
                        }
                    }
                });
            } else {
                vh.parent.setOnClickListener(null);
            }

        } else if (data instanceof AlphaListDataObject) {
            // Separator rows set only their heading text.
            final AlphaListDataObject model = (AlphaListDataObject) data;
            vh.sepContent.setText(model.getAlphaContent());
        }

    }

    @Override
    protected int mapData2Id(Object object) {
        // Every object that is not a goods row, separators included, gets the separator layout.
        if (object instanceof ChatGoodsDataObject) {
            return R.layout.chat_goods_item;
        } else {
            return R.layout.alpha_list_item;
        }
    }

    public static class ViewHolder {
        public View parent;
        public TextView title;
        public TPriceTextView price;
        public TUrlImageView img;
        public TIconFontTextView likeIcon;
        public TextView likeText;
        public View span;
        public TextView sepContent;


        /**
         * All widgets are looked up whatever layout was inflated, so ids missing from that layout
         * leave their fields null. bindViewHolder therefore touches only the fields that belong to
         * the row's type.
         */
        public ViewHolder(View itemView) {
            parent = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TPriceTextView) itemView.findViewById(R.id.price);
            likeIcon = (TIconFontTextView) itemView.findViewById(R.id.like_icon);
            likeText = (TextView) itemView.findViewById(R.id.like_text);
            img = (TUrlImageView) itemView.findViewById(R.id.img);
            span = itemView.findViewById(R.id.span);
            sepContent = (TextView) itemView.findViewById(R.id.seperateAlpha);

        }
    }
}
