/*
 * Binds a list of ShareInfoMember records to rows that show the sharer, send time, a comment or
 * upgrade prompt, the shared goods and, where possible, a price. The constructor resolves four
 * colours once; getView reuses rows through a ViewHolder stored as the view tag, so it resets
 * every visibility, colour, clickable flag and listener on each bind. mListType changes the name
 * text, the click-tracking label and whether the non-friend gate can appear. In a non-friend row
 * that is not type 2, the goods are dimmed until the confirm button is tapped. That tap marks the
 * record as a friend and calls the hosting activity with the row position.
 */
package com.taobao.tao.contacts.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.contacts.ImageStrategies;
import com.taobao.tao.contacts.R;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class ShareMessageListAdapter extends BaseAdapter {

    private static final String TAG = "ShareMessageListAdapter";

    private Activity mActivity;
    private LayoutInflater mLaoutInflater;
    private ArrayList<ShareInfoMember> mArrays;
    /**
     * List mode: 2 puts fixed text in place of the sharer name and never shows the non-friend
     * gate; 1 and 2 choose the event name logged on a goods click; the constructor always
     * overwrites this default.
     */
    private int mListType = 1;
    /**
     * Each pair is a normal (_n) and a dimmed (_d) colour; the price and title pick one based on
     * info.getFriend().
     */
    private int price_n, price_d;
    private int textcolor_n, textcolor_d;
    

    public ShareMessageListAdapter(Activity activity,
            ArrayList<ShareInfoMember> arrays, int type) {
        this.mLaoutInflater = null;
        this.mActivity = activity;
        this.mArrays = arrays;
        // The inflater and all four colours are resolved once here, so getView does no resource
        // lookups per row.
        mLaoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textcolor_n = mActivity.getResources().getColor(R.color.share_title);
        textcolor_d = mActivity.getResources().getColor(R.color.button_disable);
        price_n = mActivity.getResources().getColor(R.color.share_red_text);
        price_d = mActivity.getResources().getColor(R.color.price_unclickable);
        mListType = type;
    }

    /**
     * Only the reference is swapped; nothing here tells the list to redraw, so the caller must
     * call notifyDataSetChanged.
     */
    public void setData(ArrayList<ShareInfoMember> arrays){
        mArrays = arrays;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (mArrays != null) {
            return mArrays.size();

        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (mArrays != null) {
            return mArrays.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not survive a setData with a different order.
        return i;
    }
    
    
    /**
     * The name text uses the new type only on the next bind, but goods click listeners read the
     * field when clicked, so rows already on screen log the new label at once.
     */
    public void setListType(int type){
        mListType = type;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (mArrays == null)
            return null;
        final ShareInfoMember info = mArrays.get(position);
        if(info == null)
            return null;

        ViewHolder holder;
        // A new row is inflated once and its child lookups are cached in the holder; a reused view
        // gets its holder back from the tag.
        if (view == null) {
            view = mLaoutInflater.inflate(R.layout.share_list_item, null);
            holder = new ViewHolder();
            holder.userIcon = (TUrlImageView) view.findViewById(R.id.share_friend_image);
            if (holder.userIcon != null) {
                holder.userIcon.setStrategyConfig(ImageStrategies.defaultStrategy);
            }
            holder.userName = (TextView) view.findViewById(R.id.share_friend_name);
            holder.sendTime = (TextView) view.findViewById(R.id.share_time);
            holder.commentsText = (TextView) view.findViewById(R.id.comments_text);
            holder.upgradeApp = (TextView) view.findViewById(R.id.upgrade_app);
            holder.goodsImage = (TUrlImageView) view.findViewById(R.id.share_goods_image);
            if (holder.goodsImage != null) {
                holder.goodsImage.setStrategyConfig(ImageStrategies.defaultStrategy);
            }
            holder.goodsTitle = (TextView) view.findViewById(R.id.share_goods_title);
            holder.goodsPrice = (TPriceTextView) view.findViewById(R.id.share_goods_price);
            holder.yesNoButton = view.findViewById(R.id.yesno_button);
            holder.yesAdd = (Button) view.findViewById(R.id.yes_add);
            holder.warningText = (TextView) view.findViewById(R.id.warning_text);
            holder.goodsInfo = view.findViewById(R.id.share_goods_info);
            holder.newTag = (TextView)view.findViewById(R.id.new_tag);
            holder.itemSource = (TextView)view.findViewById(R.id.item_source);
            holder.nameLogo = (LinearLayout)view.findViewById(R.id.name_logo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TLog.logi(TAG, "getView getUserIcon=" + info.getUserIcon());
        holder.userIcon.setImageUrl(info.getUserIcon());
        holder.goodsImage.setImageUrl(info.getItemPic());
        if (info.getUserName() != null && !info.getUserName().isEmpty()) {
            SpannableStringBuilder strBuilder = new SpannableStringBuilder();
            if(mListType == 2){
                strBuilder.append("我");
            }else{
                strBuilder.append(info.getUserName());
            }
            
            // The end is taken before the suffix is appended, so only the name or fixed text is
            // bold; for the name "Ann" the bold span covers 0..3 and the suffix stays regular.
            final int end = strBuilder.length();
            strBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            strBuilder.append(" 的分享");
            holder.userName.setText(strBuilder);
        } else {
            holder.userName.setText("");
        }
        holder.sendTime.setText(ShareUrlBuilder.formatDate(info.getSendDate()));
        
        // Type "1" shows the remark and hides the upgrade prompt; any other type, including null,
        // shows msgTypeInfo with the prompt visible.
        String commentStr = null;
        if("1".equals(info.getMsgType())){
            commentStr = info.getRemark();
            holder.upgradeApp.setVisibility(View.GONE);
        }else{
            commentStr = info.getMsgTypeInfo();
            holder.upgradeApp.setVisibility(View.VISIBLE);
        }
        
        holder.commentsText.setText(commentStr);
        
        // Each bind replaces the listener so it captures this row's record; only a type other than
        // "1" with a non-empty download URL navigates.
        holder.commentsText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String msgType = info.getMsgType();
                TLog.logi(TAG, "commentsText click 1 info.getMsgType()=" + msgType);
                if("1".equals(msgType)){
                    TLog.logi(TAG, "commentsText click 2");
                }else{
                    String downloadUrl = info.getDownloadUrl();
                    TLog.logi(TAG, "commentsText click 3 str=" + downloadUrl);
                    if(downloadUrl != null && !downloadUrl.isEmpty()){
                        Nav.a(TaoGlobal.getContext()).a(downloadUrl);
                    }
                }
            }
            
        });

        holder.goodsTitle.setText(info.getItemTitle());

        // The price shows only for share type "0" with a parsable value; "12.50" shows 12.5, while
        // "abc" throws, is logged, and the item source label shows instead.
        boolean showPrice = false;
        TLog.logi(TAG, "getShareType = "+info.getShareType());
        if("0".equals(info.getShareType())) {
            final String itemPrice = info.getItemPrice();
            TLog.logi(TAG, "itemPrice = "+itemPrice);
            if (!TextUtils.isEmpty(itemPrice)) {
                try {
                    holder.goodsPrice.setPrice(Float.parseFloat(itemPrice));
                    showPrice = true;
                } catch (Exception e) {
                    TLog.logi(TAG, "show item price error: " + e.toString());
                    e.printStackTrace();
                }
            }
        }
        // Price and source label are mutually exclusive; the price colour follows the friend flag.
        if(showPrice){
            if (info.getFriend() == true) {
                holder.goodsPrice.setTextColor(price_n);
            } else {
                holder.goodsPrice.setTextColor(price_d);
            }
            holder.goodsPrice.setVisibility(View.VISIBLE);
            holder.itemSource.setVisibility(View.GONE);
        }else{
            holder.itemSource.setVisibility(View.VISIBLE);
            holder.goodsPrice.setVisibility(View.GONE);
        }

        final String itemUrl = info.getUrl();
        TLog.logi(TAG, " getView itemUrl = " + itemUrl);
        // Item details travel in the navigation extras alongside the URL itself.
        holder.goodsInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mListType == 1){
                    TBS.Page.ctrlClicked(CT.Button, "FriendsShareItem");
                }else if(mListType == 2){
                    TBS.Page.ctrlClicked(CT.Button, "SendShareItem");
                }
                TLog.logi(TAG, " getView onClick 1");
                TLog.logi(TAG, " getView onClick 2 is friend:" + info.getUserName());
                Bundle parameters = new Bundle();
                parameters.putString("from", "ContactsShare");
                parameters.putString("detail_url", itemUrl);
                parameters.putString("title", info.getItemTitle());
                parameters.putString("reservePrice", info.getItemPrice());
                parameters.putString("picurl", info.getItemPic());
                parameters.putString("item_id", info.getItemId());
                Nav.a(mActivity).a(parameters).a(itemUrl);
            }
        });
        
        // Final copies of holder fields let the posted runnables use them after getView returns.
        final TextView nameText = holder.userName;
        final LinearLayout nameLogo = holder.nameLogo;
        final TextView newTag = holder.newTag;
        if("true".equals(info.getUnread())){
            holder.newTag.setVisibility(View.VISIBLE);
            // post runs after layout, so the measured width is real; the name max width is the row
            // width minus the tag width minus 6dp, e.g. 300px - 80px - 12px (6dp at density 2) =
            // 208px.
            holder.nameLogo.post(new Runnable(){
                @Override
                public void run() {
                    int totalWidth = nameLogo.getMeasuredWidth();
                    int tagWidth = (int)getNewTagWidth(newTag);
                    TLog.logd(TAG, "nameLogoLL.getMeasuredWidth()=" + totalWidth +
                            " newTagTV.getMeasuredWidth()=" + tagWidth);
                    nameText.setMaxWidth(totalWidth - tagWidth - ShareUiUtils.DensityHelper.dipToPx(mActivity, 6.0F));
                }
            });
        }else{
            // With no tag shown, only the 6dp margin is taken from the row width.
            holder.newTag.setVisibility(View.GONE);
            holder.nameLogo.post(new Runnable(){
                @Override
                public void run() {
                    int totalWidth = nameLogo.getMeasuredWidth();
                    TLog.logd(TAG, "nameLogoLL.getMeasuredWidth()=" + totalWidth );
                    nameText.setMaxWidth(totalWidth - ShareUiUtils.DensityHelper.dipToPx(mActivity, 6.0F));
                }
            });
        }
        
        // A non-friend row outside type 2 is dimmed and made unclickable, and it shows the confirm
        // button and warning; the "FriendsShareQuestion" event is logged on every such bind, not
        // on a click.
        if ((info.getFriend() == false) && (mListType != 2)) {
            final View yesNoButton = holder.yesNoButton;
            final View warningText = holder.warningText;
            info.getFeedId();

            holder.goodsInfo.setClickable(false);
            holder.goodsImage.setAlpha(50);
            holder.goodsTitle.setTextColor(textcolor_d);
            holder.yesNoButton.setVisibility(View.VISIBLE);
            holder.warningText.setVisibility(View.VISIBLE);

            final TUrlImageView goodsImage = holder.goodsImage;
            final View goodsInfo = holder.goodsInfo;
            final TextView goodsTitle = holder.goodsTitle;
            final TextView goodsPrice = holder.goodsPrice;
            TBS.Page.ctrlClicked(CT.Button, "FriendsShareQuestion");
            // The confirm tap undoes the dimming in place and updates the record, so later rebinds
            // take the friend branch. It then asks the activity to send the request for this
            // position.
            holder.yesAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TBS.Page.ctrlClicked(CT.Button, "FriendsShareKnow");
                    yesNoButton.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    info.setFriend(true);
                    goodsInfo.setClickable(true);
                    TLog.logi(TAG, " getView yesAdd onClick not friend: " + info.getUserName());
                    goodsTitle.setTextColor(textcolor_n);
                    goodsPrice.setTextColor(price_n);
                    goodsImage.setAlpha(255);
                    ((ShareMessageListViewActivity)mActivity).sendFriendsRequest(false, position);
                }
            });
        } else {
            // Every change made in the non-friend branch is reversed here, because a reused view
            // may carry a dimmed state from another record.
            holder.goodsInfo.setClickable(true);
            holder.yesNoButton.setVisibility(View.GONE);
            holder.warningText.setVisibility(View.GONE);
            holder.goodsTitle.setTextColor(textcolor_n);
            holder.goodsImage.setAlpha(255);
        }
        return view;

    }
    
    /**
     * The tag width is the text width of a fixed label in the tag's paint plus 20dp, computed from
     * the paint rather than from the view's measured size.
     */
    private float getNewTagWidth(TextView tv){
        String newText = "新分享";
        Paint paint = tv.getPaint();
        return paint.measureText(newText) + ShareUiUtils.DensityHelper.dipToPx(mActivity.getApplicationContext(), 20.0F);
    }

    public interface IShareMessageOnClickListener {
        public void onLongClick(int position);
    }
}
