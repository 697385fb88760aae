/*
 * Builds the music search screen in code as a vertical layout. A top bar holds a rounded input
 * field, a clear button and a cancel text button, and below it a frame stacks the search-result
 * list and the category view. Input events go out through IMusicSearchCallback: the clear button,
 * the cancel button and the IME search action call onClearButton, onCancelSearch and onSearch, and
 * the result list reports scroll-to-bottom to the same callback. The show* methods choose which of
 * the category view and the result list is visible, and the text watcher switches back to the
 * category view whenever the input becomes empty. The callback must be assigned before initView,
 * because the result list receives it during construction.
 */
package com.taobao.taopai.business.music.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.music.list.MusicListView;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.SoftKeyboardUtil;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

import java.lang.reflect.Field;

class MusicSearchView extends LinearLayout {

    private EditText                          mInputEt;
    private TextView                          mSearchButton;
    private MusicListView mMusicListView;
    private FrameLayout                       mClearButton;
    private IMusicSearchCallback              mCallback;
    private View                              mCategoryView;

    public MusicSearchView(Context context, View categoryView, MusicListView mMusicListView,
                           IMusicSearchCallback callback) {
        super(context);
        this.mCallback = callback;
        initView(categoryView, mMusicListView);
    }

    /**
     * The category view is added after the result list, so it draws above the list in the
     * FrameLayout, with its height wrapped to its content.
     */
    private void addCategoryView(FrameLayout contentLL, View categoryView) {
        mCategoryView = categoryView;
        contentLL.addView(categoryView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private FrameLayout addContentContainer() {
        FrameLayout contentLL = new FrameLayout(getContext());
        addView(contentLL, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return contentLL;
    }

    private void addInputButton(LinearLayout inputLL) {
        mInputEt = new EditText(getContext());
        // Only left padding is set, so the text starts clear of the rounded edge while keeping the
        // full bar height.
        mInputEt.setPadding(ScreenUtils.dpToPx(getContext(), 12), 0, 0, 0);
        mInputEt.setTextColor(getResources().getColor(R.color.taopai_gray_9));
        mInputEt.setTextSize(14);
        // Removing the default background drops the EditText underline, so the rounded container
        // background shows through.
        mInputEt.setBackgroundDrawable(null);
        mInputEt.setGravity(Gravity.CENTER_VERTICAL);
        mInputEt.setHint(getResources().getString(R.string.taopai_music_search));
        // The editor action listener set in setInputListener handles this search action.
        mInputEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInputEt.setSingleLine();
        setCursor();

        mInputEt.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 4));
        Drawable drawable = getResources().getDrawable(R.drawable.tp_search);
        // setCompoundDrawables uses the drawable's own bounds, so they are set first, giving a
        // 16dp square icon.
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(getContext(), 16),
            ScreenUtils.dpToPx(getContext(), 16));
        mInputEt.setCompoundDrawables(drawable, null, null, null);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // The weight shrinks the match-parent input so the clear button that follows in the row
        // still gets its own width.
        layoutParams.weight = 1;
        inputLL.addView(mInputEt, layoutParams);

        setInputListener();
    }

