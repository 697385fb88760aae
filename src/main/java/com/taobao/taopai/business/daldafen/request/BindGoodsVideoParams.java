package com.taobao.taopai.business.daldafen.request;

import java.io.Serializable;
import java.util.List;

/**
 * A video bound to an item, sent as one JSON string; the anchors mark where the item's tags show.
 */
public class BindGoodsVideoParams implements Serializable {

    public String fileId;

    public String itemId;

    public String sellerId;

    public String cover;

    public String title;

    public AnchorInfoParam anchorInfo;

    public static class Anchor implements Serializable {

        public String tag;

        public String time;

        public Anchor(String tag, String time) {
            this.tag = tag;
            this.time = time;
        }
    }

    public static class AnchorInfoParam implements Serializable {

        public String itemId;

        public String mainCateId;

        public List<Anchor> anchors;

        public AnchorInfoParam(String itemId, String mainCateId, List<Anchor> anchors) {
            this.itemId = itemId;
            this.mainCateId = mainCateId;
            this.anchors = anchors;
        }
    }
}
