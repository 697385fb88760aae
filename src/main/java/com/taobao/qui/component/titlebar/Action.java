package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.qui.QUI;
import com.taobao.qui.R;

/**
 * Base for title bar entries; a subclass creates its view lazily and CoTitleBar puts it in a panel
 * chosen by location.
 */
public abstract class Action {

    /**
     * 记录 action 所在的位置
     */
    int location = 2;

    public abstract View getView();

    /**
     * @return the view of the {@link Action}
     */
    protected abstract View createView(Context context);

    /**
     * @param clickListener Sets the {@link View.OnClickListener} which will be invoked when the {@link Action}'s
     *                      view is clicked.
     */
    public abstract void setClickListener(View.OnClickListener clickListener);

    protected abstract void setVisible(boolean b);

    /**
     * action 可以有自己的样式
     */
    public ActionStyle style;

    public void setStyle(ActionStyle style) {
        this.style = style;
    }

    /**
     * ImageView 类型的 action 的左侧 padding（dp）
     */
    public static int getLeftPadding(Context context) {
        return QUI.isLargeScreen(context) ? 20 : 8;
    }

    public static int getRightPadding(Context context) {
        return QUI.isLargeScreen(context) ? 20 : 8;
    }

    /**
     * action 对应 View 的 id
     */
    @IdRes
    int viewId = R.id.titlebar_unknow;

    @IdRes
    public int getId() {
        return viewId;
    }

    int getLocation() {
        return location;
    }

    /**
     * Calls createView only to reach the view, so createView must return the same cached instance
     * on repeat calls. Nothing is done while the id is still the unknown placeholder.
     */
    final void applyId(@NonNull Context context) {
        if (getId() != R.id.titlebar_unknow) {
            View view = createView(context);
            view.setId(getId());
        }
    }

    /**
     * 设置 action 对应 View 的 id
     */
    public void setId2(@IdRes int id) {
        this.viewId = id;
    }

    /**
     * No-op by default; actions that show no text ignore colour changes.
     */
    public void setTextColor(int textColor) {
    }
}
