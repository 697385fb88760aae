/*
 * Supplies the rows of the nested field list on a text card, one row per item, each showing the
 * name, the value and an alignment placeholder. Row views are reused through the ListView's
 * convertView, and a ViewHolder in the view's tag keeps the three text views so they are looked up
 * only once.
 */
package com.taobao.message.ui.messageflow.view.extend.official.textcard;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import message.taobao.com.message_ui.R;

public class TextCardListAdapter extends BaseAdapter {

    /**
     * Names longer than this are clipped to this many characters before a placeholder is chosen.
     */
    public final static int MAX_DESC_NUMS  = 4;

    List<TextCardListItem> items;

    /**
     * Indexed by clipped name length minus one, so a one-character name uses the first entry and a
     * four-character name uses the empty last entry.
     */
    public String[] placeHolderFonts = new String[]{"爱晶东", "晶晶", "晶", ""};

    public TextCardListAdapter(List<TextCardListItem> items){
        this.items = items;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Object getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflating with a null parent means the row's root layout parameters are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_text_card_item, null);
            holder = new ViewHolder();
            holder.tipsTv = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.placeHolderTv = (TextView) convertView.findViewById(R.id.tv_placeholder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextCardListItem item = items.get(position);
        // The empty-string prefix makes a null value show as the text "null" rather than throwing.
        holder.contentTv.setText("" + item.value);
        // A non-empty color must be a valid color string, or Color.parseColor throws.
        if(!TextUtils.isEmpty(item.color)){

            holder.contentTv.setTextColor(Color.parseColor(item.color));
        }
        // For example, a six-character name is clipped to four and picks index 3, and a
        // two-character name picks index 1. An empty or null name leaves the placeholder with the
        // text it already had.
        String clippedName = item.name;
        if(!TextUtils.isEmpty(item.name)){
            if(item.name.length() >= MAX_DESC_NUMS){
                clippedName = item.name.substring(0, MAX_DESC_NUMS);
            }

            if(clippedName.length() >= 1 && clippedName.length() <= MAX_DESC_NUMS ){
                holder.placeHolderTv.setText(placeHolderFonts[clippedName.length() - 1]);
            }
        }

        // The label shows the full, unclipped name followed by a colon, and a null name shows as
        // "null:".
        holder.tipsTv.setText(item.name + ":");
        return convertView;
    }

    public static class ViewHolder {
        public TextView tipsTv;
        public TextView placeHolderTv;
        public TextView contentTv;
    }
}
