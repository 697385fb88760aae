package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.interfaces;

/**
 * The store data of an expression package: shop id, title, size, price, texts, urls and status.
 */
public interface IExpressionPkgShop {

    Long getShopId();

    String getTitle();

    Long getSize();

    Integer getPrice();

    String getDescription();

    String getBannerUrl();

    String getDownloadUrl();

    String getStartGmtCreate();

    Integer getShopStatus();

    void setShopId(Long shopId);

    void setTitle(String title);

    void setSize(Long size);

    void setPrice(Integer price);

    void setDescription(String description);

    void setBannerUrl(String bannerUrl);

    void setDownloadUrl(String downloadUrl);

    void setStartGmtCreate(String startGmtCreate);

    void setShopStatus(Integer status);
}
