/*
 * Adapts an IExpressionService for the view layer. A load asks the service for package business
 * objects, copies each package and its expressions field by field into view objects, and replaces
 * the cached packageVOList with the result. The caller then receives a read-only view of that
 * cache. The service is looked up lazily from DelayInitContainer using identify and dataSource,
 * and getExpressionPackageVOSize reads the same cache under the same lock that the load uses.
 */
package com.taobao.message.chat.component.expression.model;

import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.chat.component.expression.base.IExpressionModel;
import com.taobao.message.kit.core.DelayInitContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionModel implements IExpressionModel {

    private String identify ;
    private IExpressionService expressionService;
    private String dataSource;

    public ExpressionModel(String identify, String dataSource){
        this.dataSource = dataSource;
        this.identify = identify;
    }

    /**
     * Plain field-by-field copy; bo must be non-null, so a null element in the source list would
     * throw here.
     */
    private ExpressionVO convertExpression(ExpressionBo bo){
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
     * A null or empty input yields a fresh empty list, so callers never receive null.
     */
    private List<ExpressionVO> convertExpressionList(List<ExpressionBo> list){
        List<ExpressionVO> vos = new ArrayList<>();
        if(list == null || list.isEmpty()){
            return vos;
        }
        for(ExpressionBo expressionBo:list){
            vos.add(convertExpression(expressionBo));
        }
        return vos;
    }

    private ExpressionPackageVO convertExpressionPackage(ExpressionPackageBo bo){
        ExpressionPackageVO vo = new ExpressionPackageVO();
        vo.barIconRes = bo.barIconRes;
        vo.row = bo.row;
        vo.name = bo.name;
        vo.pageCount = bo.pageCount;
        vo.colunm = bo.colunm;
        vo.barIconUrl = bo.barIconUrl;
        // Nested expressions are converted as well, so the view package holds only view objects.
        vo.list = convertExpressionList(bo.list);
        vo.pid = bo.pid;
        vo.roamId = bo.roamId;
        return vo;
    }

    private List<ExpressionPackageVO> convertExpressionPackageList(List<ExpressionPackageBo> list){
        List<ExpressionPackageVO> vos = new ArrayList<>();
        if(list == null || list.isEmpty()){
            return vos;
        }
        for(ExpressionPackageBo ep:list){
            vos.add(convertExpressionPackage(ep));
        }
        return vos;
    }

    /**
     * Shared cache, guarded by synchronizing on the list itself; each successful load replaces its
     * whole contents.
     */
    private List<ExpressionPackageVO> packageVOList = new ArrayList<>();
    @Override
    public int getExpressionPackageVOSize() {
        synchronized (packageVOList){
            return packageVOList.size();
        }
    }

    /**
     * Looked up on first use and kept afterwards; if the container returns null, the lookup is
     * retried on the next call.
     */
    public IExpressionService getExpressionService() {
        if(expressionService == null){
            expressionService = DelayInitContainer.getInstance().get(IExpressionService.class,identify,dataSource);
        }
        return expressionService;
    }

    @Override
    public void loadExpressionPackageVO(final ILoadCallback callback) {
        // The instanceof test is false when no service was found, so the load then does nothing
        // and the callback is never invoked.
        if(getExpressionService() instanceof IExpressionService){
            getExpressionService().loadExpressionPackageVO(new IExpressionService.ILoadCallback() {
                @Override
                public void onSuccess(List<ExpressionPackageBo> list) {
                    // Clear and refill happen under one lock, so a concurrent size query never
                    // sees a half-filled list.
                    synchronized (packageVOList){
                        packageVOList.clear();
                        packageVOList.addAll(convertExpressionPackageList(list));
                    }
                    if(callback != null){
                        // The unmodifiable wrapper is a live view of the shared cache, not a copy,
                        // so a later successful load changes what this caller sees.
                        callback.onSuccess(Collections.unmodifiableList(packageVOList));
                    }
                }

                @Override
                public void onError() {
                    // A failed load leaves the previously cached packages untouched.
                    if(callback != null){
                        callback.onError();
                    }
                }
            });
        }
    }

}
