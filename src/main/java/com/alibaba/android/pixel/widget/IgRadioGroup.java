/*
 * A LinearLayout that keeps a single selection among children implementing IRadioButton rather
 * than extending RadioButton. When a direct IRadioButton child is added, PassThroughListener gives
 * it an id if it has none and installs CheckedStateTracker. When a button turns on, the tracker
 * unchecks the previous button and records the new id through setCheckedId, which notifies the
 * listener. mProtectFromCheckedChange makes the tracker ignore the callbacks caused by the group's
 * own setChecked calls.
 */
package com.alibaba.android.pixel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class IgRadioGroup extends LinearLayout {
    /**
     * -1 means nothing is checked; it equals View.NO_ID.
     */
    private int mCheckedId = -1;
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
    /**
     * Set to true around programmatic unchecking so that the tracker callback it triggers returns
     * at once instead of re-entering selection logic.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private PassThroughListener mPassThroughListener;
    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!mProtectFromCheckedChange) {
                // Example: button 7 is checked and the user taps 9. The tracker gets (9, true).
                // The flag is set and 7 is unchecked; 7's own callback sees the flag and returns.
                // The flag is cleared, then mCheckedId becomes 9 and the listener is told.
                if (isChecked && mCheckedId == buttonView.getId()) {
                    return;
                }
                mProtectFromCheckedChange = true;
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(buttonView.getId());
            }
        }
    }
    public IgRadioGroup(Context context) {
        super(context);
        // Only this constructor forces vertical. The XML constructor keeps whatever orientation
        // LinearLayout reads from the attributes.
        setOrientation(VERTICAL);
        init();
    }

    public IgRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener = new PassThroughListener();
        // Calls super because this class's own override only stores the delegate, and the
        // pass-through must be the listener actually installed.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches this view and its descendants. A missing id or a view that is not
        // an IRadioButton is ignored.
        View checkedView = findViewById(viewId);
        if (checkedView != null && checkedView instanceof IRadioButton) {
            ((IRadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * A child that arrives already checked takes over the selection. The previous button is
     * unchecked under the protection flag before the new id is recorded.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof IRadioButton) {
            final IRadioButton button = (IRadioButton) child;
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(child.getId());
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Passing -1 only unchecks the current button and records no selection, which is how
     * clearCheck works.
     */
    public void check(int id) {
        if (id == mCheckedId) {
            return;
        }

        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }

        if (id != -1) {
            setCheckedStateForView(id, true);
        }

        setCheckedId(id);
    }

    /**
     * Params of another type are converted by ViewGroup through generateLayoutParams before the
     * child is added.
     */
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof RadioGroup.LayoutParams;
    }


    public void clearCheck() {
        check(-1);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    /**
     * Exposes the tracker so that a button can be wired up by hand.
     */
    public CompoundButton.OnCheckedChangeListener getCheckedStateTracker() {
        return mChildOnCheckedChangeListener;
    }

    /**
     * mCheckedId can differ from -1 here only if a child added during inflation was already
     * checked. Its checked state is applied again under the flag, and the listener is notified.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (mCheckedId != -1) {
            mProtectFromCheckedChange = true;
            setCheckedStateForView(mCheckedId, true);
            mProtectFromCheckedChange = false;
            setCheckedId(mCheckedId);
        }
    }
    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        mOnCheckedChangeListener = l;
    }


    /**
     * Stores the caller's listener as a delegate, so the internal pass-through stays installed and
     * the caller still receives add and remove events.
     */
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        mPassThroughListener.delegateListener = listener;
}

    private class PassThroughListener implements ViewGroup.OnHierarchyChangeListener {
        public ViewGroup.OnHierarchyChangeListener delegateListener;

        public void onChildViewAdded(View parent, View child) {
            if (parent == IgRadioGroup.this && child instanceof IRadioButton) {
                int id = child.getId();
                // hashCode stands in as the id so that findViewById and mCheckedId can refer to a
                // button declared without one.
                if (id == View.NO_ID) {
                    id = child.hashCode();
                    child.setId(id);
                }

                ((IRadioButton) child).setCheckedStateTracker(mChildOnCheckedChangeListener);
            }

            if (delegateListener != null) {
                delegateListener.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            // Removing the tracker means a detached button no longer changes the group's
            // selection.
            if (parent == IgRadioGroup.this && child instanceof IRadioButton) {
                ((IRadioButton) child).setCheckedStateTracker(null);
            }

            if (delegateListener != null) {
                delegateListener.onChildViewRemoved(parent, child);
            }
        }
    }
    public interface IRadioButton {
        void setCheckedStateTracker(CompoundButton.OnCheckedChangeListener listener);
        void setChecked(boolean checked);
        boolean isChecked();
    }
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * A child declared in XML without layout_width or layout_height gets WRAP_CONTENT for the
         * missing dimension instead of requiring it.
         */
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new IgRadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }

    /**
     * <p>This interface defines the callback invoked when the checked state
     * of a Radio button changes.</p>
     */
    public interface OnCheckedChangeListener {

        /**
         * <p>Called when the checked Radio button has changed. When the
         * selection is cleared, checkedId is {@link android.view.View#NO_ID}.</p>
         *
         * @param group the RadioGroup that was changed.
         * @param checkedId the ID of the new selected Radio button or NO_ID
         *
         * @see IgRadioGroup#check(int)
         * @see IgRadioGroup#clearCheck()
         * @see android.view.View#NO_ID
         */
        public void onCheckedChanged(IgRadioGroup group, int checkedId);
    }

    @Override
    public IgRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children are parsed through this class's LayoutParams, so the WRAP_CONTENT
        // fallback in setBaseAttributes applies to them.
        return new IgRadioGroup.LayoutParams(getContext(), attrs);
    }
}
