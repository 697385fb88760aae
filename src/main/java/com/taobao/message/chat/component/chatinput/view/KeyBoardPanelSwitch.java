package com.taobao.message.chat.component.chatinput.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.message.uikit.util.UiUtils;

/**
 * Switches the input's lower part between the soft keyboard and a content panel (extend tools,
 * expressions) of the keyboard's height; watches the window to learn the keyboard height.
 */
public class KeyBoardPanelSwitch {

    /**
     * The last soft keyboard height seen, in px (0 before the keyboard was shown).
     */
    public static int SOFT_KEYBOARD_HEIGHT;

    /**
     * Told when the keyboard and the panel are both put away.
     */
    public interface IStopInputLisenter {
        void onStop();
    }

    private final Activity activity;
    private EditText focusView;
    private View windowView;
    private View panel;
    private IStopInputLisenter stopInputLisenter;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private KeyBoardPanelSwitch(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardPanelSwitch with(Activity activity) {
        return new KeyBoardPanelSwitch(activity);
    }

    public KeyBoardPanelSwitch focusOn(EditText editText) {
        this.focusView = editText;
        return this;
    }

    public KeyBoardPanelSwitch focusWith(View view) {
        this.windowView = view;
        return this;
    }

    public KeyBoardPanelSwitch addStopInputLisenter(IStopInputLisenter lisenter) {
        this.stopInputLisenter = lisenter;
        return this;
    }

    public KeyBoardPanelSwitch resizeOn(View panel) {
        this.panel = panel;
        return this;
    }

    public KeyBoardPanelSwitch build() {
        if (windowView != null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    windowView.getWindowVisibleDisplayFrame(visible);
                    int hidden = windowView.getRootView().getHeight() - visible.bottom;
                    if (hidden > windowView.getResources().getDisplayMetrics().density * 100) {
                        SOFT_KEYBOARD_HEIGHT = hidden;
                        UiUtils.setKeyBoardHeight(hidden);
                    }
                }
            };
            windowView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return this;
    }

    /**
     * Puts the keyboard away and shows the panel in its place.
     */
    public void show() {
        hideSoftInput();
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        if (params != null) {
            params.height = UiUtils.getKeyBoardHeight();
            panel.setLayoutParams(params);
        }
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel and brings up the keyboard on the edit field.
     */
    public void showSoftInput() {
        panel.setVisibility(View.GONE);
        focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focusView, 0);
        }
    }

    /**
     * Puts away the panel and the keyboard; whether either of them was out.
     */
    public boolean hideAll() {
        boolean panelShown = panel.getVisibility() == View.VISIBLE;
        panel.setVisibility(View.GONE);
        boolean keyboardShown = hideSoftInput();
        if (stopInputLisenter != null) {
            stopInputLisenter.onStop();
        }
        return panelShown || keyboardShown;
    }

    private boolean hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    public void onDestory() {
        if (windowView != null && layoutListener != null) {
            windowView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
