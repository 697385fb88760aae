/*
 * Lists incoming friend entries and lets the user accept or add each one. BaseListAdapter gets a
 * holder from view2Holder, which finds the row views, and then calls bindViewHolder to fill them
 * from a NewFriendInfo. The buttonType of each entry picks one of four row states. The button
 * handlers log analytics events chosen by msgType, then pass the row position to the owning
 * activity, which sends the actual request.
 */
package com.taobao.message.ui.immessage;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.message.activity.IMMessageListViewActivity;
import com.taobao.message.ui.adapter.BaseListAdapter;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.util.MsgDataBoardUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class IMMessageListBaseAdapter extends BaseListAdapter<IMMessageBaseViewHolder, NewFriendInfo>
{

    /**
     * Kept for the accept and add callbacks, while the base class receives only the application
     * context.
     */
    private IMMessageListViewActivity mActivity;

    private static final String pageName = "Page_NewFriend";

    public IMMessageListBaseAdapter(IMMessageListViewActivity activity, int resource, List<NewFriendInfo> objects)
    {
        super(activity.getApplicationContext(), resource, objects);
        this.mActivity = activity;

    }

    /**
     * Only swaps the list reference; nothing here triggers a refresh of the shown rows.
     */
    public void setData(ArrayList<NewFriendInfo> data)
    {
        this.mDataList = data;
    }

    @Override
    protected IMMessageBaseViewHolder view2Holder(View view, int index)
    {
        IMMessageBaseViewHolder holder = new IMMessageBaseViewHolder();
        holder.headImageView = (TUrlImageView)view.findViewById(R.id.im_new_friend_head_new);
        if (holder.headImageView != null)
        {
            // The head image may be missing from the layout, so the strategy config is applied
            // only when the view is found.
            holder.headImageView.setStrategyConfig(ImageTool.imageStrategyConfig);
        }
        holder.nameText = (TextView)view.findViewById(R.id.share_list_item_name_new);
        holder.messageBobyText = (TextView)view.findViewById(R.id.share_list_item_content_detail_new);
        holder.operationButton = (Button)view.findViewById(R.id.im_new_friend_opt_btn_new);
        holder.operationSResultText = (TextView)view.findViewById(R.id.im_new_friend_opt_tv_new);
        holder.imNewFriendDetail = (ViewGroup)view.findViewById(R.id.im_new_friend_detail);
        // The divider is hidden for the last entry: with 5 entries, index 4 hides it. The choice
        // uses the index given when the holder is created.
        if (mDataList.size() == index + 1)
        {
            view.findViewById(R.id.share_list_item_new_divider).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(R.id.share_list_item_new_divider).setVisibility(View.VISIBLE);
        }
        // Attaches a fixed tracking tag to the whole row view for click statistics.
        MsgDataBoardUtil.setSpmTag("a2141.7677668.1.clickrequestitem", view);
        return holder;
    }

    /**
     * Every branch sets the visibility of both the button and the result text, so a reused row
     * never shows both. Listeners capture pos and msgType as they are at bind time, and each bind
     * that shows the button replaces its previous listener.
     */
    @Override
    protected void bindViewHolder(final IMMessageBaseViewHolder holder, NewFriendInfo viewData, final int pos)
    {

        holder.headImageView.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        holder.headImageView.setImageUrl(viewData.getUserIcon());
        holder.nameText.setText(viewData.getFriendUserName());
        final String msgType = viewData.getMsgType();
        holder.messageBobyText.setText(viewData.text);
        // Type "2" shows an orange accept button. A click logs a generic accept event, then a
        // source-specific one for msgType "0", "1" or "2", and asks the activity to accept the
        // request at this position with the argument "agree".
        if ("2".equals(viewData.buttonType))
        {
            holder.operationSResultText.setVisibility(View.GONE);
            holder.operationButton.setVisibility(View.VISIBLE);
            holder.operationButton.setTextColor(Color.parseColor("#ffffff"));
            holder.operationButton.setBackgroundResource(R.drawable.alimp_button_round_orange);
            holder.operationButton.setText("接受");
            holder.operationButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TBS.Page.ctrlClicked(CT.Button, "ClickAccept");
                    // Only sources "0" and "1" also report through buryHelper, with the button as
                    // the tracked view; source "2" logs through TBS alone.
                    if ("0".equals(msgType))
                    {
                        TBS.Page.ctrlClicked(CT.Button, "AcceptRequest-FromShare");
                        MsgDataBoardUtil.buryHelper(pageName, "AcceptRequest-FromShare",
                            "a2141.7677668.1.acceptrequest_fromshare", holder.operationButton);
                    }
                    else if ("1".equals(msgType))
                    {
                        TBS.Page.ctrlClicked(CT.Button, "AcceptRequest-FromRequest");
                        MsgDataBoardUtil.buryHelper(pageName, "AcceptRequest-FromRequest",
                            "a2141.7677668.1.acceptrequest_fromrequest", holder.operationButton);
                    }
                    else if ("2".equals(msgType))
                    {
                        TBS.Page.ctrlClicked(CT.Button, "AcceptRequest-FromOutsideShare");
                    }
                    mActivity.sendAcceptFriendRequest(pos, "agree");
                }
            });

        }
        else if ("1".equals(viewData.buttonType))
        {
            // Type "1" marks an entry already added and type "4" one waiting for verification;
            // both show status text in place of the button.
            holder.operationButton.setVisibility(View.GONE);
            holder.operationSResultText.setVisibility(View.VISIBLE);
            holder.operationSResultText.setText("已添加");
        }
        else if ("4".equals(viewData.buttonType))
        {
            holder.operationButton.setVisibility(View.GONE);
            holder.operationSResultText.setVisibility(View.VISIBLE);
            holder.operationSResultText.setText("等待验证");
        }
        else
        {
            // Any other buttonType, null included, falls back to the add button. Its click logs by
            // source, reports through buryHelper only for "2", then calls addTaoFriend with this
            // position.
            holder.operationSResultText.setVisibility(View.GONE);
            holder.operationButton.setVisibility(View.VISIBLE);
            holder.operationButton.setTextColor(Color.parseColor("#333333"));
            holder.operationButton.setBackgroundResource(R.drawable.button_round_dark_bound);
            holder.operationButton.setText("添加");
            holder.operationButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TBS.Page.ctrlClicked(CT.Button, "ClickAdd");
                    if ("0".equals(msgType))
                    {
                        TBS.Page.ctrlClicked(CT.Button, "AddRequest-FromShare");

                    }
                    else if ("1".equals(msgType))
                    {
                        TBS.Page.ctrlClicked(CT.Button, "AddRequest-FromRequest");

                    }
                    else if ("2".equals(msgType))
                    {
                        TBS.Page.ctrlClicked(CT.Button, "ClickAddTaoyou");
                        MsgDataBoardUtil.buryHelper(pageName, "", "a2141.7677668.1.clickaddtaoyou",
                            holder.operationButton);
                    }
                    mActivity.addTaoFriend(pos);
                }
            });
        }
    }
}
