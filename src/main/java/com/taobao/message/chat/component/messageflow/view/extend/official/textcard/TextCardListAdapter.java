/*
 * Adapts the field list inside a text card. Each row shows the field's name followed by a colon,
 * its value, and a placeholder text chosen by the length of the name. Rows are inflated once and
 * then reused through a ViewHolder kept in the row's tag. The item list is supplied at
 * construction and never changed here.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textcard;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.R;

import java.util.List;

public class TextCardListAdapter extends BaseAdapter {

    // 按名称长度选取的占位文字
    public String[] placeHolderFonts = {"爱晶东", "晶晶", "晶", ""};
    public static final int MAX_DESC_NUMS = 4;

    List<TextCardListItem> items;

    public TextCardListAdapter(List<TextCardListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a fresh row: it is inflated and its views are cached in the
        // tag. A recycled row reads its ViewHolder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_text_card_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tipsTv = convertView.findViewById(R.id.tv_tips);
            viewHolder.contentTv = convertView.findViewById(R.id.tv_content);
            viewHolder.placeHolderTv = convertView.findViewById(R.id.tv_placeholder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TextCardListItem item = items.get(position);
        viewHolder.contentTv.setText(item.value + "");
        // The colour is applied only when present, and a present colour must be a string that
        // Color.parseColor accepts.
        if (!TextUtils.isEmpty(item.color)) {
            viewHolder.contentTv.setTextColor(Color.parseColor(item.color));
        }
        String desc = item.name;
        if (!TextUtils.isEmpty(desc)) {
            // Names of 4 or more characters are cut to 4, so "abcdef" becomes "abcd" and picks
            // placeHolderFonts[3]; a 2-character name picks placeHolderFonts[1].
            if (item.name.length() >= MAX_DESC_NUMS) {
                desc = item.name.substring(0, MAX_DESC_NUMS);
            }
            if (desc.length() >= 1 && desc.length() <= MAX_DESC_NUMS) {
                viewHolder.placeHolderTv.setText(placeHolderFonts[desc.length() - 1]);
            }
        }
        // The tip shows the full name, not the truncated one used to pick the placeholder.
        viewHolder.tipsTv.setText(item.name + ":");

        return convertView;
    }

    public static class ViewHolder {
        public TextView contentTv, tipsTv, placeHolderTv;
    }
}
