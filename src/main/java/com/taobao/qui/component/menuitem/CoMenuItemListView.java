/*
 * Builds a vertical list of settings rows from a list of SettingsItem values. initSettingItems
 * stores the list, and initItemViews replaces all children with one view per item, in list order:
 * a switch, nav, normal or divider view, chosen by the item's type. For nav and switch rows it
 * also decides whether top and bottom lines show and whether they are indented, based on the
 * neighbouring items. Because child index equals list index, notifyDataItemChanged can refresh one
 * row in place, or rebuild every row when the item is flagged dirty. initSettingItems must run
 * before either notify method, since both read the stored list; onClick reads the item back from
 * the clicked view's tag and reports it with its list position.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;

import java.util.List;

/**
 * Description:CoMenuNavView set 的集合
 * 设置您需要显示的公用设置项，{@link #initSettingItems(List)}。
 * 设置点击事件，{@link #setOnItemClickListener(OnItemClickListener)}。
 */
public class CoMenuItemListView extends LinearLayout implements View.OnClickListener {
    /**
     * These values are compared with SettingsItem.getType() in initItemViews; a type of 0 has no
     * constant here but selects a switch row.
     */
    public static final int TYPE_SETTINGS_NAV = 1;
    public static final int TYPE_SETTINGS_NORMAL = 2;
    public static final int TYPE_SETTINGS_DIVIDER = 3;

    /**
     * This is the same list instance passed to initSettingItems; the notify methods and onClick
     * index into it, so its order must stay matched to the child views.
     */
    private List<SettingsItem> settingsItemList;
    private OnItemClickListener onItemClickListener;

    public CoMenuItemListView(Context context) {
        this(context, null);
    }

