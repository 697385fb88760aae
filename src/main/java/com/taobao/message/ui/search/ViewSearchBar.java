/*
 * Builds and updates the search bar UI. The constructor keeps autoFocus, disableInput and keyword
 * from props. createView inflates the layout, fills in the keyword, optionally focuses the input
 * and shows the keyboard, and wires the input and buttons so user actions are dispatched as
 * ContractSearchBar events. render applies a State: it shows or hides the back button, adjusts the
 * input's left margin to match, and sets the tag and hint texts. The clear button's visibility is
 * updated locally as the text changes.
 */
package com.taobao.message.ui.search;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.uikit.util.DisplayUtil;

import message.taobao.com.biz_tb_logic.R;

/**
 * View for ComponentSearchBar
 *
 */
public class ViewSearchBar extends BaseReactView<ContractSearchBar.State> {

    private View mView;

    private TextView mTagTextView;

    private EditText mSearchEditText;

    private View mCancelBtn;

    private View mInputClearBtn;

    private View mBackBtn;

    private View mEditLayout;

    /**
     * From props.autoFocus. When true, createView focuses the input and asks for the soft
     * keyboard.
     */
    private boolean mDefaultFocus;

    /**
     * When true, the touch listener consumes every touch on the input, so tapping cannot edit it,
     * but area-click events are still sent.
     */
    private boolean mDisableInputInput;

    /**
     * Initial keyword placed in the input; null leaves the input empty.
     */
    private String mDefaultText;

    public ViewSearchBar(ContractSearchBar.Props props) {
        mDefaultFocus = props.autoFocus;
        mDisableInputInput = props.disableInput;
        mDefaultText = props.keyword;
    }

    @Override
    protected View createView(@NonNull final RuntimeContext openContext, @NonNull ViewGroup parent) {
        mView = LayoutInflater.from(openContext.getContext()).inflate(R.layout.msgcenter_search_bar, null);
        mTagTextView = mView.findViewById(R.id.tag_text);
        mSearchEditText = mView.findViewById(R.id.search);
        // This text is set before the text watcher is added, so the keyword sends no text-changed
        // event.
        if (mDefaultText != null) {
            mSearchEditText.setText(mDefaultText);
        }
        if (mDefaultFocus) {
            mSearchEditText.requestFocus();
            // The keyboard request runs later from the input's message queue and is skipped if the
            // activity is finishing.
            mSearchEditText.post(new Runnable() {
                @Override
                public void run() {
                    if(mSearchEditText != null && !openContext.getContext().isFinishing()) {
                        InputMethodManager imm = (InputMethodManager)openContext.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if(imm != null) {
                            imm.showSoftInput(mSearchEditText, 0);
                        }
                    }
                }
            });
        } else {
            mSearchEditText.clearFocus();
        }
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The event carries the new text, the change start and the number of replaced
                // characters; the added count is not sent. For example, typing "c" after "ab"
                // gives start 2 and before 0.
                BubbleEvent<CharSequence> event = new BubbleEvent<>(ContractSearchBar.Event.ON_SEARCH_TEXT_CHANGED);
                event.object = s;
                event.intArg0 = start;
                event.intArg1 = before;
                dispatch(event);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the input holds text.
                if (s.length() > 0) {
                    mInputClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mInputClearBtn.setVisibility(View.GONE);
                }
            }
        });

        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One area-click event is sent per touch, on release, whether or not input is
                // disabled.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BubbleEvent<?> clickEvent = new BubbleEvent<>(ContractSearchBar.Event.ON_SEARCH_AREA_CLICK);
                    dispatch(clickEvent);
                }
                // Returning true consumes the touch so the input gets no focus or cursor; false
                // lets normal editing go on.
                return mDisableInputInput;
            }
        });

        mCancelBtn = mView.findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BubbleEvent<?> event = new BubbleEvent<>(ContractSearchBar.Event.ON_SEARCH_CANCEL_CLICK);
                dispatch(event);
            }
        });
        mBackBtn = mView.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BubbleEvent<?> event = new BubbleEvent<>(ContractSearchBar.Event.ON_SEARCH_BACK_CLICK);
                dispatch(event);
            }
        });
        mInputClearBtn = mView.findViewById(R.id.input_clear);
        mInputClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which sends a text-changed event and hides
                // this button.
                mSearchEditText.setText("");
            }
        });
        mEditLayout = mView.findViewById(R.id.edit_layout);
        return mView;
    }

    @Override
    protected void render(View rootView, @NonNull ContractSearchBar.State state) {
        // With the back button shown, the edit area's left margin is 0 so it sits next to the
        // button; without it the margin is 12 dp. Both apply only when the layout params support
        // margins.
        if (state.allowBack) {
            mBackBtn.setVisibility(View.VISIBLE);
            if(mEditLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)mEditLayout.getLayoutParams()).leftMargin = 0;
            }
        } else {
            mBackBtn.setVisibility(View.GONE);
            if(mEditLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)mEditLayout.getLayoutParams()).leftMargin= DisplayUtil.dip2px(rootView.getContext(), 12.0f);
            }
        }
        // tagText and hintText may be null, which is the State default.
        mTagTextView.setText(state.tagText);
        mSearchEditText.setHint(state.hintText);
    }

    /**
     * Asks the input method manager to show the keyboard using the decor view's window token. It
     * returns early if there is no activity or decor view, and any exception is printed and
     * swallowed.
     */
    private void showKeyboard(Activity activity) {
        if(activity == null) {
            return;
        }
        try {
            View v = activity.getWindow().peekDecorView();
            if (null != v) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.showSoftInputFromInputMethod(v.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
