package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a category's music: the page number, the number of pages and the music of the page.
 */
public class MusicListTagModel implements Serializable {

    public int currentPage;

    public int totalPage;

    public List<MusicInfo> module;
}