    private void addInputClearButton(LinearLayout inputTagLL) {
        mClearButton = new FrameLayout(getContext());
        LayoutParams linearLayoutParams =
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        inputTagLL.addView(mClearButton, linearLayoutParams);
        // The presenter's onClearButton calls showKeyBoard, which empties the text and so returns
        // to the category view.
        mClearButton.setOnClickListener(v -> mCallback.onClearButton());

        ImageView clearImage = new ImageView(getContext());
        clearImage.setImageResource(R.drawable.input_clear);
        clearImage.setAlpha(0.9f);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 14),
                ScreenUtils.dpToPx(getContext(), 14));
        layoutParams.leftMargin = ScreenUtils.dpToPx(getContext(), 16);
        layoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 12);
        layoutParams.gravity = Gravity.CENTER;
        mClearButton.addView(clearImage, layoutParams);
        // The clear button starts hidden; the text watcher reveals it once the input has text.
        mClearButton.setVisibility(GONE);
    }

    private LinearLayout addInputContainer(LinearLayout searchBarLL) {
        LinearLayout inputAndTagLL = new LinearLayout(getContext());
        inputAndTagLL.setOrientation(LinearLayout.HORIZONTAL);
        // A 17dp corner radius on the 35dp-high bar gives nearly semicircular ends.
        inputAndTagLL.setBackgroundDrawable(DrawableBgUtils.createRoundRectDrawable(
            ScreenUtils.dpToPx(getContext(), 17),
            getResources().getColor(R.color.taopai_search_bg_color)));
        LinearLayout.LayoutParams linearLayoutParams =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayoutParams.weight = 1;
        linearLayoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 16);
        searchBarLL.addView(inputAndTagLL, linearLayoutParams);
        return inputAndTagLL;
    }

    private void addSearchButton(LinearLayout searchBarLL) {
        mSearchButton = new TextView(getContext());
        mSearchButton.setTextSize(14);
        // This button shows the cancel text, and a click closes the search through onCancelSearch.
        mSearchButton.setText(getResources().getString(R.string.cancel));
        mSearchButton.setTextColor(getResources().getColor(R.color.white));
        mSearchButton.setPadding(ScreenUtils.dpToPx(getContext(), 10), 0,
            ScreenUtils.dpToPx(getContext(), 10), 0);
        LayoutParams linearLayoutParams =
            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        searchBarLL.addView(mSearchButton, linearLayoutParams);
        mSearchButton.setOnClickListener(v -> mCallback.onCancelSearch());
    }

    private LinearLayout addSearchContainer() {
        LinearLayout searchBarLL = new LinearLayout(getContext());
        searchBarLL.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams linearLayoutParams =
            new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 35));
        linearLayoutParams.bottomMargin = ScreenUtils.dpToPx(getContext(), 12);
        linearLayoutParams.leftMargin = linearLayoutParams.rightMargin =
            ScreenUtils.dpToPx(getContext(), 24);
        addView(searchBarLL, linearLayoutParams);
        return searchBarLL;
    }

    private void addSearchInput(LinearLayout searchBarLL) {
        LinearLayout inputTagLL = addInputContainer(searchBarLL);
        addInputButton(inputTagLL);
        addInputClearButton(inputTagLL);
    }

    private void addSearchResultRecyclerView(FrameLayout contentLL, MusicListView mMusicListView) {
        this.mMusicListView = mMusicListView;
        // The callback also extends IMusicScrollToBottomListener, so reaching the end of the list
        // reaches the presenter's onScrollToBottom.
        this.mMusicListView.setScrollToBottomListener(mCallback);
        this.mMusicListView.setEmptyTips(getResources().getString(R.string.taopai_music_search_empty));
        contentLL.addView(this.mMusicListView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // The list starts in its content state, covered by the category view until a search
        // changes visibility.
        this.mMusicListView.showContent();
    }

    private void initView(View categoryView, MusicListView mMusicListView) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.taopai_music_bg_color));
        // Views are added in this order so the bar sits on top and the match-parent content frame
        // fills the space below it.
        LinearLayout searchBarLL = addSearchContainer();
        addSearchInput(searchBarLL);
        addSearchButton(searchBarLL);

        FrameLayout contentLL = addContentContainer();
        addSearchResultRecyclerView(contentLL, mMusicListView);
        addCategoryView(contentLL, categoryView);
    }

    private void reset() {
        // Setting empty text fires the text watcher, which calls showClearView, so resetting also
        // hides the clear button and brings back the category view.
        mInputEt.setText("");
    }

    // Sets a custom cursor drawable through the hidden TextView field; failures are ignored.
    private void setCursor() {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mInputEt, R.drawable.music_input_cursor);
        } catch (Exception ignored) {
        }
    }

    private void setInputListener() {
        mInputEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns to the category view. Non-empty text only reveals the clear
                // button; results appear only after onSearch leads the presenter to call
                // showLoading.
                if (TextUtils.isEmpty(s.toString())) {
                    showClearView();
                } else {
                    mClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED has the same value as IME_NULL, which is passed for a
                // hardware Enter key, so both the keyboard search key and Enter submit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    mCallback.onSearch(mInputEt.getText().toString());
                    hideKeyBoard();
                    // Returning true consumes the action, so the editor takes no default step of
                    // its own.
                    return true;
                }
                return false;
            }
        });
    }

    void hideKeyBoard() {
        SoftKeyboardUtil.hideSoftKeyboard(mInputEt, getContext());
        // Clearing focus is posted so it runs after the current event finishes instead of during
        // the keyboard hide.
        post(() -> mInputEt.clearFocus());
    }

    void setRetryListener(IMusicErrorRetryListener retryListener) {
        mMusicListView.setErrorRetryListener(retryListener);
    }

    /**
     * Restores the idle state: categories shown, result list and clear button hidden.
     */
    void showClearView() {
        mClearButton.setVisibility(View.GONE);
        mCategoryView.setVisibility(VISIBLE);
        mMusicListView.setVisibility(GONE);
    }

    void showContent() {
        mCategoryView.setVisibility(GONE);
        mMusicListView.setVisibility(VISIBLE);
        mMusicListView.showContent();
    }

    void showEmpty() {
        mCategoryView.setVisibility(GONE);
        mMusicListView.setVisibility(VISIBLE);
        mMusicListView.showEmpty();
    }

    void showError() {
        mCategoryView.setVisibility(GONE);
        mMusicListView.showError();
    }

    void showKeyBoard() {
        // Clearing the text first returns the screen to the category view before the keyboard
        // opens.
        reset();
        SoftKeyboardUtil.showSoftKeyboard(mInputEt, getContext());
        // Focus is requested in a post so it lands after the visibility change made by the caller
        // has been processed.
        post(() -> mInputEt.requestFocus());
    }

    void showLoading() {
        mCategoryView.setVisibility(GONE);
        mMusicListView.setVisibility(VISIBLE);
        mMusicListView.showLoading();
    }

    /**
     * Extending IMusicScrollToBottomListener lets one object serve both the input events and the
     * result list's paging signal.
     */
    public interface IMusicSearchCallback extends IMusicScrollToBottomListener {
        void onCancelSearch();

        void onClearButton();

        void onSearch(String keyword);
    }
}
