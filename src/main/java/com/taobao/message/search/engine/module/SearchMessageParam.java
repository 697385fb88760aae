/*
 * Mutable bean that gathers the inputs for a message search. It holds a keyword, page count and
 * size, begin, end and course times, a search tag, a message type and a list of codes. It does no
 * checking, so the numeric fields stay 0 until set and are stored exactly as given.
 */
package com.taobao.message.search.engine.module;

import java.util.List;

public class SearchMessageParam {
    private String keyword;
    private int pageCount;
    private int pageSize;
    private long courseTime;
    private long endTime;
    private String searchTag;
    private String msgType;

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    private long beginTime;
    /**
     * codes is null until setCodes is called. The getter returns the stored list itself, so
     * changes made through it reach this object.
     */
    private List<String> codes;
    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(long courseTime) {
        this.courseTime = courseTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
