/*
 * Mutable record of one expression, linked to its package through pid. The fields are public and
 * mirrored by getters and setters. width, height, modifyTime and status start at 0 rather than
 * null, while id, pid and all the strings start as null.
 */
package com.taobao.message.biz.orm.po.expression;

/**
 * One expression of a package (the expression table): its image paths, size, md5 and roam status.
 */
public class ExpressionMainEntity {

    public Long id;
    /**
     * The id of the package this expression belongs to, matching the pid of the package record.
     */
    public Long pid;
    public String name;
    public String md5;
    public String previewPath;
    public String dynamicPath;
    public String mineType;
    /**
     * Defaults to 0, but the setter accepts null, so code that unboxes width or height can still
     * meet a null.
     */
    public Integer width = 0;
    public Integer height = 0;
    public Long modifyTime = 0L;
    /**
     * Starts at 0; this class defines no meaning for other values.
     */
    public Integer status = 0;

    public ExpressionMainEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getDynamicPath() {
        return dynamicPath;
    }

    public void setDynamicPath(String dynamicPath) {
        this.dynamicPath = dynamicPath;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
