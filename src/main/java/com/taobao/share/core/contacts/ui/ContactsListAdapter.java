/*
 * Binds a list of ContactMember entries to list rows, where each entry is either a letter header
 * or a contact. getView inflates a row, caches its subviews in a ContactViewHolder stored as the
 * view tag, then shows either the header part or the contact part. For a contact it fills the
 * name, number, selection mark, friend flag and avatar. setData and setSearchMode only swap fields
 * and do not trigger a refresh themselves. Search mode changes only how the divider under a
 * contact is shown.
 */
package com.taobao.share.core.contacts.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.share.core.tools.ImageTools;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 联系人Adapter
 */
public class ContactsListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Current entries; getCount and getItem treat null as an empty list.
	 */
	private List<ContactMember> mArrays;

	private LayoutInflater mLaoutInflater = null;

	private boolean isSearchMode;
	private int green_color;
	private int red_color;

	public ContactsListAdapter(Context context, List<ContactMember> data) {
		this.mContext = context;
		this.mArrays = data;
		this.mLaoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Resolved once here; used for the highlighted span in the number line.
		red_color = this.mContext.getResources().getColor(R.color.share_red_text);
		green_color = this.mContext.getResources().getColor(R.color.green_color);
	}

	public void setData(List<ContactMember> mArrays) {
		this.mArrays = mArrays;
	}

	public void setSearchMode(boolean isSearchMode) {
		this.isSearchMode = isSearchMode;
	}

	@Override
	public int getCount() {
		return mArrays != null ? mArrays.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArrays != null ? mArrays.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the data is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactMember contact = this.mArrays != null ? this.mArrays.get(position) : null;
		if (contact == null) {
			return null;
		}
		ContactViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder is built once per new row and reused later
			// through the tag.
			convertView = this.mLaoutInflater.inflate(R.layout.contacts_list_item, null);
			holder = new ContactViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.taoFriendName = (TextView) convertView.findViewById(R.id.taofriend_name);
			holder.selectIcon = (TIconFontTextView) convertView.findViewById(R.id.selectIcon);
			holder.separateAlpha = (TextView) convertView.findViewById(R.id.seperateAlpha);
			holder.separateLine = convertView.findViewById(R.id.seperateLine);
			holder.secondLine = convertView.findViewById(R.id.line2);
			holder.friendImage = (TUrlImageView) convertView.findViewById(R.id.friend_image);
			if (holder.friendImage != null)
				holder.friendImage.setStrategyConfig(ImageTools.strategyConfig);
			holder.contactDetail = (RelativeLayout) convertView.findViewById(R.id.contact_detail);
			holder.taoFriendFlag = (RelativeLayout) convertView.findViewById(R.id.tao_friend_flag);
			holder.friendIcon = (TIconFontTextView) convertView.findViewById(R.id.friendIcon);
			holder.friendText = (TextView) convertView.findViewById(R.id.friendText);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// Header rows show the separator with its letter and hide the contact detail; contact rows
		// do the reverse.
		if (contact.getIsAlpha()) {
			holder.separateLine.setVisibility(View.VISIBLE);
			holder.secondLine.setVisibility(View.GONE);
			holder.contactDetail.setVisibility(View.GONE);
			holder.separateAlpha.setText(contact.getSeperateAlpha());
		} else {
			holder.separateLine.setVisibility(View.GONE);
			holder.contactDetail.setVisibility(View.VISIBLE);
			holder.name.setText(contact.getName());
			// In search mode every contact shows the second divider; otherwise it is hidden for
			// contacts flagged as sitting under a letter header.
			if (this.isSearchMode) {
				holder.secondLine.setVisibility(View.VISIBLE);
			} else {
				if (contact.getIsUnderAlpha()) {
					holder.secondLine.setVisibility(View.GONE);
				} else {
					holder.secondLine.setVisibility(View.VISIBLE);
				}
			}
			// The plain number is set first so that the message for a selected friend below can
			// overwrite it.
			holder.number.setText(contact.getNumber());
			if (contact.getIsSelected()) {
				holder.selectIcon.setText(R.string.uik_icon_round_check_fill);
				holder.selectIcon.setTextColor(mContext.getResources().getColor(R.color.share_red_text));
				// For a selected entry whose tao flag is the string "true", the number line is
				// replaced by a three-part message with a red middle phrase. INCLUSIVE_EXCLUSIVE
				// colors text inserted at the span start but not at its end.
				if ("true".equals(contact.getTaoFlag())) {
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					ssb.append("对方将通过");
					int start = ssb.length();
					ssb.append("手机淘宝消息");
					int end = ssb.length();
					ssb.setSpan(new ForegroundColorSpan(red_color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ssb.append("查看分享");
					holder.number.setText(ssb);
				}
			} else {
				holder.selectIcon.setText(R.string.uik_icon_round);
				holder.selectIcon.setTextColor(mContext.getResources().getColor(R.color.contacts_select));
			}
			if (contact.getIsTaoFriend()) {
				// Contact type 1 gets the friend icon and label; any other type changes only the
				// label text.
				if (contact.getContactType() == 1) {
					holder.friendIcon.setText(R.string.uik_icon_friend_fill);
					holder.friendText.setText("淘友");
				} else {
					holder.friendText.setText("群聊");
				}
				// While the entry is selected the flag is INVISIBLE rather than GONE, so the row
				// keeps its layout.
				if (!contact.getIsSelected()) {
					holder.taoFriendFlag.setVisibility(View.VISIBLE);
				} else {
					holder.taoFriendFlag.setVisibility(View.INVISIBLE);
				}
				// The friend nickname is shown in parentheses only when it is present and differs
				// from the contact name.
				if (!TextUtils.isEmpty(contact.getTaoFriendName()) && !TextUtils.equals(contact.getTaoFriendName(), contact.getName())) {
					holder.taoFriendName.setText("(" + contact.getTaoFriendName() + ")");
					holder.taoFriendName.setVisibility(View.VISIBLE);
				} else {
					holder.taoFriendName.setVisibility(View.GONE);
				}
			} else {
				holder.taoFriendFlag.setVisibility(View.GONE);
			}
			// An empty logo falls back to a bundled drawable; otherwise the image is loaded from
			// the URL.
			if (TextUtils.isEmpty(contact.getUserLogo())) {
				holder.friendImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tb_share_logo));
			} else {
				holder.friendImage.setImageUrl(contact.getUserLogo());
			}
		}

		return convertView;
	}
}
