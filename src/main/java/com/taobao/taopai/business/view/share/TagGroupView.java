/*
 * Renders one tag category as a vertical block: a title header, rows of at most four tag
 * TextViews, then a thin divider, all rebuilt on each setData call. The tags behave as a
 * single-choice group. Clicking a tag toggles it, and activating one deactivates every other tag
 * in the group. Each change is reported to the OnGroupTagChangeListener as GroupTags values.
 * setData can restore an earlier choice by simulating a click on the first tag that matches the
 * supplied GroupTags. GroupTags is parcelable, and its equality uses only the group id and tag id.
 */
package com.taobao.taopai.business.view.share;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TagGroupView extends LinearLayout {
    private TextView mTagTitleView;
    private TextView mTagSubtitleView;
    /**
     * Maximum tags per row. A tag's position in its row is i modulo this value, so the fifth tag
     * (i=4) starts a second row.
     */
    private final int TAGS_COUNT_SINGLE_LINE = 4;
    private OnGroupTagChangeListener mOnGroupTagChangeListener;
    private TagResultModel.GroupBean mGroupBean;
    /**
     * Holds every tag view built by the latest setData, in order. The click handler walks it to
     * deactivate siblings, and the restore step searches it.
     */
    private List<TextView> mCurrentGroupTagItemViews = new ArrayList<>();

    public TagGroupView(Context context) {
        super(context);
        init(context);
    }

    public TagGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds a full-width line one pixel high; the height is given in pixels, not dp.
     */
    private View createDividerLine() {
        View divide = new View(getContext());
        LayoutParams v_divide_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divide.setLayoutParams(v_divide_lp);
        divide.setBackgroundResource(R.color.taopai_white_10percent);
        return divide;
    }

    @NonNull
    private LinearLayout getLineLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(HORIZONTAL);
        return linearLayout;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds the whole group from groupBean, then reapplies a prior selection from
     * groupTagsList. The listener must already be set for the restore click to be reported. A null
     * group or an empty tag list leaves the view empty.
     */
    public void setData(final TagResultModel.GroupBean groupBean, ArrayList<GroupTags> groupTagsList) {
        this.mGroupBean = groupBean;
        // Clears both the child views and the tag-view list from an earlier call. Without this,
        // repeated calls would stack groups and leave stale views in the sibling list.
        if (getChildCount() > 0) {
            mCurrentGroupTagItemViews.clear();
            removeAllViews();
        }

        if (mGroupBean != null && mGroupBean.getTags() != null
            && !mGroupBean.getTags().isEmpty()) {
            //标题栏
            View viewHeader = inflate(getContext(), R.layout.taopai_view_share_tag_item_title, this);
            // inflate with this as root attaches the header to this view and returns this view, so
            // these lookups search the whole group.
            mTagTitleView = viewHeader
                .findViewById(R.id.taopai_share_tags_group_title);
            mTagSubtitleView = viewHeader
                .findViewById(R.id.taopai_share_tags_group_subtitle);
            mTagTitleView.setText(groupBean.getCategoryName());
            // The subtitle is fixed text, not taken from groupBean.
            mTagSubtitleView.setText("必选一项");
            int tagSize = groupBean.getTags().size();
            LinearLayout lineLayout = getLineLayout();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < tagSize; i++) {
                TagResultModel.GroupBean.TagsBean tagBean = groupBean.getTags().get(i);
                // Position within the current row: with four per row, i=0..3 gives 0..3, and i=4
                // gives 0 again, which starts a new row.
                final int index = i % TAGS_COUNT_SINGLE_LINE;
                // Inflated against lineLayout but not attached, so the view gets LinearLayout
                // margin params that can be edited before addView.
                final TextView tagView = (TextView)inflater.inflate(R.layout.taopai_item_share_tag, lineLayout, false);
                // The bean stored as the view's tag lets the click handler and the restore step
                // recover each tag's id and name.
                tagView.setTag(tagBean);
                tagView.setText((tagBean.getName()));

                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles first, so the isActivated check below sees the new state. A
                        // second click on a selected tag clears it and reports false.
                        boolean activated = tagView.isActivated();
                        tagView.setActivated(!activated);
                        GroupTags currentGroupTags = new GroupTags(mGroupBean.getCategoryId(), mGroupBean.getCategoryName(), tagBean.getTagId(), tagBean.getName());
                        if (!tagView.isActivated()) {
                            //clear
                            if(mOnGroupTagChangeListener!=null){
                                mOnGroupTagChangeListener.onTagChange(currentGroupTags,false);
                            }
                        } else {
                            // Deactivates every sibling and reports false for each, even siblings
                            // that were already inactive, before reporting the clicked tag as
                            // true.
                            for (TextView textView : mCurrentGroupTagItemViews) {
                                if (tagView==textView) {
                                    continue;
                                }
                                textView.setActivated(false);
                                TagResultModel.GroupBean.TagsBean innerTagBean =
                                    (TagResultModel.GroupBean.TagsBean)textView.getTag();
                                if (innerTagBean != null) {
                                    if(mOnGroupTagChangeListener!=null){
                                        mOnGroupTagChangeListener.onTagChange(new GroupTags(mGroupBean.getCategoryId(), mGroupBean.getCategoryName(), innerTagBean.getTagId(), innerTagBean.getName()),false);
                                    }
                                }
                            }
                            if(mOnGroupTagChangeListener!=null){
                                mOnGroupTagChangeListener.onTagChange(currentGroupTags,true);
                            }
                        }
                    }
                });
                // The first tag of each row gets no left margin, so rows line up at the left edge.
                if (index == 0) {
                    MarginLayoutParams layoutParams = (MarginLayoutParams) tagView
                        .getLayoutParams();
                    layoutParams.leftMargin = 0;
                }
                lineLayout.addView(tagView);
                mCurrentGroupTagItemViews.add(tagView);
                // A row is closed when it holds four tags or when the last tag has been placed.
                // For example, six tags give rows of four and two, each with a 15dp bottom margin.
                if (index == TAGS_COUNT_SINGLE_LINE - 1||i==tagSize-1) {
                    LayoutParams itemLayoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    itemLayoutParams.bottomMargin = TPViewUtil.dpToPx(getContext(), 15.0F);
                    addView(lineLayout, itemLayoutParams);
                    lineLayout = getLineLayout();
                }
            }

            // Restores a selection by simulating a click, which activates the tag, deactivates the
            // rest and reports all of this to the listener. A match needs category id and name,
            // plus tag id and name, to be equal.
            if (groupTagsList != null) {
                for (GroupTags groupTags : groupTagsList) {
                    boolean findTag = false;
                    for (TextView textView : mCurrentGroupTagItemViews) {
                        TagResultModel.GroupBean.TagsBean tag = (TagResultModel.GroupBean.TagsBean) textView
                            .getTag();
                        if (groupTags != null && TextUtils.equals(mGroupBean.getCategoryId(), groupTags.groupId)
                            && TextUtils.equals(mGroupBean.getCategoryName(), groupTags.groupName)
                            && TextUtils.equals(tag.getTagId(), groupTags.tagId)
                            && TextUtils.equals(tag.getName(), groupTags.tagName)) {
                            textView.performClick();
                            findTag = true;
                        }
                        if (findTag) {
                            break;
                        }
                    }
                    // only one tag of a group can be selected, stop after the first match
                    if (findTag) {
                        break;
                    }
                }
            }
            // The divider follows the last row and closes the group.
            addView(createDividerLine());
        }
    }

    public void setOnGroupTagChangeListener(OnGroupTagChangeListener onGroupTagChangeListener) {
        this.mOnGroupTagChangeListener = onGroupTagChangeListener;
    }

    public interface OnGroupTagChangeListener {
        /**
         * Called with false for each tag that is cleared and with true for the tag that is chosen.
         */
        void onTagChange(GroupTags currentGroupTags,boolean isSelected);
    }

    public static class GroupTags implements Parcelable {
        public final String groupId;
        public final String groupName;
        public final String tagId;
        public final String tagName;

        public GroupTags(String groupId, String groupName, String tagId, String tagName) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.tagId = tagId;
            this.tagName = tagName;
        }

        /**
         * Requires the exact class and compares only groupId and tagId, ignoring the names. It
         * expects both ids to be non-null, because calling equals on a null id throws.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || obj.getClass() != GroupTags.class) {
                return false;
            } else {
                GroupTags objGroupTags = (GroupTags) obj;
                return this.groupId.equals(objGroupTags.groupId) && this.tagId.equals(
                    objGroupTags.tagId);
            }
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal values get equal hashes.
            return this.groupId.hashCode() * 31 + this.tagId.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below.
            dest.writeString(this.groupId);
            dest.writeString(this.groupName);
            dest.writeString(this.tagId);
            dest.writeString(this.tagName);
        }

        protected GroupTags(Parcel in) {
            this.groupId = in.readString();
            this.groupName = in.readString();
            this.tagId = in.readString();
            this.tagName = in.readString();
        }

        public static final Creator<GroupTags> CREATOR = new Creator<GroupTags>() {
            @Override
            public GroupTags createFromParcel(Parcel source) {
                return new GroupTags(source);
            }

            @Override
            public GroupTags[] newArray(int size) {
                return new GroupTags[size];
            }
        };
    }
}
