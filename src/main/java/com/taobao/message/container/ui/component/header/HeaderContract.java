/*
 * Defines how the header component and its hosts communicate. Props holds the configuration that
 * HeaderComponent.update applies at mount and on each new set of props. Event names the bubble
 * events raised by header clicks and the notify events that reconfigure the header. Interface
 * lists the operations the component offers, and HeaderItemKey names the five item slots used by
 * getItemVO, getItemView and the snapshot.
 */
package com.taobao.message.container.ui.component.header;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.view.View;

import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HeaderContract {
    /**
     * Plain holder whose fields all start null, apart from useActionBar. When update applies it, a
     * null field means the current header content is left unchanged.
     */
    public static class Props {
        private DynamicViewVO title;
        private DynamicViewVO subTitle;
        private DynamicViewVO left;
        private DynamicViewVO right;
        private DynamicViewVO more;
        /**
         * Colour strings. bgColorImmersive is parsed with Color.parseColor, so it must be in a
         * format that method accepts; the other two are handed to the widget as is.
         */
        private String fontColor;
        private String bgColor;
        private String bgColorImmersive;
        /**
         * Boxed so that null means "not specified". update then skips setVisibility, while any
         * Integer is passed through.
         */
        private Integer visible;

        /**
         * Defaults to true, but it only takes effect when the host context is an
         * AppCompatActivity; otherwise the component draws its own bar.
         */
        private boolean useActionBar = true;

        public void setTitle(DynamicViewVO title) {
            this.title = title;
        }

        public void setSubTitle(DynamicViewVO subTitle) {
            this.subTitle = subTitle;
        }

        public void setLeft(DynamicViewVO left) {
            this.left = left;
        }

        public void setRight(DynamicViewVO right) {
            this.right = right;
        }

        public void setMore(DynamicViewVO more) {
            this.more = more;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setBgColorImmersive(String bgColorImmersive) {
            this.bgColorImmersive = bgColorImmersive;
        }

        public void setVisible(Integer visible) {
            this.visible = visible;
        }

        public DynamicViewVO getTitle() {
            return title;
        }

        public DynamicViewVO getSubTitle() {
            return subTitle;
        }

        public DynamicViewVO getLeft() {
            return left;
        }

        public DynamicViewVO getRight() {
            return right;
        }

        public DynamicViewVO getMore() {
            return more;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getBgColorImmersive() {
            return bgColorImmersive;
        }

        public Integer getVisible() {
            return visible;
        }

        public boolean isUseActionBar() {
            return useActionBar;
        }

        public void setUseActionBar(boolean useActionBar) {
            this.useActionBar = useActionBar;
        }
    }

    /**
     * CLICK_ names are bubble events that the component's intercept and handleEvent receive. SET_
     * names are notify events, most of which its onReceive maps to setters.
     */
    public static class Event {

        public static final String CLICK_EXTEND = "event.header.extend.click";
        public static final String CLICK_TITLE = "event.header.title.click";
        public static final String CLICK_LEFT = "event.header.left.click";
        public static final String CLICK_RIGHT = "event.header.right.click";
        public static final String CLICK_MORE = "event.header.more.click";
        public static final String CLICK_SUB_TITLE = "event.header.subTitle.click";
        public static final String SET_TITLE = "event.header.title.set";
        public static final String SET_SUB_TITLE = "event.header.subTitle.set";
        public static final String SET_BG_DRAWABLE_IMSV = "event.header.bgDrawableImsv.set";
        public static final String SET_BG_COLOR_IMSV = "event.header.bgColorImsv.set";
        public static final String SET_FONT_COLOR = "event.header.fontColor.set";
        public static final String SET_STATUS_FONT_COLOR = "event.header.statusFontColor.set";
        public static final String SET_LEFT_ITEM = "event.header.left.set";
        public static final String SET_RIGHT_ITEM = "event.header.right.set";
        public static final String SET_MORE_ITEM = "event.header.more.set";
        public static final String SET_BG_DRAWABLE = "event.header.bgDrawable.set";
        public static final String SET_BG_COLOR = "event.header.bgColor.set";
        public static final String SET_VISIBLE = "event.header.visible.set";

    }

    public interface Interface {
        /**
         * Returns null when the slot has no content. key should be a HeaderItemKey value.
         */
        @Nullable
        DynamicViewVO getItemVO(String key);

        @Nullable
        View getItemView(String key);

        boolean isActionBar();// 判断当前组件是否内置使用了actionBar
        void setTitle(DynamicViewVO viewVO);

        /**
         * 更新标题项
         * 
         * @param viewVO
         */
        void updateTitle(DynamicViewVO viewVO);

        void setSubTitle(DynamicViewVO viewVO);

        /**
         * 更新副标题项
         * 
         * @param viewVO
         */
        void updateSubTitle(DynamicViewVO viewVO);

        void setLeftItem(DynamicViewVO viewVO);

        /**
         * 更新左侧项
         * 
         * @param viewVO
         */
        void updateLeftItem(DynamicViewVO viewVO);

        void setRightItem(DynamicViewVO viewVO);

        /**
         * 更新右侧项
         * 
         * @param viewVO
         */
        void updateRightItem(DynamicViewVO viewVO);

        void setFontColor(String color);

        void setBackgroundColor(String color);

        /**
         * Like setBackgroundColor, but colours the full header, including the space behind the
         * status bar.
         */
        void setBackgroundColorWithImmersive(String color);

        /**
         * Recognises "dark" and "light". Other values leave the status bar as it is.
         */
        void setStatusFontColor(String color);

        void setBackground(Drawable drawable);

        void setBackgroundWithImmersive(Drawable drawable);

        /**
         * state is passed unchanged to the widget.
         */
        void setVisibility(int state);

        void setMoreItem(DynamicViewVO viewVO);

        /**
         * 更新扩展项
         * 
         * @param viewVO
         */
        void updateMoreItem(DynamicViewVO viewVO);

        /**
         * SOURCE retention means this exists only for lint checks of String arguments. At runtime
         * keys are plain strings, and these same values are the keys of the component's snapshot
         * map.
         */
        @StringDef(value = {
                HeaderItemKey.TITLE,
                HeaderItemKey.SUBTITLE,
                HeaderItemKey.LEFT,
                HeaderItemKey.RIGHT,
                HeaderItemKey.MORE
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface HeaderItemKey {
            String TITLE = "title";
            String SUBTITLE = "subtitle";
            String LEFT = "left";
            String RIGHT = "right";
            String MORE = "more";
        }
    }

}
