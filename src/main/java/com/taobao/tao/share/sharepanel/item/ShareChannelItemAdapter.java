/*
 * Renders one share-channel cell: it inflates the layout, then shows the channel's icon, name and
 * content description. A click raises a component event through the model's container.
 */
package com.taobao.tao.share.sharepanel.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.share.common.component.ShareComponentEvent;
import com.taobao.tao.contacts.R;
import com.taobao.tao.share.sharepanel.model.ShareChannelInfo;
import com.taobao.tao.share.sharepanel.model.ShareChannelModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ShareChannelItemAdapter extends ItemAdapter<ShareChannelModel> {

    private Context context;
    private View rootView;
    private TUrlImageView imageView;
    private TextView nameView;
    public ShareChannelItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView() {
        // The inflated root and child views are cached in fields, so bindData only works after
        // createView has run on this instance.
        rootView = LayoutInflater.from(context).inflate(R.layout.share_new_channel_item_layout, null);
        imageView = (TUrlImageView)rootView.findViewById(R.id.share_channel_item_image);
        nameView = (TextView)rootView.findViewById(R.id.tv_channel_name);
        return rootView;
    }


    @Override
    public void bindData(final ShareChannelModel model, final int position) {
        ShareChannelInfo info = model.getChannelInfo();
        imageView.setWhenNullClearImg(true);
        // An image type of -1 with a positive resource id shows a bundled resource. Otherwise a
        // non-empty icon URL is loaded. If neither applies, the image is not touched here.
        if(info.getImageType() == -1 && info.getImageResId() > 0) {
            imageView.setImageResource(info.getImageResId());
        } else if(!TextUtils.isEmpty(info.getIconUrl())){
            imageView.setImageUrl(null); //清除缓存
            imageView.setImageUrl(info.getIconUrl());
        }

        // A null name leaves the previous text in place, while an empty name is applied.
        if(info.getName() != null) {
            nameView.setText(info.getName());
        }

        if(!TextUtils.isEmpty(info.getContentDescription())){
            rootView.setContentDescription(info.getContentDescription());
        }

        // The listener captures this bind's model and position. Clicking sends an event named by
        // the component type's desc to the container's event handler.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareComponentEvent event = new ShareComponentEvent(model.getComponentType().desc, model);
                model.getContainer().getEventHandler().trigger(event, context, position);
            }
        });
    }
}
