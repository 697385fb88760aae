/*
 * Shows a horizontal strip of recording-mode titles in which the selected title is scrolled to the
 * centre of the screen. initView must be called first: it builds the RadioGroup child, and
 * loadMode then creates one TextView per title and precomputes the scroll offset that centres each
 * one. A click on a title, or a call to setMode, recolours the titles, stores the selection in
 * mCheckedId and smooth-scrolls to that offset. Only clicks also send a tracking event and notify
 * the listener. Finger scrolling is turned off, so the position changes only through these calls.
 */
package com.taobao.taopai.business.edit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.HashMap;

public class RecordModeScrollView extends HorizontalScrollView {
    /**
     * Given in dp, and used both as each item's height and as its total horizontal padding, split
     * half to each side.
     */
    private static final int ITEM_PADDING = 30;
    /**
     * Maps each known mode title to the key passed to TPUTUtil.trackModeSwitch; a title not in the
     * map looks up to null.
     */
    private static HashMap<String, String> modeText2TrackStr = new HashMap<>();

    static {
        modeText2TrackStr.put("自由拍摄", "ziyou");
        modeText2TrackStr.put("问答拍摄", "wenda");
        modeText2TrackStr.put("模板拍摄", "moban");
    }

    /**
     * Index of the selected title, which is also the id and child position of its TextView; it
     * starts at 0, matching the first item coloured as selected.
     */
    int mCheckedId;
    /**
     * Width of the previously added item, carried between loop passes in loadMode.
     */
    int mLastviewWidth;
    int[] itemScrollSumLength;
    /**
     * itemSumLength[i] is the scroll x that centres item i; itemScrollSumLength[i] is half the
     * first item's width plus the full widths of items 1 through i.
     */
    int[] itemSumLength;
    private int mColorSelected;
    private int mColorUnSelected;
    private RadioGroup mRadioGroup;
    private RecodeModeScrollListener listener;
    private TextView viewTips;
    private Context mContext;

    public RecordModeScrollView(Context context) {
        super(context);
        mContext = context;
    }



    public RecordModeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RecordModeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Removes the tip from the decor view and clears the field, so whichever of the click handler
     * and the delayed runnable runs second does nothing.
     */
    private void hideFirstTips() {
        if (viewTips != null && viewTips.getParent() != null) {
            ((ViewGroup) viewTips.getParent()).removeView(viewTips);
            viewTips = null;
        }
    }

