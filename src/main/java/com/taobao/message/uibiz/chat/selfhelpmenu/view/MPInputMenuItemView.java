/*
 * A single menu entry made of a title, an optional remote icon and a notify badge. Its layout is
 * either taken from a shared MessageViewRenderPool under the key NAME or inflated from
 * mp_input_menu_item. The constructor builds the views, then sets text colour and size from the
 * MPInputMenuItemView styleable attributes, falling back to resource defaults. init binds an
 * MPInputMenuItem to those views. Taps on the title are forwarded to the listener together with
 * that bound item.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Menu item
 */
public class MPInputMenuItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Key under which pre-rendered item layouts are requested from the render pool.
     */
    public static final String NAME = "MPInputMenuItemView";

    private Context context;

    /** TextView */
    private TextView textView;
    /** 图标 */
    private TUrlImageView icon;
    /** Notify */
    private View notify;
    private View container;
    /** 点击动作 */
    private MPInputMenuBar.OnMenuItemClickListener onMenuItemClickListener;
    private MPInputMenuItem baseMenuItem;
    private MessageViewRenderPool renderPool;
    private int defaultTextColor;
    private int defaultTextSize;
    private int textColor;
    private int textSize;
    private ColorStateList colorStateList;

    public MPInputMenuItemView(Context context) {
        this(context,null);
    }

    public void setRenderPool(MessageViewRenderPool renderPool){
        this.renderPool = renderPool;
    }

    public MPInputMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPInputMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The pool is read from the manager before initViews runs, so a later setRenderPool call
        // cannot change the layout this view already built.
        renderPool = MPInputMenuManager.getInstance().getRenderPool();
        initViews();
        defaultTextColor = getResources().getColor(R.color.mp_chat_input_menu_item_text);
        defaultTextSize = (int) getResources().getDimension(R.dimen.mp_chat_input_menu_item_text);

        // When attrs is null, as for views created in code, every lookup below returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MPInputMenuItemView, defStyleAttr,0);

        // A colour state list from the attributes takes priority over the single default colour.
        ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.MPInputMenuItemView_menuItemTextColor);
        if(colorStateList==null){
            textView.setTextColor(defaultTextColor);
        }else{
            textView.setTextColor(colorStateList);
        }

        // getDimension returns pixels, hence COMPLEX_UNIT_PX below; the cast drops the fraction,
        // so 14.7px becomes 14.
        int textSize = (int)typedArray.getDimension(R.styleable.MPInputMenuItemView_menuItemTextSize, defaultTextSize);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        // The TypedArray must be recycled once the attributes have been read.
        typedArray.recycle();

    }

    /**
     * Must run after renderPool is set and before anything touches textView, notify or icon.
     */
    private void initViews() {
        if(renderPool!=null){
            container = renderPool.acquire(NAME, MessageViewRenderType.NONE);
        }

        // inflate with attach true adds the layout under this FrameLayout and returns this view as
        // the root, so the lookups below search this view's subtree; a pooled view is added as a
        // child instead.
        if(container==null){
            container = LayoutInflater.from(context).inflate(R.layout.mp_input_menu_item, this, true);
        }else{
            this.addView(container);
        }

        textView = (TextView)container.findViewById(R.id.tv_self_help_menu_title);
        // Clicks are listened for on the title view, not on the whole item.
        textView.setOnClickListener(this);

        notify = container.findViewById(R.id.v_self_help_menu_notify);

        icon = (TUrlImageView) container.findViewById(R.id.iv_self_help_menu_icon);

    }

    /**
     * change notify - visibility
     *
     * @param visibility
     */
    public void changeNotifyVisibility(int visibility) {
        // Values other than VISIBLE, INVISIBLE or GONE are ignored.
        if(visibility==View.VISIBLE||visibility==View.INVISIBLE||visibility==View.GONE) {
            notify.setVisibility(visibility);
        }
    }

    /**
     * init view
     * @param item
     */
    public void init(MPInputMenuItem item) {
        this.baseMenuItem = item;
        textView.setText(baseMenuItem.getTitle());
        // The badge is hidden with INVISIBLE rather than GONE, which keeps its space.
        if(baseMenuItem.isShouldNotify()){
            notify.setVisibility(View.VISIBLE);
        }else{
            notify.setVisibility(View.INVISIBLE);
            notify.setVisibility(View.INVISIBLE);
        }

        // A null or empty icon URL hides the icon with GONE so it takes no space.
        if(!TextUtils.isEmpty(item.getIconUrl())){
            icon.setVisibility(View.VISIBLE);
            icon.asyncSetImageUrl(item.getIconUrl());
        }else{
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped; baseMenuItem stays null until
        // init runs.
        if(onMenuItemClickListener!=null){
            onMenuItemClickListener.onClick(baseMenuItem);
        }
    }

    /**
     * The stored colour and size fields are applied to the title only when these setters are
     * called.
     */
    public void setColorStateList(ColorStateList colorStateList){
        this.colorStateList = colorStateList;
        textView.setTextColor(colorStateList);
    }

    public void setOnMenuItemClickListener(MPInputMenuBar.OnMenuItemClickListener listener){
        this.onMenuItemClickListener = listener;
    }

    public void setTextColor(int color){
        this.textColor = color;
        textView.setTextColor(color);
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
        // TextView.setTextSize(float) reads the value in scaled pixels, unlike the pixel unit the
        // constructor uses.
        textView.setTextSize(textSize);
    }
}
