/*
 * Describes one button of the self-help menu: its title, icon, click action, a badge flag and a
 * click counter. Equality and hashing use only title, action, shouldNotify and iconUrl. Two items
 * that differ only in id, owner, type or clickNum therefore count as equal in sets and maps.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.model;

import java.io.Serializable;
import java.util.Arrays;

@Deprecated
public class MPInputMenuItem implements Serializable{

    /** 点击次数 */
    protected int clickNum = 0;
    /** 是否需要气泡提示 */
    protected boolean shouldNotify = false;
    /** 标题 */
    protected String title;
    /** icon */
    protected String iconUrl;
    protected String owner;
    protected String id;
    protected String type;
    protected String action;

    public String getAction() {
        return action;
    }
    public int getClickNum() {
        return clickNum;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public String getId() {
        return id;
    }
    public String getOwner() {
        return owner;
    }
    public String getTitle() {
        return title;
    }
    public String getType() {
        return type;
    }
    public boolean isShouldNotify() {
        return shouldNotify;
    }
    public void setAction(String action) {
        this.action = action;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setShouldNotify(boolean shouldNotify) {
        this.shouldNotify = shouldNotify;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Hashes the same four fields that equals compares, so equal items always share a hash code;
     * shouldNotify is boxed into the array.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{title,action,shouldNotify,iconUrl});
    }

    @Override
    public boolean equals(Object o) {
        if(this==o){
            return true;
        }
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals a plain MPInputMenuItem and equals stays symmetric.
        if(o==null||MPInputMenuItem.class!=o.getClass()){
            return false;
        }
        MPInputMenuItem other = (MPInputMenuItem) o;
        if(shouldNotify != other.shouldNotify){
            return false;
        }
        // Two nulls count as equal, and a null against a non-null does not; the empty branch just
        // falls through to the next field check.
        if(title==null&&other.title==null||(title!=null&&title.equals(other.title))){
            //continue
        }else{
            return false;
        }
        if(action==null&&other.action==null||(action!=null&&action.equals(other.action))){
            //continue
        }else{
            return false;
        }
        if(iconUrl==null&&other.iconUrl==null||(iconUrl!=null&&iconUrl.equals(other.iconUrl))){
            //continue
        }else{
            return false;
        }

        return true;
    }
}
