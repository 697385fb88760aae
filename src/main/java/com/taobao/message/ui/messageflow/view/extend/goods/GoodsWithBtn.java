/*
 * Data holder pairing goods with a list of buttons, each having an action URL, a label and a `UT`
 * pair of click and expose strings. The two-argument constructor stores the given list reference
 * as is.
 */
package com.taobao.message.ui.messageflow.view.extend.goods;

import com.taobao.message.service.inter.goods.model.Goods;

import java.util.List;

public class GoodsWithBtn {
    public Goods goods;
    public List<ButtonInfo> buttons;

    public GoodsWithBtn() {
    }

    public GoodsWithBtn(Goods goods, List<ButtonInfo> buttons) {
        this.goods = goods;
        this.buttons = buttons;
    }

    public static class UT {
        public String click;
        public String expose;
    }

    public static class ButtonInfo {
        public String actionUrl;
        public String text;
        public UT ut;
    }
}
