/*
 * Wraps a stored expression row and adds a shop entity that holds its description, so main-row
 * fields live in the inherited entity and the description lives in shopEntity. The copy
 * constructor first applies the no-arg defaults, then copies each field through the setters. setId
 * keeps the shop entity's expressionId in step. Equality and hashing rest on pid and md5.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model;

import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.StatusAble;
import com.taobao.message.biz.orm.po.expression.ExpressionMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.interfaces.IExpressionMain;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.interfaces.IExpressionShop;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;

public class Expression extends ExpressionMainEntity implements StatusAble, IExpressionMain, IExpressionShop, IXExpression {
    /**
     * Null until a description is first set or read; checkShopEntity then creates it on demand.
     */
    public ExpressionShopEntity shopEntity;


    public Expression(ExpressionMainEntity expressionMainEntity) {
        // Runs the defaults first. The setDescription call below then creates the shop entity, so
        // the later setId also writes its expressionId.
        this();
        setDescription(expressionMainEntity.getDynamicPath());
        setId(expressionMainEntity.getId());
        setDynamicPath(expressionMainEntity.getDynamicPath());
        setHeight(expressionMainEntity.getHeight());
        setMd5(expressionMainEntity.getMd5());
        setMineType(expressionMainEntity.getMineType());
        setModifyTime(expressionMainEntity.getModifyTime());
        setName(expressionMainEntity.getName());
        setPid(expressionMainEntity.getPid());
        setPreviewPath(expressionMainEntity.getPreviewPath());
        setStatus(expressionMainEntity.getStatus());
        setWidth(expressionMainEntity.getWidth());
    }


    public Expression() {
        this.id = null;
        this.pid = null;
        this.previewPath = "";
        this.dynamicPath = "";
        this.mineType = "jpg";
    }

    @Override
    public void setId(Long id) {
        this.id = id;
        if (shopEntity != null) {
            this.shopEntity.expressionId = id;
        }
    }

    /**
     * 表情描述
     */

    @Override
    public String getDescription() {
        return checkShopEntity().description;
    }

    @Override
    public void setDescription(String description) {
        checkShopEntity().description = description;
    }

    /**
     * Seeds a new shop entity from the current pid and id; later id changes reach it through
     * setId.
     */
    private ExpressionShopEntity checkShopEntity() {
        if (this.shopEntity == null) {
            this.shopEntity = new ExpressionShopEntity();
            this.shopEntity.pid = this.pid;
            this.shopEntity.expressionId = this.id;
        }
        return this.shopEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !Expression.class.isInstance(o)){
            return false;
        }
        Expression that = (Expression) o;

        boolean samePid = this.pid == null ? that.pid == null : this.pid.equals(that.pid);
        return samePid && md5.equals(that.md5);
    }


    @Override
    public int hashCode() {
        // Hashes md5 alone, which stays consistent with equals because equal instances share md5.
        return this.md5.hashCode();
    }


}
