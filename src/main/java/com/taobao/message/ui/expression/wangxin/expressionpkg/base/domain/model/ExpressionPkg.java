/*
 * Models an expression package. Main fields sit in the inherited package entity, while shop fields
 * (shop id, title, size, price, URLs, description, creation time, shop status) sit in a shopEntity
 * created by the first shop setter. fromApiJson and fromDBJSONObj fill a package from a server
 * response or a database row; both force the main status to STATUS_VISIBLE and build roamId as
 * "shop_" plus the numeric id. Identity is roamId, and strongEquals also compares expressionList
 * contents. Until a shop setter has run, shop getters return null, and getShopId returns -1.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model;

import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.StatusAble;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.interfaces.IExpressionPkgMain;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.interfaces.IExpressionPkgShop;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情包实体类
 */
public class ExpressionPkg extends ExpressionPkgMainEntity implements StatusAble, IExpressionPkgMain, IExpressionPkgShop, IXExpressionPkg, Serializable {

    /**
     * Shop status values chosen in fromApiJson; fromDirectJSONObj and fromDBJSONObj also store
     * STATUS_VISIBLE as the main status.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_PURCHASED = 1;
    public static final int STATUS_VISIBLE = 2;

    public ExpressionPkgShopEntity shopEntity;
    /**
     * Non-null from construction, but the copy constructor does not fill it, so a package copied
     * from a stored entity starts with no expressions.
     */
    public List<Expression> expressionList = new ArrayList<>();
    private static final String sTAG = "ExpressionPkg";

    /**
     * roamId starts non-null so equals and hashCode can run on a fresh package.
     */
    public ExpressionPkg() {
        this.pid = null;
        this.logoUrl = "";
        this.roamId = "";
        this.status = 0;
    }

    /**
     * Copies the main fields only and creates no shop entity, so the shop getters keep returning
     * null until a shop setter runs.
     */
    public ExpressionPkg(ExpressionPkgMainEntity expressionPkgMainEntity) {
        this();
        setExpressionCount(expressionPkgMainEntity.getExpressionCount());
        setStatus(expressionPkgMainEntity.getStatus());
        setLogoUrl(expressionPkgMainEntity.getLogoUrl());
        setModifyTime(expressionPkgMainEntity.getModifyTime());
        setName(expressionPkgMainEntity.getName());
        setPid(expressionPkgMainEntity.getPid());
        setRoamId(expressionPkgMainEntity.getRoamId());
        setUserId(expressionPkgMainEntity.getUserId());
    }

    /**
     * Returns null only when the argument or its emoticonDO object is missing. A parse exception
     * is logged, and the partly filled package is still returned.
     */
    public static ExpressionPkg fromApiJson(JSONObject jsonObject) {
        if(jsonObject == null) return null;
        ExpressionPkg expressionPkg = new ExpressionPkg();
        try {
            JSONObject emoticonDOObj = jsonObject.getJSONObject("emoticonDO");
            if(emoticonDOObj == null) return null;
            fromDirectJSONObj(expressionPkg, emoticonDOObj);
            // getIntValue yields 0 for an absent key, so a missing flag counts as not set. Visible
            // wins over purchased: visible=1 with purchased=1 gives STATUS_VISIBLE, and visible=0
            // with purchased=1 gives STATUS_PURCHASED.
            int visible = jsonObject.getIntValue("visible");
            int purchased = jsonObject.getIntValue("purchased");
            if (visible == 1) {
                expressionPkg.setShopStatus(STATUS_VISIBLE);
            } else if (purchased == 1) {
                expressionPkg.setShopStatus(STATUS_PURCHASED);
            } else {
                expressionPkg.setShopStatus(STATUS_NORMAL);
            }
        } catch (Exception e) {
            Log.e(sTAG, "parse json to expressionPkg failed! " + e);
        }
        return expressionPkg;
    }

    /**
     * 解析后的json直接是 emoticonDO 对象
     */
    public static void fromDirectJSONObj(ExpressionPkg expressionPkg, JSONObject emoticonDOObj) {
        if (emoticonDOObj == null) return;
        expressionPkg.setName(emoticonDOObj.getString("title"));
        // The modify time is the moment of parsing, not a value from the server.
        expressionPkg.setModifyTime(System.currentTimeMillis());
        expressionPkg.setStatus(STATUS_VISIBLE);
        // An id of 12 gives roamId "shop_12" and shop id 12; a missing id reads as 0, giving
        // "shop_0".
        expressionPkg.setRoamId("shop_" + emoticonDOObj.getIntValue("id"));

        expressionPkg.setShopId((long) emoticonDOObj.getIntValue("id"));
        expressionPkg.setTitle(emoticonDOObj.getString("title"));
        expressionPkg.setSize(emoticonDOObj.getLongValue("size"));
        expressionPkg.setPrice(emoticonDOObj.getIntValue("price"));
        expressionPkg.setDownloadUrl(emoticonDOObj.getString("downloadUrl"));
        expressionPkg.setBannerUrl(emoticonDOObj.getString("bannerUrl"));
        String desc = emoticonDOObj.getString("desc");
        // Takes "desc" when it is non-empty, otherwise falls back to "description".
        expressionPkg.setDescription(TextUtils.isEmpty(desc)?emoticonDOObj.getString("description"):desc);
        expressionPkg.setStartGmtCreate(Utils.safeGetGmtCreate(emoticonDOObj.getString("gmtCreate")));
        expressionPkg.setLogoUrl(emoticonDOObj.getString("iconUrl"));
    }

