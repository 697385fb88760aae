/*
 * Holds a conversation row's display values and writes them into a ConversationViewHolder.
 * bindView sets each view in turn. It passes the title to setColor and the content to highlight
 * for rule-driven colouring, and the time to formatTime. Both branches of every choice set their
 * views, so a recycled holder keeps nothing from the row it showed before.
 */
package com.taobao.message.ui.category.view.conversation;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.ui.category.view.ItemViewObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import message.taobao.com.message_ui.R;

/**
 * A conversation row of the message center list: what it shows (title, tip, head picture,
 * content, icons, unread count, notice) and its state (pinned, which dialog actions it hides).
 */
public class ConversationViewObject extends ItemViewObject {

    public String title;
    public String titleTip;
    public String headPic;
    public String content;
    public String rightContent;
    public String leftIcon;
    public String rightIcon;
    /**
     * Zero or below shows no number. A negative value, such as the -1 that processContentNum gives
     * for a dot-type tip, shows only the dot.
     */
    public int unReadNum;
    public boolean isShowNum;
    public String speakerInfo;
    /**
     * Bits set here hide the matching long-press actions (pin, mark read, delete).
     */
    public int dialogFlags;
    public boolean isPinned;

    /**
     * Fills the row. The rule colours the title by the first entry whose data value matches, and
     * the parts of the content that match an entry's pattern.
     */
    public void bindView(ConversationViewHolder holder, ComponentConversationItem.Rule rule) {
        holder.mTitleView.setText(title);
        setColor(holder.mTitleView, rule == null ? null : rule.titleColors);
        holder.mContentView.setText(highlight(content, rule == null ? null : rule.contentColors));
        setIconOrImg(holder.mIconView, headPic == null ? "" : headPic, Color.parseColor("#ff5000"), 24);
        // A positive time wins over rightContent; a row with neither shows an empty date.
        holder.mDateView.setText(time > 0 ? formatTime(time) : (rightContent == null ? "" : rightContent));
        if (isShowNum && unReadNum > 0) {
            holder.mNewCountView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 150 shows as 99+.
            holder.mNewCountView.setText(unReadNum > 99 ? "99+" : String.valueOf(unReadNum));
            holder.mNewIconView.setVisibility(View.GONE);
        } else {
            holder.mNewCountView.setVisibility(View.GONE);
            // Any non-zero count, negative included, lights the dot when the number itself is not
            // shown.
            holder.mNewIconView.setVisibility(unReadNum != 0 ? View.VISIBLE : View.GONE);
        }
        // The pinned mark, divider and padding views may be absent from a layout, hence the null
        // checks.
        if (holder.mViewPinned != null) {
            holder.mViewPinned.setVisibility(isPinned ? View.VISIBLE : View.GONE);
        }
        if (holder.mDivider != null) {
            holder.mDivider.setVisibility(hasDiv ? View.VISIBLE : View.GONE);
        }
        if (holder.mPadding != null) {
            holder.mPadding.setVisibility(hasPadding ? View.VISIBLE : View.GONE);
        }
    }

    private void setColor(TextView view, List<ComponentConversationItem.HitAValue> colors) {
        // The title's own colours are stored on the view under a tag the first time. A recycled
        // row whose data matches no entry then returns to them instead of keeping an earlier row's
        // colour.
        Object original = view.getTag(R.id.msgcenter_router_title);
        if (original == null) {
            original = view.getTextColors();
            view.setTag(R.id.msgcenter_router_title, original);
        }
        if (colors != null) {
            for (ComponentConversationItem.HitAValue color : colors) {
                Object value = data.get(color.key);
                // The data value is turned to text and must match the whole pattern; the first
                // matching entry wins and later entries are not tried.
                if (value != null && color.getRegex().matcher(String.valueOf(value)).matches()) {
                    view.setTextColor(Color.parseColor(color.value));
                    return;
                }
            }
        }
        view.setTextColor((ColorStateList) original);
    }

    private CharSequence highlight(String text, List<ComponentConversationItem.HitAValue> colors) {
        // Null text becomes an empty string; empty text or no entries leave the text unspanned.
        if (TextUtils.isEmpty(text) || colors == null) {
            return text == null ? "" : text;
        }
        SpannableString spannable = new SpannableString(text);
        for (ComponentConversationItem.HitAValue color : colors) {
            Matcher matcher = color.getRegex().matcher(text);
            while (matcher.find()) {
                // Zero-length matches are skipped, since a span over nothing colours nothing.
                if (matcher.end() > matcher.start()) {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color.value)), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /**
     * Today's messages show the hour, older ones the date.
     */
    static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        // Today means the same year and day of year in the default time zone. A new formatter is
        // built on each call, so no SimpleDateFormat is shared between calls.
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
