package com.taobao.message.db.helper;

import com.taobao.message.biz.orm.po.expression.ExpressionMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;

/**
 * Copies the values of an updated package or expression onto the stored row that the expression
 * dal found for it, so the row keeps its key and the dal writes it back with updateInTx.
 */
public class ExpressionDalHelper {

    public static ExpressionPkgShopEntity updateExpressionPkgShopEntity(ExpressionPkgShopEntity stored, ExpressionPkgShopEntity update) {
        stored.shopId = update.shopId;
        stored.title = update.title;
        stored.size = update.size;
        stored.price = update.price;
        stored.description = update.description;
        stored.bannerUrl = update.bannerUrl;
        stored.downloadUrl = update.downloadUrl;
        stored.startGmtCreate = update.startGmtCreate;
        stored.status = update.status;
        return stored;
    }

    public static ExpressionShopEntity updateExpressionShopEntity(ExpressionShopEntity stored, ExpressionShopEntity update) {
        stored.description = update.description;
        return stored;
    }

    public static ExpressionMainEntity updateExpressionMainEntity(ExpressionMainEntity stored, ExpressionMainEntity update) {
        stored.name = update.name;
        stored.md5 = update.md5;
        stored.previewPath = update.previewPath;
        stored.dynamicPath = update.dynamicPath;
        stored.mineType = update.mineType;
        stored.width = update.width;
        stored.height = update.height;
        stored.modifyTime = update.modifyTime;
        stored.status = update.status;
        return stored;
    }

    /**
     * The row keeps its local pid; a package from the roam server (isLocal false) also keeps the
     * row's local status, which the server does not know.
     */
    public static ExpressionPkgMainEntity updateExpressionPkgMainEntity(ExpressionPkgMainEntity stored, ExpressionPkgMainEntity update, boolean isLocal) {
        stored.userId = update.userId;
        stored.name = update.name;
        stored.logoUrl = update.logoUrl;
        stored.roamId = update.roamId;
        stored.expressionCount = update.expressionCount;
        stored.modifyTime = update.modifyTime;
        if (isLocal) {
            stored.status = update.status;
        }
        return stored;
    }
}
