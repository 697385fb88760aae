// Stand-in for Google's flexbox-layout library (not on Maven Central): lays its children in one line along the flex direction (a LinearLayout); flex grow becomes the child's weight, justify content and align items its gravity; wrapping, order and shrink are kept but not applied.
package com.google.android.flexbox;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FlexboxLayout extends LinearLayout {

    private int mFlexDirection = FlexDirection.ROW;
    private int mFlexWrap = FlexWrap.NOWRAP;
    private int mJustifyContent = JustifyContent.FLEX_START;
    private int mAlignItems = AlignItems.STRETCH;
    private int mAlignContent = AlignContent.STRETCH;

    public FlexboxLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        // Reverse directions only set the orientation, so children keep their order, unlike the
        // library, which lays them out reversed.
        setOrientation(flexDirection == FlexDirection.COLUMN || flexDirection == FlexDirection.COLUMN_REVERSE ? VERTICAL : HORIZONTAL);
        applyGravity();
    }

    public int getFlexDirection() {
        return mFlexDirection;
    }

    public void setFlexWrap(int flexWrap) {
        // The wrap mode is only stored; children never wrap to a new line, unlike the library.
        mFlexWrap = flexWrap;
    }

    public int getFlexWrap() {
        return mFlexWrap;
    }

    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
        applyGravity();
    }

    public int getJustifyContent() {
        return mJustifyContent;
    }

    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
        applyGravity();
    }

    public int getAlignItems() {
        return mAlignItems;
    }

    public void setAlignContent(int alignContent) {
        mAlignContent = alignContent;
    }

    public int getAlignContent() {
        return mAlignContent;
    }

    private void applyGravity() {
        boolean row = getOrientation() == HORIZONTAL;
        int main;
        switch (mJustifyContent) {
            case JustifyContent.FLEX_END:
                main = row ? Gravity.END : Gravity.BOTTOM;
                break;
            case JustifyContent.CENTER:
            // SPACE_AROUND and SPACE_EVENLY center the group and SPACE_BETWEEN packs it at the
            // start, while the library spreads the free space between the items.
            case JustifyContent.SPACE_AROUND:
            case JustifyContent.SPACE_EVENLY:
                main = row ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL;
                break;
            default:
                main = row ? Gravity.START : Gravity.TOP;
        }
        int cross;
        switch (mAlignItems) {
            case AlignItems.FLEX_END:
                cross = row ? Gravity.BOTTOM : Gravity.END;
                break;
            case AlignItems.CENTER:
                cross = row ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
                break;
            // STRETCH and BASELINE fall back to start alignment here, while the library stretches
            // or baseline-aligns the items.
            default:
                cross = row ? Gravity.TOP : Gravity.START;
        }
        setGravity(main | cross);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp.width, lp.height);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final float FLEX_GROW_DEFAULT = 0f;
        public static final float FLEX_SHRINK_DEFAULT = 1f;
        public static final float FLEX_BASIS_PERCENT_DEFAULT = -1f;
        public static final int ORDER_DEFAULT = 1;

        private float mFlexGrow = FLEX_GROW_DEFAULT;
        private float mFlexShrink = FLEX_SHRINK_DEFAULT;
        private float mFlexBasisPercent = FLEX_BASIS_PERCENT_DEFAULT;
        private int mOrder = ORDER_DEFAULT;
        private int mAlignSelf = AlignSelf.AUTO;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setFlexGrow(float flexGrow) {
            mFlexGrow = flexGrow;
            weight = flexGrow;
        }

        public float getFlexGrow() {
            return mFlexGrow;
        }

        public void setFlexShrink(float flexShrink) {
            mFlexShrink = flexShrink;
        }

        public float getFlexShrink() {
            return mFlexShrink;
        }

        public void setFlexBasisPercent(float flexBasisPercent) {
            mFlexBasisPercent = flexBasisPercent;
        }

        public float getFlexBasisPercent() {
            return mFlexBasisPercent;
        }

        public void setOrder(int order) {
            // Order is stored but never sorts the children, unlike the library.
            mOrder = order;
        }

        public int getOrder() {
            return mOrder;
        }

        public void setAlignSelf(int alignSelf) {
            mAlignSelf = alignSelf;
            switch (alignSelf) {
                case AlignSelf.CENTER:
                    gravity = Gravity.CENTER;
                    break;
                case AlignSelf.FLEX_END:
                    gravity = Gravity.END | Gravity.BOTTOM;
                    break;
                case AlignSelf.FLEX_START:
                    gravity = Gravity.START | Gravity.TOP;
                    break;
                default:
                    gravity = -1;
            }
        }

        public int getAlignSelf() {
            return mAlignSelf;
        }
    }
}
