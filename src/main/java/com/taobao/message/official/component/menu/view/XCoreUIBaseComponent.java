package com.taobao.message.official.component.menu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.ui.menu.IXCoreComponent;

/**
 * A view that builds itself from its layout (getLayoutResId) when it is made, in code or from a
 * layout file, and then hands the built view to onViewCreated.
 */
public abstract class XCoreUIBaseComponent extends FrameLayout implements IXCoreComponent {

    public XCoreUIBaseComponent(Context context) {
        this(context, null);
    }

    public XCoreUIBaseComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCoreUIBaseComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onViewCreated(onCreateView(LayoutInflater.from(context), this));
    }

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(getLayoutResId(), container, true);
    }

    @Override
    public void onViewCreated(View view) {
    }
}
