/*
 * Builds a title bar from an inflated layout: left, center and right panels, a centered title and
 * a bottom divider. The constructor reads styled attributes for the title text and color, an
 * optional back action, the divider color, immersive padding and the action text color. It then
 * reads a second attribute set into one ActionStyle that is shared by every right action.
 * addLeft/Right/CenterAction record each action in mActions with its location and put its view in
 * the matching panel. removeAction and removeAllActions use that location to take views back out.
 * The title action is kept outside mActions, and its view goes straight into the root container.
 */
package com.taobao.qui.component.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.qui.QUI;
import com.taobao.qui.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * TitleBar
 */
public class CoTitleBar extends RelativeLayout {

    public static final float DEFAULT_TITLE_SIZE = 17;
    /**
     * These location codes are stored in Action.location, and the remove methods switch on them to
     * pick a panel.
     */
    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_RIGHT = 2;
    public static final int LOCATION_CENTER = 3;

    ////////////////////////////////默认风格//////////////////////////////////
    public static final int TITLE_TEXT_COLOR = Color.parseColor("#3d4145");
    public static final int ACTION_TEXT_COLOR = Color.parseColor("#5F646E");
    public static final int DIVIDER_DEF_COLOR = Color.parseColor("#dcdde3");
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 右侧按钮的默认样式
     */
    private ActionStyle rightActionStyle = new ActionStyle();

    /**
     * Holds the left, right and center actions but never the title action. Right actions are
     * inserted at the front, and all others are appended.
     */
    private ArrayList<Action> mActions = new ArrayList<Action>(4);
    /**
     * Action显示的文字有不同的颜色
     */
    int mActionTextColor = ACTION_TEXT_COLOR;
    /**
     * 标题颜色
     */
    int mTitleTextColor = TITLE_TEXT_COLOR;
    private Action mTitleAction;
    private DrawableAction mBackAction;

    private ViewGroup rootView;
    private LinearLayout leftPanel;
    private LinearLayout centerPanel;
    private LinearLayout rightPanel;
    private View divider;

    public CoTitleBar(Context context) {
        this(context, null);
    }

    public CoTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoTitleBar(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed to super here; it is used only for the attribute lookup below.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qui_title_bar, this, true);
        rootView = (ViewGroup) findViewById(R.id.titlebar_container);
        leftPanel = (LinearLayout) rootView.findViewById(R.id.left_panel);
        centerPanel = (LinearLayout) rootView.findViewById(R.id.center_panel);
        rightPanel = (LinearLayout) rootView.findViewById(R.id.right_panel);
        divider = rootView.findViewById(R.id.divider);

        // Attributes not given in XML or by defStyle fall back to the QUI_Component_TitleBar style
        // resource.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoTitleBar, defStyle, R.style.QUI_Component_TitleBar);

