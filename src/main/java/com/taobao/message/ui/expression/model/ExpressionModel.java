/*
 * Adapts expression packages fetched from a lazily resolved IExpressionService into view objects
 * for the UI layer. A load asks the service for business objects, converts each package and each
 * of its expressions field by field, replaces the shared package list under its own lock, and then
 * hands the caller a read-only view of that list. The size query takes the same lock, so it sees
 * either the old or the new contents, never a half-filled list. The service is looked up once from
 * DelayInitContainer, keyed by the identify and dataSource strings given to the constructor.
 */
package com.taobao.message.ui.expression.model;

import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.ui.expression.base.IExpressionModel;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.uibiz.service.expression.IExpressionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionModel implements IExpressionModel {


    private List<ExpressionPackageVO> packageVOList;

    private String dataSource;

    private String identify;

    private IExpressionService expressionService;

    public ExpressionModel(String identify, String dataSourte) {
        packageVOList = new ArrayList<ExpressionPackageVO>();
        this.dataSource = dataSourte;
        this.identify = identify;
    }

    @Override
    public void loadExpressioPackageVO(ILoadCallback callback) {
        // The instanceof test is also false for null, so if the container yields no service the
        // method returns without ever calling the callback.
        if (getExpressionService() instanceof IExpressionService) {
            getExpressionService().loadExpressioPackageVO(new IExpressionService.ILoadCallback() {
                @Override
                public void onSuccess(List<ExpressionPackageBo> expressionPackageBo) {
                    // Clear and addAll run under one lock so a concurrent size query cannot
                    // observe the emptied list.
                    synchronized (packageVOList) {
                        packageVOList.clear();
                        packageVOList.addAll(convertExpressionPackageList(expressionPackageBo));
                    }
                    if (callback != null) {
                        // The wrapper is a view over packageVOList, not a copy, so its contents
                        // follow any later reload.
                        callback.onSuccess(Collections.unmodifiableList(packageVOList));
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    }

    @Override
    public int getExpressioPackageVOSize() {
      synchronized (packageVOList) {
        return packageVOList.size();
      }
    }

    /**
     * Null or empty input yields a new empty mutable list, never null.
     */
    private List<ExpressionPackageVO> convertExpressionPackageList(List<ExpressionPackageBo> bos) {
        List<ExpressionPackageVO> vos = new ArrayList<ExpressionPackageVO>();
        if (bos != null && !bos.isEmpty()) {
            for (ExpressionPackageBo bo : bos) {
                vos.add(convertExpressionPackage(bo));
            }
            return vos;
        } else {
            return vos;
        }
    }

    /**
     * A null bo.list becomes an empty expression list through convertExpressionList.
     */
    private ExpressionPackageVO convertExpressionPackage(ExpressionPackageBo bo) {
        ExpressionPackageVO vo = new ExpressionPackageVO();
        vo.barIconRes = bo.barIconRes;
        vo.row = bo.row;
        vo.name = bo.name;
        vo.pageCount = bo.pageCount;
        vo.colunm = bo.colunm;
        vo.barIconUrl = bo.barIconUrl;
        vo.list = convertExpressionList(bo.list);
        return vo;
    }

    private List<ExpressionVO> convertExpressionList(List<ExpressionBo> bos) {
        List<ExpressionVO> vos = new ArrayList<ExpressionVO>();
        if (bos != null && !bos.isEmpty()) {
            for (ExpressionBo bo : bos) {
                vos.add(convertExpression(bo));
            }
            return vos;
        } else {
            return vos;
        }
    }

    private ExpressionVO convertExpression(ExpressionBo bo) {
        ExpressionVO vo = new ExpressionVO();
        vo.value = bo.value;
        vo.type = bo.type;
        vo.pid = bo.pid;
        vo.description = bo.description;
        vo.iconRes = bo.iconRes;
        vo.iconUrl = bo.iconUrl;
        vo.width = bo.width;
        vo.height = bo.height;
        vo.mineType = bo.mineType;
        return vo;
    }



    /**
     * The result is cached after the first non-null lookup; a null from the container is looked up
     * again on the next call.
     */
    public IExpressionService getExpressionService() {
        if (expressionService == null) {
            expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource);
        }
        return expressionService;
    }
}
