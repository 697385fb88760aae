/*
 * Renders one contact cell with an avatar and a nickname. A click raises a component event through
 * the model's container. Contacts whose source type is RECOMMEND also get a small icon, loaded
 * asynchronously through Phenix, as a left compound drawable on the nickname. createView must run
 * before bindData, because bindData uses the view fields that createView caches.
 */
package com.taobao.tao.share.sharepanel.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.share.common.component.ShareComponentEvent;
import com.taobao.share.contact.SourceType;
import com.taobao.share.util.DisplayUtils;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.contacts.R;
import com.taobao.tao.share.sharepanel.model.ShareContactModel;
import com.taobao.tao.share.sharepanelOld.item.ShareContactsItemAdapter;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ShareContactItemAdapter extends ItemAdapter<ShareContactModel> {

    private TUrlImageView imageView;
    private View rootView;
    private TextView nick;
    private Context context;

    public ShareContactItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.share_contact_item_layout, null);
        imageView = (TUrlImageView)rootView.findViewById(R.id.share_contact_item_image);
        nick = (TextView)rootView.findViewById(R.id.share_contact_nick);
        return rootView;
    }


    @Override
    public void bindData(final ShareContactModel model, final int position) {
        // A recycled cell is rebound with a new model, so every visual property set below is reset
        // for each bind.
        final ShareContactsItemAdapter.ContactInfo info = model.getContactInfo();
        imageView.setImageUrl(info.avatarUrl);

        // An empty nickname hides the label completely, so it takes no space.
        if (TextUtils.isEmpty(info.nick)) {
            nick.setVisibility(View.GONE);
        } else {
            // The label is made visible again only when it was hidden by an earlier bind with no
            // nickname.
            if (nick.getVisibility() == View.GONE || nick.getVisibility() == View.INVISIBLE) {
                nick.setVisibility(View.VISIBLE);
            }
            nick.setText(info.nick);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.getContainer().getEventHandler().trigger(new ShareComponentEvent(model.getComponentType().desc, model), context, position);
            }
        });
        // The text color and background are applied on every bind, so a recycled view always gets
        // the standard style.
        nick.setTextColor(context.getResources().getColor(R.color.share_text_color));
        nick.setBackgroundResource(R.drawable.cancle_rectangle_grey);
        // Only recommended contacts request the icon. Every other source clears the compound
        // drawables, so a recycled view does not keep an icon from a recommended contact.
        if(SourceType.RECOMMEND == model.getSourceType()){
            Phenix.a().a(TaoGlobal.getApplication().getApplicationContext()).a(model.getRecommendIconUrl())
                    .b(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent phenixDrawableEvent) {
                            return handleIconLoaded(phenixDrawableEvent);
                        }

                        // On success the event's Drawable goes to setRecommendIcon, and returning
                        // true reports the event as handled.
                        private boolean handleIconLoaded(SuccPhenixEvent drawableEvent) {
                            setRecommendIcon(drawableEvent.a());
                            return true;
                        }
                    })
                    .a(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent phenixErrorEvent) {
                            return handleIconFailed(phenixErrorEvent);
                        }

                        // On failure any existing icon is removed and false is returned.
                        private boolean handleIconFailed(FailPhenixEvent errorEvent) {
                            nick.setCompoundDrawables(null, null, null, null);
                            return false;
                        }
                    })
                    .e();
        }else{
            // Clears any icon left over from an earlier recommended contact bound to this view.
            nick.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Sizes the icon to 7 by 10 dp and places it left of the nickname with 5 dp of padding.
     * setCompoundDrawables uses the bounds set here. A null drawable changes nothing.
     */
    private void setRecommendIcon(Drawable drawable){
        if(drawable != null){
            drawable.setBounds(0, 0, DisplayUtils.dip2px(context, 7), DisplayUtils.dip2px(context, 10));
            nick.setCompoundDrawables(drawable, null, null, null);
            nick.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 5));
        }
    }
}
