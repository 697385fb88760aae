package com.taobao.tao.msgcenter;

/**
 * One goods card the goods chooser hands back (JSON "msg_return_share_good_card").
 */
public class GoodCard {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