        // 未设置背景时使用默认背景
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.qui_titlebar_bg);
        }

        String titleText = array.getString(R.styleable.CoTitleBar_title_text);
        // The title color must be read before setTitle, because setTitle applies mTitleTextColor
        // only when it creates the title action.
        mTitleTextColor = array.getColor(R.styleable.CoTitleBar_title_text_color, TITLE_TEXT_COLOR);
        setTitle(titleText);

        // A back action is built unless the attribute is false. A missing drawable makes
        // buildDefaultBackAction use the default return icon.
        if (array.getBoolean(R.styleable.CoTitleBar_back_action, true)) {
            buildDefaultBackAction(array.getDrawable(R.styleable.CoTitleBar_back_action_drawable), true);
        }

        divider.setBackgroundColor(array.getColor(R.styleable.CoTitleBar_qui_divider_color, DIVIDER_DEF_COLOR));

        // 沉浸式
        if (array.getBoolean(R.styleable.CoTitleBar_use_immersive_padding, false)) {
            useImmersivePadding();
        }

        // actionText 的颜色
        mActionTextColor = array.getColor(R.styleable.CoTitleBar_action_text_color, ACTION_TEXT_COLOR);

        array.recycle();
        // 处理右侧按钮的样式属性
        obtainActionStyledAttributes(context, attrs);
    }

    /**
     * 处理右侧按钮的样式属性
     *
     * @param attrs
     */
    private void obtainActionStyledAttributes(Context context, AttributeSet attrs) {
        // Uses no default style, so only values from attrs or the theme apply.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoRightAction);
        // 背景
        Drawable rightActionBgDrawable = array.getDrawable(R.styleable.CoRightAction_right_action_background);
        // 高度
        int rightActionHeight = array.getDimensionPixelSize(R.styleable.CoRightAction_right_action_height, -1);
        // 左间距
        int paddingLeft = array.getDimensionPixelSize(R.styleable.CoRightAction_right_action_padding_left, 0);
        // 右间距
        int paddingRight = array.getDimensionPixelSize(R.styleable.CoRightAction_right_action_padding_right, 0);
        // 是否设置左右边距
        boolean marginLeftRight = array.getBoolean(R.styleable.CoRightAction_right_action_is_margin_left_right, false);

        // setValue drops null, so the background key is absent when no background attribute is
        // given. The int and boolean keys are always stored.
        rightActionStyle.setValue("NAME_RIGHT_ACTION_BACKGROUND", rightActionBgDrawable);
        rightActionStyle.setValue("NAME_RIGHT_ACTION_HEIGHT", rightActionHeight);
        rightActionStyle.setValue("NAME_RIGHT_ACTION_PADDING_LEFT", paddingLeft);
        rightActionStyle.setValue("NAME_RIGHT_ACTION_PADDING_RIGHT", paddingRight);
        rightActionStyle.setValue("NAME_RIGHT_ACTION_IS_MARGIN_LEFT_RIGHT", marginLeftRight);
        array.recycle();
    }

    /**
     * Does nothing while a back action exists, so a drawable passed then is ignored here. The
     * default click finishes the host only when the context is an Activity.
     */
    private void buildDefaultBackAction(Drawable defaultDrawable, boolean show) {
        if (mBackAction == null) {
            if (defaultDrawable == null) {
                mBackAction = new DrawableAction(R.drawable.ic_mxdc_return);
            } else {
                mBackAction = new DrawableAction(defaultDrawable);
            }
            mBackAction.setId2(R.id.titlebar_back);
            mBackAction.setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
            addLeftAction(mBackAction);
            // Visibility is set after addLeftAction because DrawableAction.setVisible acts only
            // once its ImageView exists, and addLeftAction is where the view is created.
            mBackAction.setVisible(show);
        }
    }

    public void addLeftAction(Action action) {
        if (action == null) {
            return;
        }
        // The location must be set before the action is stored, because removeAction and removeAll
        // read it later to find the right panel.
        action.location = LOCATION_LEFT;
        // text 类型的 action，统一设置 text color
        action.setTextColor(mActionTextColor);
        mActions.add(action);
        leftPanel.addView(action.createView(getContext()));
    }

    public void addRightAction(Action action) {
        if (action == null) {
            return;
        }
        action.location = LOCATION_RIGHT;
        action.setTextColor(mActionTextColor);
        // 总是加在最前面
        mActions.add(0, action);
        // 设置右侧按钮的style属性
        action.setStyle(rightActionStyle);
        rightPanel.addView(action.createView(getContext()), 0);
    }

    public void addCenterAction(Action action) {
        if (action == null) {
            return;
        }
        action.location = LOCATION_CENTER;
        action.setTextColor(mActionTextColor);
        mActions.add(action);
        centerPanel.addView(action.createView(getContext()));
    }


    /**
     * Compares by reference, so an equal but separate action is not found. The title action is
     * never in mActions.
     */
    public boolean contains(Action action) {
        for (Action a : mActions) {
            if (a == action) {
                return true;
            }
        }
        return false;
    }

    public Action getTitleAction() {
        return mTitleAction;
    }


    public void hideAction(Action action) {
        if (action == null) {
            return;
        }
        action.setVisible(false);
    }

    public void removeAction(Action action) {
        if (action == null) {
            return;
        }
        // The view is taken out of its panel only when the action was found in mActions.
        Action act = remove(action);
        if (act != null) {
            int location = action.getLocation();
            switch (location) {
                case LOCATION_LEFT:
                    leftPanel.removeView(action.getView());
                    break;
                case LOCATION_RIGHT:
                    rightPanel.removeView(action.getView());
                    break;
                case LOCATION_CENTER:
                    centerPanel.removeView(action.getView());
                    break;
            }
        }
    }

    /**
     * 从 mActions 中删除 action
     *
     * @param action
     * @return
     */
    private Action remove(Action action) {
        for (int i = 0; i < mActions.size(); i++) {
            Action a = mActions.get(i);
            if (a == action) {
                mActions.remove(i);
                // Clearing the back action lets setBackActionDrawable build a new one later.
                if (mBackAction == action) {
                    mBackAction = null;
                }
                return a;
            }
        }
        return null;
    }

    /**
     * A location other than the three codes clears nothing from the list and no panel. The title
     * action is never touched.
     */
    public void removeAllActions(int location) {
        removeAll(location);
        switch (location) {
            case LOCATION_LEFT:
                leftPanel.removeAllViews();
                break;
            case LOCATION_RIGHT:
                rightPanel.removeAllViews();
                break;
            case LOCATION_CENTER:
                centerPanel.removeAllViews();
                break;
        }
    }

    private void removeAll(int location) {
        Iterator<Action> iterator = mActions.listIterator();
        while (iterator.hasNext()) {
            Action action = iterator.next();
            if (action.getLocation() == location) {
                iterator.remove();
            }
        }
    }

    /**
     * Passing the current title returns it unchanged, and passing null only removes the old view.
     * The new view is centered with wrap_content size and no side margins, unlike the title that
     * setTitle creates.
     */
    public Action replaceTitleAction(Action newAction) {
        if (mTitleAction == newAction) return mTitleAction;
        Action oldTitleAction = mTitleAction;
        if (oldTitleAction != null) {
            rootView.removeView(oldTitleAction.getView());
        }

        mTitleAction = newAction;

        if (mTitleAction != null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT, -1);
            View titleView = mTitleAction.createView(getContext());
            titleView.setLayoutParams(lp);
            rootView.addView(titleView);
        }
        return oldTitleAction;
    }

    public void setActionTextColor(int color) {
        mActionTextColor = color;
        if (mActions == null) {
            return;
        }

        // The title action is not in mActions, so its color is set through setTitleTextColor
        // instead.
        for (Action action : mActions) {
            action.setTextColor(color);
        }
    }

    /**
     * When no back action exists, one is built and shown first. setDrawable ignores null, so a
     * null argument keeps the current image.
     */
    public void setBackActionDrawable(Drawable drawable) {
        if (mBackAction == null) {
            buildDefaultBackAction(drawable, true);
        }
        mBackAction.setDrawable(drawable);
    }

    public void setBackActionListener(OnClickListener listener) {
        if (mBackAction != null) {
            mBackAction.setClickListener(listener);
        }
    }

    public void setBackActionVisible(boolean visible) {
        if (mBackAction != null) {
            mBackAction.setVisible(visible);
        }
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /**
     * The first call creates a TextAction that fills the bar height and keeps 80 dp clear on each
     * side. Later calls only change the text, and only when the title is a TextAction; a title of
     * another type ignores this call.
     */
    public void setTitle(String text) {
        if (this.mTitleAction == null) {
            TextAction action = new TextAction(text);
            action.setTextSize(DEFAULT_TITLE_SIZE);
            action.setTextColor(mTitleTextColor);
            this.mTitleAction = action;
            // 标题左右各留 80dp 边距
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.qw_title_bar_height));
            lp.rightMargin = lp.leftMargin = QUI.dp2px(getContext(),  80);
            lp.addRule(CENTER_IN_PARENT, -1);
            View view = mTitleAction.createView(getContext());
            view.setLayoutParams(lp);
            rootView.addView(view);
        } else if (this.mTitleAction instanceof TextAction) {
            ((TextAction) mTitleAction).setText(text);
        }
    }

    public void setTitleActionListener(OnClickListener listener) {
        if (mTitleAction != null) {
            mTitleAction.setClickListener(listener);
        }
    }

    public void setTitleTextColor(int color) {
        if (mTitleAction != null) {
            mTitleAction.setTextColor(color);
        }
    }

    public void showAction(Action action) {
        if (action == null) {
            return;
        }
        action.setVisible(true);
    }

    /**
     * Works only on API 19 and up. The top padding is replaced rather than added to, so calling
     * this twice does not double it.
     */
    public void useImmersivePadding() {
        if (Build.VERSION.SDK_INT >= 19) {
            int statusHeight = QUI.getStatusBarHeight(getContext());
            setPadding(getPaddingLeft(), statusHeight, getPaddingRight(), getPaddingBottom());
        }
    }
}