    public CoMenuItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoMenuItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * 这个方法是设置数据显示view的。
     * @param list
     */
    private void initItemViews(List<SettingsItem> list){
        // Removing all children first makes every call a full rebuild, so child i always belongs
        // to list item i.
        this.removeAllViews();
        Context context = getContext();
        for (int i = 0; i < list.size(); i++) {
            int size = list.size();
            SettingsItem item = list.get(i);
            View child = null;

            int t = item.getType();
            switch (t) {

                case 0:
                    child = new CoMenuSwitchView(context);
                    break;

                case TYPE_SETTINGS_DIVIDER:
                    child = new CeDivider(context);
                    break;

                case TYPE_SETTINGS_NAV:
                    child = new CoMenuNavView(context);
                    break;

                case TYPE_SETTINGS_NORMAL:
                    child = new CoMenuNormalView(context);
                    break;

            }
            // 用于在点击时取回对应的 SettingsItem
            child.setTag(1385469223, item);
            // CoMenuNormalView extends CoMenuNavView, so TYPE_SETTINGS_NORMAL rows also take this
            // branch and get the same data and line rules as nav rows.
            if(child instanceof CoMenuNavView){
                CoMenuNavView itemView  = (CoMenuNavView)child;
                itemView.setTopLineColor(getResources().getColor(R.color.qui_line_light));
                itemView.setBottomLineColor(getResources().getColor(R.color.qui_line_light));
                itemView.setIconText(item.getIconText());
                itemView.setIconTextColor(item.getIconTextColor());
                itemView.setIconDrawable(item.getIconDrawable());
                itemView.setTitleText(item.getTitleText());
                itemView.setText(item.getText());
                if(item.isTextBold()){
                    itemView.setTextBold();
                }
                itemView.setSubText(item.getSubText());
                itemView.setRightTextLeftIcon(item.getRightTextLeftIcon());
                itemView.setRightTextLeftIconText(item.getRightTextLeftIconText());
                itemView.setRightTextLeftIconTextColor(item.getRightTextLeftIconTextColor());
                itemView.setRightText(item.getRightText());
                itemView.setRightImageDrawable(item.getRightImageDrawable());
                itemView.setRightTextBackground(item.getRightTextBackground());
                itemView.setAnnotationText(item.getAnnotationText());
                itemView.needShowRightImage(item.isShowRightImage());

                // The three position blocks below run in order, and later ones override earlier
                // ones. For a one-item list, i is both 0 and the last index, so the last-row block
                // turns the top line back on and the row ends with both lines.
                if (i == 0 && item.getType() != CoMenuItemListView.TYPE_SETTINGS_DIVIDER) {
                    //第一个不需要顶部的线
                    itemView.setNeedTopLine(false);
                    //第一个需要增的底部的线，考虑有些是没有addview的时候
                    if (i + 1 < size - 1 && (list.get(i + 1).getType() == CoMenuItemListView.TYPE_SETTINGS_DIVIDER || !TextUtils.isEmpty(list.get(i + 1).getTitleText()))) {
                        // This branch is reached only when the next item is not the last one. With
                        // three items, 1 < 2 holds; with two items, 1 < 1 fails, so the first row
                        // drops its bottom line and the last row's own top line separates them.
                        itemView.setNeedBottomLine(true);
                    } else {
                        itemView.setNeedBottomLine(false);
                    }
                }
                // This block handles middle rows only, so list.get(i + 1) and list.get(i - 1) are
                // both in range. A row gets a bottom line when the next item is a divider or has a
                // title, or when this row has annotation text.
                if (i > 0 && i < list.size() - 1) {
                    //如果不是第一个
                    itemView.setNeedTopLine(true);
                    //下一个是divider或有title，或本项有annotation时需要显示底部线，否则不需要
                    if (list.get(i + 1).getType() == CoMenuItemListView.TYPE_SETTINGS_DIVIDER || !TextUtils.isEmpty(list.get(i + 1).getTitleText())|| !TextUtils.isEmpty(list.get(i).getAnnotationText())) {
                        itemView.setNeedBottomLine(true);
                    } else {//按照下一个的类型来
                        itemView.setNeedBottomLine(false);
                    }

                    // The top line is indented when the previous item is neither a divider nor
                    // annotated and this row has no title. Otherwise it is flush, and it is hidden
                    // entirely when the previous item is a divider or annotated and this row has
                    // no title.
                    if (list.get(i - 1).getType() != CoMenuItemListView.TYPE_SETTINGS_DIVIDER && TextUtils.isEmpty(list
                            .get(i - 1).getAnnotationText()) && TextUtils.isEmpty(item.getTitleText())) {
                        //上一个也不是driver,title 文字左则添加margin
                        itemView.needTopLineLeftMargin(true);
                    } else {//按照上一个的类型来
                        if((list.get(i - 1).getType() == CoMenuItemListView.TYPE_SETTINGS_DIVIDER || !TextUtils.isEmpty(list
                            .get(i - 1).getAnnotationText())) && TextUtils.isEmpty(list.get(i).getTitleText())) {
                            itemView.setNeedTopLine(false);
                        }
                        itemView.needTopLineLeftMargin(false);
                    }
                    //底部线，分title左则添加margin
                    if (!TextUtils.isEmpty(list.get(i + 1).getTitleText())) {
                        itemView.needBottomLineLeftMargin(true);
                    }
                    // This test runs after the next-item test, so a row with its own title always
                    // ends with a flush bottom line, even when the next item also has a title.
                    if (!TextUtils.isEmpty(list.get(i).getTitleText())) {
                        itemView.needBottomLineLeftMargin(false);
                    }
                }
                // The last row always shows both lines. Its top line is indented unless the row
                // has no predecessor, or the predecessor is a divider or annotated.
                if (i == list.size() - 1) {
                    //如果是最后一个
                    itemView.setNeedTopLine(true);
                    if (i - 1 >= 0 && list.get(i - 1).getType() != CoMenuItemListView.TYPE_SETTINGS_DIVIDER && TextUtils.isEmpty(list
                            .get(i - 1).getAnnotationText())) {
                        itemView.needTopLineLeftMargin(true);
                    } else {
                        itemView.needTopLineLeftMargin(false);
                    }
                    itemView.setNeedBottomLine(true);
                }
                // setOnClickListener makes a View clickable, so the item's clickability is applied
                // afterwards for a false value to stick.
                child.setOnClickListener(this);
                child.setClickable(item.isClickable());

            }else if(child instanceof CoMenuSwitchView){
                // Switch rows follow the nav rules with two differences: the first row gets a
                // bottom line only when the next, not-last item is a divider, whatever its title;
                // and the middle-row bottom indent is cleared by this row's annotation text rather
                // than its title.
                CoMenuSwitchView itemView  = (CoMenuSwitchView)child;
                itemView.setTopLineColor(getResources().getColor(R.color.qui_line_light));
                itemView.setBottomLineColor(getResources().getColor(R.color.qui_line_light));
                itemView.setTitleText(item.getTitleText());
                itemView.setText(item.getText());
                if(item.isTextBold()){
                    itemView.setTextBold();
                }
                // The initial state comes from the item's checked field, which onClick keeps in
                // step with the switch.
                itemView.setChecked(item.isChecked2());
                itemView.setAnnotationText(item.getAnnotationText());


                if (i == 0 && item.getType() != CoMenuItemListView.TYPE_SETTINGS_DIVIDER) {
                    //第一个不需要顶部的线
                    itemView.setNeedTopLine(false);
                    //第一个需要增的底部的线，考虑有些是没有addview的时候
                    if (i + 1 < size - 1 && (list.get(i + 1).getType() == CoMenuItemListView.TYPE_SETTINGS_DIVIDER)) {
                        itemView.setNeedBottomLine(true);
                    } else {
                        itemView.setNeedBottomLine(false);
                    }
                }
                if (i > 0 && i < list.size() - 1) {
                    //如果不是第一个
                    itemView.setNeedTopLine(true);
                    //下一个是divider或有title，或本项有annotation时需要显示底部线，否则不需要
                    if (list.get(i + 1).getType() == CoMenuItemListView.TYPE_SETTINGS_DIVIDER || !TextUtils.isEmpty(list.get(i + 1).getTitleText())|| !TextUtils.isEmpty(list.get(i).getAnnotationText())) {
                        itemView.setNeedBottomLine(true);
                    } else {//按照下一个的类型来
                        itemView.setNeedBottomLine(false);
                    }

                    if (list.get(i - 1).getType() != CoMenuItemListView.TYPE_SETTINGS_DIVIDER && TextUtils.isEmpty(list
                            .get(i - 1).getAnnotationText()) && TextUtils.isEmpty(item.getTitleText())) {
                        //上一个也不是driver,title 文字左则添加margin
                        itemView.needTopLineLeftMargin(true);
                    } else {//按照上一个的类型来
                        if((list.get(i - 1).getType() == CoMenuItemListView.TYPE_SETTINGS_DIVIDER || !TextUtils.isEmpty(list
                            .get(i - 1).getAnnotationText())) && TextUtils.isEmpty(list.get(i).getTitleText())) {
                            itemView.setNeedTopLine(false);
                        }
                        itemView.needTopLineLeftMargin(false);
                    }
                    //底部线，分title左则添加margin
                    if (!TextUtils.isEmpty(list.get(i + 1).getTitleText())) {
                        itemView.needBottomLineLeftMargin(true);
                    }
                    if (!TextUtils.isEmpty(list.get(i).getAnnotationText())) {
                        itemView.needBottomLineLeftMargin(false);
                    }
                }
                if (i == list.size() - 1) {
                    //如果是最后一个
                    itemView.setNeedTopLine(true);
                    if (i - 1 >= 0 && list.get(i - 1).getType() != CoMenuItemListView.TYPE_SETTINGS_DIVIDER && TextUtils.isEmpty(list
                            .get(i - 1).getAnnotationText())) {
                        itemView.needTopLineLeftMargin(true);
                    } else {
                        itemView.needTopLineLeftMargin(false);
                    }
                    itemView.setNeedBottomLine(true);
                }
                child.setOnClickListener(this);
                child.setClickable(item.isClickable());

            }else if(child instanceof CeDivider){
                // Divider rows are transparent gaps of a fixed dimension height; they get no click
                // listener, so they never reach onClick.
                child.setBackgroundColor(getResources().getColor(R.color.transparent));
                child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , getResources().getDimensionPixelSize(R
                                .dimen.setting_item_divider_height)));
                child.setClickable(false);
            }
            // Appending in list order is what lets notifyDataItemChanged use getChildAt(position).
            this.addView(child);
        }
    }


    /** 初始化设置数据Items列表
     * @param settingsItemList  数据列表集合
     */
    public void initSettingItems(final List<SettingsItem> settingsItemList) {
        // The caller's list itself is kept, so later changes to it show after notifyDataSetChanged
        // or notifyDataItemChanged.
        this.settingsItemList = settingsItemList;
        initItemViews(settingsItemList);

    }

    /* 从原先数据集中获得指定数据位置，判断如果数据改变了，就notifyDateSetChange
        没有改变，就去到对应的view，在重新setData，刷新指定数据。
     */
    public void notifyDataItemChanged(int position) {
        // position must be a valid index into both the stored list and the children, which match
        // one to one after a build.
        CoMenuItemListView.SettingsItem item = settingsItemList.get(position);
        // A dirty item forces a full rebuild, which recomputes line visibility and margins from
        // the neighbours; the flag is cleared only after the rebuild.
        if (item.dirty) {
            notifyDataSetChanged();
            item.dirty = false;
        } else {
            // The in-place path reapplies the item's content and clickability to the existing row
            // without touching its line settings.
            View view = this.getChildAt(position);
            if (view instanceof CoMenuNavView) {
                CoMenuNavView itemView = (CoMenuNavView) view;
                itemView.setIconText(item.getIconText());
                itemView.setIconTextColor(item.getIconTextColor());
                itemView.setIconDrawable(item.getIconDrawable());
                itemView.setTitleText(item.getTitleText());
                itemView.setText(item.getText());
                if(item.isTextBold()){
                    itemView.setTextBold();
                }
                itemView.setSubText(item.getSubText());
                itemView.setRightTextLeftIconText(item.getRightTextLeftIconText());
                itemView.setRightTextLeftIconTextColor(item.getRightTextLeftIconTextColor());
                itemView.setRightTextLeftIcon(item.getRightTextLeftIcon());
                itemView.setRightText(item.getRightText());
                itemView.setRightImageDrawable(item.getRightImageDrawable());
                itemView.setRightTextBackground(item.getRightTextBackground());
                itemView.setAnnotationText(item.getAnnotationText());
                itemView.needShowRightImage(item.isShowRightImage());
            }else if(view instanceof CoMenuSwitchView){
                CoMenuSwitchView itemView = (CoMenuSwitchView)view;
                itemView.setTitleText(item.getTitleText());
                itemView.setText(item.getText());
                if(item.isTextBold()){
                    itemView.setTextBold();
                }
                itemView.setChecked(item.isChecked2());
                itemView.setAnnotationText(item.getAnnotationText());
            }
            view.setClickable(item.isClickable());
        }
    }

    public void notifyDataSetChanged() {
        // Rebuilds every row from the stored list, so initSettingItems must have run first.
        initItemViews(settingsItemList);
    }


    @Override
    public void onClick(View view) {
        // Without a listener nothing happens, including the copy of the switch state back into the
        // item.
        if (null != onItemClickListener) {
            SettingsItem item = (SettingsItem) view.getTag(1385469223);
            if(view instanceof CoMenuSwitchView){
                // Copies the switch's current state into the item, so isChecked2 matches what is
                // shown when the listener runs.
                item.checked = ((CoMenuSwitchView)view).isChecked();
            }
            // indexOf compares with equals, which SettingsItem does not override, so the match is
            // by identity; an instance added twice reports its first position.
            onItemClickListener.onItemClick(view, item, settingsItemList.indexOf
                    (item));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked row view, its SettingsItem and that item's index in the stored list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, SettingsItem item, int pos);
    }




    /**
     * 设置中心，view接受的实体对象
     */
    public static class SettingsItem {
        /**
         * Selects the row view in initItemViews: 0 switch, 1 nav, 2 normal, 3 divider.
         */
        private int type;
        private CharSequence iconText;
        private int iconTextColor;
        private CharSequence titleText;
        private CharSequence text;
        private CharSequence subText;
        private CharSequence rightText;
        private CharSequence rightTextLeftIconText;
        private int rightTextLeftIconTextColor;
        private CharSequence annotationText;
        private Drawable iconDrawable;
        private Drawable rightImageDrawable;
        private Drawable rightTextBackground;
        private Drawable rightTextLeftIcon;
        //是否需要显示rightImage
        private boolean showRightImage;

        /**
         * When set, notifyDataItemChanged rebuilds all rows instead of updating one, and then
         * clears it.
         */
        private boolean dirty;
        /**
         * Switch state: read through isChecked2 when rows are built or refreshed, and written by
         * onClick.
         */
        private boolean checked;
        private boolean textBold = false;
        /**
         * Defaults to true; initItemViews applies it with setClickable after attaching the click
         * listener.
         */
        private boolean clickable = true;

        public CharSequence getIconText() {
            return iconText;
        }


        public int getIconTextColor() {
            return iconTextColor;
        }

        public Drawable getRightImageDrawable() {
            return rightImageDrawable;
        }

        public CharSequence getRightText() {
            return rightText;
        }

        public Drawable getRightTextBackground() {
            return rightTextBackground;
        }

        public Drawable getRightTextLeftIcon() {
            return rightTextLeftIcon;
        }

        public CharSequence getRightTextLeftIconText() {
            return rightTextLeftIconText;
        }

        public int getRightTextLeftIconTextColor() {
            return rightTextLeftIconTextColor;
        }

        public CharSequence getSubText() {
            return subText;
        }

        public CharSequence getText() {
            return text;
        }

        public CharSequence getTitleText() {
            return titleText;
        }

        public int getType() {
            return type;
        }

        public boolean isChecked2() {
            return checked;
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isShowRightImage() {
            return showRightImage;
        }

        public boolean isTextBold() {
            return textBold;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public CharSequence getAnnotationText() {
            return annotationText;
        }

    }


}
