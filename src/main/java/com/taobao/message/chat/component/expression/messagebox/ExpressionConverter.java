/*
 * Converts expression packages and expressions from the manager's storage model into the
 * ExpressionPackageBo and ExpressionBo objects used by the UI. Package conversion copies grid size
 * and page count, picks a bar icon, then converts each contained expression; the overloads without
 * a manager argument use the ExpressionManager singleton to resolve file paths.
 */
package com.taobao.message.chat.component.expression.messagebox;

import com.taobao.message.chat.R;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.util.ArrayList;
import java.util.List;

public class ExpressionConverter {
    public static ExpressionPackageBo toVO(ExpressionPackage ep){
        return toVO(ExpressionManager.getInstance(), ep);
    }
    public static ExpressionPackageBo toVO(ExpressionManager manager, ExpressionPackage ep){
        ExpressionPackageBo uiExpressionPackage = new ExpressionPackageBo();
        uiExpressionPackage.name = ep.name;
        uiExpressionPackage.row = ep.ROW_NUM;
        uiExpressionPackage.colunm = ep.COLUMN_NUM;
        uiExpressionPackage.pageCount = ep.getPageCount();
        if ("default".equals(ep.id)) {
            int index = 0;
            try {
                // For the default package the icon string is a table index; if it does not parse,
                // index stays 0 and the first table entry's resource is used.
                index = Integer.valueOf(ep.icon);
            }catch (Exception e1){}
            uiExpressionPackage.barIconRes = ExpressionTable.getExpressionMap().get(index).localResInt;
        } else {
            uiExpressionPackage.barIconUrl = manager.getExpressionPath(ep.icon4Bar);
        }
        List<ExpressionBo> ues = new ArrayList<>();
        for (Expression e : ep.list) {
            ues.add(toVO(manager, e));
        }
        uiExpressionPackage.list = ues;
        return uiExpressionPackage;
    }
    public static List<ExpressionPackageBo> toVO(List<ExpressionPackage> epList){
        return toVO(ExpressionManager.getInstance(), epList);
    }
    public static List<ExpressionPackageBo> toVO(ExpressionManager manager,List<ExpressionPackage> epList){
        List<ExpressionPackageBo> uiEpList = new ArrayList<>();
        for(ExpressionPackage ep:epList){
            uiEpList.add(toVO(manager, ep));
        }
        return uiEpList;
    }
    public static ExpressionBo toVO(Expression e) {
        return toVO(ExpressionManager.getInstance(), e);
    }
    public static ExpressionBo toVO(ExpressionManager em,Expression e) {
        ExpressionBo uie = new ExpressionBo();
        // Type -1 becomes UI type 2 with the delete drawable, type 0 becomes UI type 1 with a
        // local resource, and any other type keeps the default UI type and gets a file path built
        // from its preview under the expression directory.
        if (e.type == -1) {// delete button
            uie.iconRes = R.drawable.shanchu_nm;
            uie.type = 2;
        } else if (e.type == 0) {
            uie.type = 1;
            try{
                uie.iconRes = ExpressionTable.getExpressionMap().get(e.index).localResInt;//local type
            }catch (Exception ex){
                // An index missing from the table falls back to entry 0.
                uie.iconRes = ExpressionTable.getExpressionMap().get(0).localResInt;
            }
        } else {
            uie.iconUrl = em.getExpressionPath(e.preview);
        }
        uie.value = e.value;
        uie.description = e.meaning;
        return uie;
    }
}
