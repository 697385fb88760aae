/*
 * Serializable model of a menu: a list of main buttons, each of which may carry sub-buttons. It
 * provides value-based equals and hashCode so two menu states can be compared. The Type annotation
 * limits string arguments to click, view or event, but only at source level.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class MenuState implements Serializable {
    private static final long serialVersionUID = -7191771873255083788L;
    public static final String CLICK = "click";
    public static final String EVENT = "event";
    public static final String VIEW = "view";

    /**
     * SOURCE retention means the annotation is checked only by tools at build time.
     * MenuButton.type is a plain String, so any value can be stored there at runtime.
     */
    @StringDef({CLICK,VIEW,EVENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    public List<MainMenuButton> buttons;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check means an instance of a subclass is never equal to a MenuState.
        if (obj == null || MenuState.class != obj.getClass()) {
            return false;
        }
        MenuState that = (MenuState) obj;
        // The list comparison is null-safe and compares buttons in order with
        // MainMenuButton.equals, so reordered buttons make the states unequal.
        return buttons == that.buttons || (buttons != null && buttons.equals(that.buttons));
    }

    @Override
    public int hashCode() {
        // Hashing a one-element array keeps hashCode consistent with equals, because equal lists
        // produce equal hashes.
        return Arrays.hashCode(new Object[] {buttons});
    }

    /**
     * Both a null list and an empty list report false here.
     */
    public boolean hasSub() {
        return buttons != null && buttons.size() > 0;
    }

    public static class MenuButton implements Serializable {
        private static final long serialVersionUID = -2151741033299061995L;
        public String type;
        public String text;
        public String params;
        public String key;
        public String pic;
        public String textColor;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Comparing getClass keeps equals symmetric: a MenuButton is never equal to a
            // MainMenuButton that has the same fields.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            MenuButton that = (MenuButton) object;
            // Each field test passes when both values are null or both are equal. For example,
            // type null against "click" fails the second clause, and "click" against null fails
            // because "click".equals(null) is false.
            if (!(type == null && that.type == null) && (type == null || !type.equals(that.type))) {
                return false;
            }
            if (!(text == null && that.text == null) && (text == null || !text.equals(that.text))) {
                return false;
            }
            if (!(params == null && that.params == null) && (params == null || !params.equals(that.params))) {
                return false;
            }
            if (!(key == null && that.key == null) && (key == null || !key.equals(that.key))) {
                return false;
            }
            if (!(pic == null && that.pic == null) && (pic == null || !pic.equals(that.pic))) {
                return false;
            }
            return (textColor == null && that.textColor == null) || (textColor != null
                    && textColor.equals(that.textColor));
        }

        @Override
        public int hashCode() {
            // The hash uses the same six fields as equals, in the same order.
            return Arrays.hashCode(new Object[] {type, text, params, key, pic, textColor});
        }
    }

    public static class MainMenuButton extends MenuButton {

        /**
         * serialVersionUID.
         */
        private static final long serialVersionUID = -4263744287784226820L;

        public List<MenuButton> sub_buttons;

        public boolean specialTab;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || MainMenuButton.class != object.getClass()) {
                return false;
            }

            // super.equals compares the six inherited fields; this class then adds specialTab and
            // sub_buttons.
            if (!super.equals(object)) {
                return false;
            }
            MainMenuButton that = (MainMenuButton) object;
            // The sub-button lists are compared in order and null-safely, and both null counts as
            // equal.
            return specialTab == that.specialTab && (sub_buttons == that.sub_buttons
                    || (sub_buttons != null && sub_buttons.equals(that.sub_buttons)));
        }

        public boolean hasSub() {
            return sub_buttons != null && sub_buttons.size() > 0;
        }

        @Override
        public int hashCode() {
            // The inherited hash is nested as the first element, so fields from both classes
            // contribute to the result.
            return Arrays.hashCode(new Object[] {super.hashCode(), specialTab, sub_buttons});
        }
    }
}
