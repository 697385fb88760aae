/*
 * Shows up to three recommended items for a question, in a layer with a close button.
 * showRecommendItems sends an MTOP request with the question id. On a non-empty result the layout
 * becomes visible and fills the item slots in order, and on either error callback it hides itself.
 * Each filled slot shows a price and an image and passes clicks to the listener set through
 * setRecommendItemClickListener. The close button only hides the layout.
 */
package com.taobao.message.chatbiz.sharegoods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chatbiz.sharegoods.listener.RecommendItemClickListener;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopTaobaoQuoraItemRecommendRequest;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopTaobaoQuoraItemRecommendResponse;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopTaobaoQuoraItemRecommendResponseData;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class RecommendItemsLayout extends RelativeLayout {
    private TIconFontTextView closeBtn;
    private RecommendItemClickListener recommendItemClickListener;

    public RecommendItemsLayout(Context context) {
        this(context, null);
    }

    public RecommendItemsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendItemsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layer's views become children of this layout and
        // findViewById on it can find them.
        LayoutInflater.from(context).inflate(R.layout.msgcenter_recommend_items_layer, this, true);
        closeBtn = (TIconFontTextView)findViewById(R.id.close_btn);
        // Closing only hides the layout; a request already sent still calls back and can show it
        // again.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               setVisibility(GONE);
            }
        });
    }

    public void setRecommendItemClickListener(RecommendItemClickListener listener) {
        recommendItemClickListener = listener;
    }

    public void showRecommendItems(String questionId) {
        // Only three item slots exist; items in a response beyond the third are not shown.
        final int[] itemId = new int[]{R.id.item_1,R.id.item_2,R.id.item_3};
        MtopTaobaoQuoraItemRecommendRequest request = new MtopTaobaoQuoraItemRecommendRequest();
        request.setQuestionId(questionId);

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(request).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                setVisibility(GONE);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (baseOutDo != null && baseOutDo instanceof MtopTaobaoQuoraItemRecommendResponse) {
                    MtopTaobaoQuoraItemRecommendResponseData data = ((MtopTaobaoQuoraItemRecommendResponse)baseOutDo).getData();
                    if (data != null) {
                        List<MtopTaobaoQuoraItemRecommendResponseData.RecommendItem> items = data.getResult();
                        // A null or empty result leaves visibility as it was; the layout is
                        // neither shown nor hidden.
                        if (items != null && items.size() > 0) {
                            int index = 0;
                            // Made visible before the slots are filled.
                            setVisibility(VISIBLE);
                            for (MtopTaobaoQuoraItemRecommendResponseData.RecommendItem item : items) {
                                // Slots with no result keep their previous state. With two items,
                                // item_1 and item_2 are filled and item_3 is left untouched.
                                if (index >= itemId.length) {
                                    break;
                                }
                                // The slot is looked up on this layout, so the ids must exist in
                                // the inflated layer.
                                setItemView(item, findViewById(itemId[index]));
                                index++;
                            }
                        }

                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                setVisibility(GONE);
            }
        });

        remoteBusiness.setBizId(72);
        remoteBusiness.startRequest(MtopTaobaoQuoraItemRecommendResponse.class);
    }

    private void setItemView(final MtopTaobaoQuoraItemRecommendResponseData.RecommendItem itemData, View view) {
        // Each filled slot is made visible on its own.
        view.setVisibility(View.VISIBLE);

        TextView priceView = (TextView)view.findViewById(R.id.item_price);
        TUrlImageView imageView = (TUrlImageView)view.findViewById(R.id.item_image);

        priceView.setText(itemData.price);//价格
        //占位图,错误图
        imageView.setPlaceHoldImageResId(R.color.wx_placeholder_background);
        imageView.setErrorImageResId(R.color.wx_placeholder_background);
        imageView.asyncSetImageUrl(itemData.pic);

        // The listener is read at click time, so one set after the request still applies; with no
        // listener, a click does nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recommendItemClickListener != null) {
                    recommendItemClickListener.onRecommendItemClick(itemData);
                }
            }
        });
    }
}
