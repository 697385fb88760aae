package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;
import java.util.List;

/**
 * One page of liked music: the page number, the number of pages and the music of the page.
 */
public class MusicListLikeModel implements Serializable {

    public int pageNo;

    public int maxPage;

    public List<MusicInfo> model;
}