    private void loadMode(String[] itemTitles) {
        // Items are built only into an empty group, so titles load once per group.
        if (mRadioGroup.getChildCount() == 0) {
            mLastviewWidth = 0;
            TextView view = null;
            int padding = TPViewUtil.dpToPx(getContext(), ITEM_PADDING);
            itemSumLength = new int[itemTitles.length];
            itemScrollSumLength = new int[itemTitles.length];
            for (int i = 0; i < itemTitles.length; i++) {
                //for loop for each item in arrays
                view = new TextView(getContext());
                view.setText(itemTitles[i]);

                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, TPViewUtil.dpToPx(getContext(), ITEM_PADDING));
                if (i == 0) {
                    // Places the first item's centre at the screen centre when scroll x is 0; the
                    // width is measured before padding is set, so the left half-padding is
                    // subtracted separately.
                    layoutParams.leftMargin = TPViewUtil.getScreenWidth(mContext) / 2 - TPViewUtil.measureWidth(view) / 2 - padding / 2;
                } else if (i == itemTitles.length - 1) {
                    // Trailing margin that lets the last item scroll as far as the screen centre;
                    // with a single title only the first branch runs.
                    layoutParams.rightMargin = TPViewUtil.getScreenWidth(mContext) / 2 - TPViewUtil.measureWidth(view) / 2;
                }
                layoutParams.gravity = Gravity.CENTER;
                view.setPadding(padding / 2, 0, padding / 2, 0);
                view.setId(i);
                mRadioGroup.addView(view, layoutParams);
                int width = TPViewUtil.measureWidth(view);
                // scroll offset that centers item i
                itemSumLength[i] = i == 0 ? 0 : itemSumLength[i - 1] + width / 2 + mLastviewWidth / 2;
                // The same widths give 50, 170 and 250.
                itemScrollSumLength[i] = i == 0 ? width / 2 : itemScrollSumLength[i - 1] + width;
                mLastviewWidth = width;
                //set checked id and update color
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int target = v.getId();

                        setViewChecked(v.getId());
                        mCheckedId = target;
                        // Selecting the second item dismisses the first-launch tip that points at
                        // it.
                        if (mCheckedId == 1) {
                            hideFirstTips();
                        }
                        int value = itemSumLength[mCheckedId];
                        // Anything thrown while tracking is caught, so the scroll and the listener
                        // call below still happen.
                        try {
                            TextView view = (TextView) mRadioGroup.getChildAt(mCheckedId);
                            CharSequence text = view.getText();
                            TPUTUtil.trackModeSwitch(modeText2TrackStr.get(text.toString()));
                        } catch (Throwable e) {
                            e.toString();
                        }
                        smoothScrollTo(value, 0);
                        if (listener != null) {
                            listener.itemCentered(mCheckedId);
                        }
                    }
                });
            }
            // Colours the first item as selected, matching the initial mCheckedId of 0.
            setViewChecked(0);
            // The tip appears only with exactly two titles on first launch; the context must be an
            // Activity because the tip is added to its window's decor view.
            if (itemTitles.length == 2 && ScreenUtils.isFirstLaunch(getContext())) {
                ViewGroup contentView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
                viewTips = new TextView(getContext());
                final int tipsWidth = TPViewUtil.dpToPx(getContext(), 69);
                final int tipsHeight = TPViewUtil.dpToPx(getContext(), 22);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(tipsWidth, tipsHeight);
                viewTips.setLayoutParams(layoutParams);
                contentView.addView(viewTips);
                viewTips.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.tp_qna_tips));
                viewTips.setText(getContext().getResources().getString(R.string.tp_qan_first_tips));
                viewTips.setTextColor(Color.parseColor("#FFFFFF"));
                viewTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                viewTips.setGravity(Gravity.CENTER_HORIZONTAL);

                final View anchorView = mRadioGroup.getChildAt(1);
                // Repositions the tip on every global layout so it stays centred 2 px above the
                // second item's location in the window.
                anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (viewTips == null) {
                            return;
                        }
                        int[] location = new int[2];
                        anchorView.getLocationInWindow(location);
                        int left = location[0] + anchorView.getWidth() / 2 - tipsWidth / 2;
                        int top = location[1] - tipsHeight - 2;
                        viewTips.layout(left, top, left + tipsWidth, top + tipsHeight);

                    }
                });
                // Removes the tip after 5 seconds if a click on the second item has not already
                // done so.
                viewTips.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFirstTips();
                    }
                }, 5000);
            }
        }
    }

    /**
     * Colours the child at position as selected and every other child as unselected; a position
     * with no child leaves all items unselected.
     */
    private void setViewChecked(int position) {
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            if (i == position)
                ((TextView) mRadioGroup.getChildAt(i)).setTextColor(mColorSelected);
            else
                ((TextView) mRadioGroup.getChildAt(i)).setTextColor(mColorUnSelected);
        }
    }

    /**
     * init view
     **/
    public void initView(String[] itemTitles) {
        mColorSelected = getResources().getColor(android.R.color.white);
        mColorUnSelected = getResources().getColor(R.color.taopai_white_2percent);
        setHorizontalScrollBarEnabled(false);
        mRadioGroup = new RadioGroup(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mRadioGroup, lp);

        loadMode(itemTitles);
        mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false ignores touches on the scroll view itself, so dragging never scrolls,
        // while the title views still receive clicks.
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Programmatic selection: it recolours and scrolls like a click but sends no tracking event
     * and does not call the listener. mode must be an index of the loaded titles.
     */
    public void setMode(int mode) {
        if (mode == mCheckedId) {
            return;
        }
        setViewChecked(mode);
        mCheckedId = mode;
        smoothScrollTo(itemSumLength[mCheckedId], 0);
    }

    public void setRecordModeListener(RecodeModeScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the index of a title after a click selects it and starts its scroll.
     */
    public interface RecodeModeScrollListener {
        void itemCentered(int position);
    }

}
