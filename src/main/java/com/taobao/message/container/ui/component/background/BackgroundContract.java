/*
 * Groups the background component's props bean with the interface through which its background and
 * error view are changed.
 */
package com.taobao.message.container.ui.component.background;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.message.container.common.model.Style;

/**
 * The page background component: its props (colour, image, gradient, read from the page config)
 * and what other components may ask of it.
 */
public class BackgroundContract {

    /**
     * Plain bean filled from the page config: a colour string, an image url and a gradient, each
     * null until it is set.
     */
    public static class Props {
        private String bgColor;
        private String bgImageUrl;
        private Style.BgGradientColor bgGradientColor;

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBgImageUrl() {
            return bgImageUrl;
        }

        public void setBgImageUrl(String bgImageUrl) {
            this.bgImageUrl = bgImageUrl;
        }

        public Style.BgGradientColor getBgGradientColor() {
            return bgGradientColor;
        }

        public void setBgGradientColor(Style.BgGradientColor bgGradientColor) {
            this.bgGradientColor = bgGradientColor;
        }
    }

    /**
     * The image setters come in pairs, one taking a url string and one an already loaded Drawable;
     * the gradient setter also takes the corner radius to draw it with.
     */
    public interface Interface {
        void setBackground(String bgColor);

        void setBackground4BackImage(String backImage);

        void setBackground4BackImage(Drawable drawable);

        void setBackground4ForeImage(String foreImage);

        void setBackground4ForeImage(Drawable drawable);

        void setBackgroundGradient(Style.BgGradientColor bgGradientColor, int bgCornerRadius);

        void setErrorVisibility(int visibility);

        /**
         * Builds the error view from separate parts; showErrorViewStr takes the whole description
         * as a single string instead.
         */
        void showErrorView(String title, String subTitle, int iconRes, String buttonText, View.OnClickListener buttonClick);

        void showErrorViewStr(String errorViewJsonStr);
    }
}