    /**
     * 解析sqlite返回的结果
     */
    public static void fromDBJSONObj(ExpressionPkg expressionPkg, JSONObject emoticonDOObj) {
        // Reads the database key names: the id comes from packageId and the logo from logoUrl,
        // where the API form uses id and iconUrl. Name and title both take the title; modify time,
        // start time and shop status are left unchanged.
        if (emoticonDOObj == null) return;
        expressionPkg.setShopId((long) emoticonDOObj.getIntValue("packageId"));
        expressionPkg.setStatus(STATUS_VISIBLE);
        expressionPkg.setRoamId("shop_" + emoticonDOObj.getIntValue("packageId"));
        expressionPkg.setTitle(emoticonDOObj.getString("title"));
        expressionPkg.setName(emoticonDOObj.getString("title"));
        expressionPkg.setSize(emoticonDOObj.getLongValue("size"));
        expressionPkg.setPrice(emoticonDOObj.getIntValue("price"));
        expressionPkg.setDownloadUrl(emoticonDOObj.getString("downloadUrl"));
        expressionPkg.setLogoUrl(emoticonDOObj.getString("logoUrl"));
        expressionPkg.setBannerUrl(emoticonDOObj.getString("bannerUrl"));
        expressionPkg.setDescription(emoticonDOObj.getString("description"));
    }

    /**
     * Returns -1 when no shop entity exists, the same sentinel checkShopEntity stores in a new
     * entity.
     */
    @Override
    public Long getShopId() {
        if (shopEntity != null) {
            return shopEntity.shopId;
        } else {
            return -1L;
        }
    }

    @Override
    public String getTitle() {
        // This and the other shop getters below return null while no shop entity exists, as for a
        // package copied from a stored main entity without a shop row.
        return shopEntity == null ? null : shopEntity.title;
    }



    @Override
    public Long getSize() {
        return shopEntity == null ? null : shopEntity.size;
    }



    @Override
    public Integer getPrice() {
        return shopEntity == null ? null : shopEntity.price;
    }




    @Override
    public String getDescription() {
        return shopEntity == null ? null : shopEntity.description;
    }



    @Override
    public String getBannerUrl() {
        return shopEntity == null ? null : shopEntity.bannerUrl;
    }



    @Override
    public String getDownloadUrl() {
        return shopEntity == null ? null : shopEntity.downloadUrl;
    }



    @Override
    public String getStartGmtCreate() {
        return shopEntity == null ? null : shopEntity.startGmtCreate;
    }



    @Override
    public Integer getShopStatus() {
        return shopEntity == null ? null : shopEntity.status;
    }



    @Override
    public void setShopId(Long shopId) {
        checkShopEntity().shopId = shopId;
    }

    @Override
    public void setTitle(String title) {
        checkShopEntity().title = title;
    }

    @Override
    public void setSize(Long size) {
        checkShopEntity().size = size;
    }

    @Override
    public void setPrice(Integer price) {
        checkShopEntity().price = price;
    }

    @Override
    public void setDescription(String description) {
        checkShopEntity().description = description;
    }

    @Override
    public void setBannerUrl(String bannerUrl) {
        checkShopEntity().bannerUrl = bannerUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        checkShopEntity().downloadUrl = downloadUrl;
    }

    @Override
    public void setStartGmtCreate(String startGmtCreate) {
        checkShopEntity().startGmtCreate = startGmtCreate;
    }

    @Override
    public void setShopStatus(Integer status) {
        checkShopEntity().status = status;
    }

    /**
     * Also pushes the pid into an existing shop entity so both rows match; a shop entity created
     * later copies the pid in checkShopEntity.
     */
    @Override
    public void setPid(Long pid) {
        super.setPid(pid);
        if (this.shopEntity != null) {
            this.shopEntity.pid = pid;
        }
    }

    /**
     * Every shop setter goes through here; the entity is created on the first write with shop id
     * -1 and the current pid.
     */
    private ExpressionPkgShopEntity checkShopEntity() {
        if (shopEntity == null) {
            shopEntity = new ExpressionPkgShopEntity();
            shopEntity.shopId = -1L;
            shopEntity.pid = this.pid;
        }
        return shopEntity;
    }

    /**
     * Returns the same backing list viewed as its interface type, not a copy, so changes through
     * it show in expressionList.
     */
    @Override
    public List<IXExpression> getExpressionList() {
        return (List<IXExpression>) (List<?>) expressionList;
    }


    /**
     * Packages are equal when their roamId matches, so a package parsed from the API and one read
     * from the database for the same shop id compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !ExpressionPkg.class.isInstance(o)) {
            return false;
        }
        ExpressionPkg that = (ExpressionPkg) o;

        return roamId.equals(that.roamId);
    }


    @Override
    public int hashCode() {
        return roamId.hashCode();
    }

    @Override
    public String toString() {
        return "ExpressionPkgMainEntity{" +
                "pid=" + pid +
                ", userId='" + userId + '\'' +
                ", expressionCount=" + expressionCount +
                ", modifyTime=" + modifyTime +
                ", logoUrl='" + logoUrl + '\'' +
                ", name='" + name + '\'' +
                ", roamId='" + roamId + '\'' +
                ", status=" + status +
                ", shopEntity=" + shopEntity +
                "expressionList=" + expressionList.size() +
                '}';
    }

    /**
     * 严格比较，连内部的子对象也需要完全相等
     */
    public boolean strongEquals(ExpressionPkg that) {
        // List.equals compares element by element in order, and Expression equality uses pid and
        // md5, so the same expressions in a different order fail.
        if (!this.equals(that)) return false;
        return this.expressionList.equals(that.expressionList);
    }

}
